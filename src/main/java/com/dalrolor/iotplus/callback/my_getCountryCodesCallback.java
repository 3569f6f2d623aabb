package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of the country-code list.
 */
public interface my_getCountryCodesCallback {
	void callback(Map<?, ?> result);
}
