package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Result of a payment; 0 only after the server reports the order paid.
 */
public interface PayCallback {
	void callback(int code, String msg, Map<String, String> data);
}
