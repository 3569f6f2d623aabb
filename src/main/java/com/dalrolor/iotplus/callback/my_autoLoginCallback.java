package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of an auto-login: code, message, data (3DES login info); null when no reply came.
 */
public interface my_autoLoginCallback {
	void callback(Map<?, ?> result);
}
