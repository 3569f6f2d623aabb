package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of a sub-account login.
 */
public interface my_subLoginCallback {
	void callback(Map<?, ?> result);
}
