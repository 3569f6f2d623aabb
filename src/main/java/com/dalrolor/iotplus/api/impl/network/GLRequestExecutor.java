package com.dalrolor.iotplus.api.impl.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests in the background. A pool that grows as needed, since the order-status poll
 * holds one thread for as long as it runs.
 */
public class GLRequestExecutor {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void doAsync(Runnable r) {
		executor.execute(r);
	}
}
