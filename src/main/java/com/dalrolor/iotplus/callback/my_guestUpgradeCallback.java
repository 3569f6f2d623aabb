package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Result of binding a guest to a phone number.
 */
public interface my_guestUpgradeCallback {
	void callback(int code, String msg, Map<String, String> data);
}
