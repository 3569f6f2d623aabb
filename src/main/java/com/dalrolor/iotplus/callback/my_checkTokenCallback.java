package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of a token check; null when there is no token.
 */
public interface my_checkTokenCallback {
	void callback(Map<?, ?> result);
}
