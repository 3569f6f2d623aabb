package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of a guest login.
 */
public interface my_guestLoginCallback {
	void callback(Map<?, ?> result);
}
