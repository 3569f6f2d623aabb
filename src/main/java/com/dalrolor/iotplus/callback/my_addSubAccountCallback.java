package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Result of adding a sub-account.
 */
public interface my_addSubAccountCallback {
	void callback(int code, String msg, Map<String, String> data);
}
