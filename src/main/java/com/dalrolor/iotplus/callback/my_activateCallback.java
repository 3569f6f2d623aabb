package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of the device activation report.
 */
public interface my_activateCallback {
	void callback(Map<?, ?> result);
}
