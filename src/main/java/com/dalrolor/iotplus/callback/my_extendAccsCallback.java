package com.dalrolor.iotplus.callback;

import com.dalrolor.iotplus.model.ExtendAccsModel;

/**
 * Extended accounts; null on failure.
 */
public interface my_extendAccsCallback {
	void callback(ExtendAccsModel model);
}
