package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of the public-key request, used as a network check.
 */
public interface my_checkNetworkStatusCallback {
	void callback(Map<?, ?> result);
}
