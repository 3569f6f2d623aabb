package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of a login: code, message, data (3DES login info).
 */
public interface my_loginCallback {
	void callback(Map<?, ?> result);
}
