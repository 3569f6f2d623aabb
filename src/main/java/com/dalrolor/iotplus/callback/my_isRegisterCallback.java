package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of the phone registration check.
 */
public interface my_isRegisterCallback {
	void callback(Map<?, ?> result);
}
