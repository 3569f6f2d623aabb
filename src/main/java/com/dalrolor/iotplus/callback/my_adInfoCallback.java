package com.dalrolor.iotplus.callback;

import com.dalrolor.iotplus.model.AdInfoModel;

import java.util.List;

/**
 * Ads for the login screen; null when none could be fetched.
 */
public interface my_adInfoCallback {
	void callback(List<AdInfoModel> adInfoList);
}
