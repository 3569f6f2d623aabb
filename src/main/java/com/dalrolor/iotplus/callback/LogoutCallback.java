package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Result of a logout; 0 once the local login is cleared.
 */
public interface LogoutCallback {
	void callback(int code, String msg, Map<String, String> data);
}
