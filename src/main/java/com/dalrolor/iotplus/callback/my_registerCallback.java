package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of a register request.
 */
public interface my_registerCallback {
	void callback(Map<?, ?> result);
}
