package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Result of checking an activation code: the raw reply, code "0" when the request went through.
 */
public interface my_activateCodeCallback {
	void callback(int code, Map<?, ?> result);
}
