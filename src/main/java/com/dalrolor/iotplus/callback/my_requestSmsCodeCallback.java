package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of a request for an SMS code.
 */
public interface my_requestSmsCodeCallback {
	void callback(Map<?, ?> result);
}
