package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Events the SDK reports outside any one call; the map holds "code".
 */
public interface GlobalCallback {
	void callback(Map<?, ?> result);
}
