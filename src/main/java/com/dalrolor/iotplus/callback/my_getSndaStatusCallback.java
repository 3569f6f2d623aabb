package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of the account status request.
 */
public interface my_getSndaStatusCallback {
	void callback(Map<?, ?> result);
}
