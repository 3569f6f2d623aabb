package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of a password reset.
 */
public interface my_resetPasswordCallback {
	void callback(Map<?, ?> result);
}
