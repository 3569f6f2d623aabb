package com.dalrolor.iotplus.util;

import android.content.Context;

/**
 * Holds the application context for the SDK.
 */
public class EnvUtil {

	private static Context applicationContext;

	public static void setApplicationContext(Context context) {
		applicationContext = context;
	}
}
