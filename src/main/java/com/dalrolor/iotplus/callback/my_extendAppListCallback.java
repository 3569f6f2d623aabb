package com.dalrolor.iotplus.callback;

import com.dalrolor.iotplus.model.ExtendAppModel;

/**
 * Extended app list; null on failure.
 */
public interface my_extendAppListCallback {
	void callback(ExtendAppModel model);
}
