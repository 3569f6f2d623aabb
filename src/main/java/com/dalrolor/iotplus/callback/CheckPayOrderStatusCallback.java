package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Result of polling an order's status; 0 when paid, with the reply under "data".
 */
public interface CheckPayOrderStatusCallback {
	void callback(int code, String msg, Map<String, String> data);
}
