package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Result of a login screen or auto-login: 0 with phone, userid and ticket; -100 when closed.
 */
public interface LoginCallback {
	void callback(int code, String msg, Map<String, String> data);
}
