package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Sub-accounts of a user.
 */
public interface my_querySubAccountCallback {
	void callback(int code, String msg, Map<String, String> data);
}
