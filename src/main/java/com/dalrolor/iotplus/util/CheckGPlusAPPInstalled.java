package com.dalrolor.iotplus.util;

import android.app.Activity;

import com.dalrolor.iotplus.callback.CheckAccountAppInstalledCallback;
import com.dalrolor.iotplus.callback.CheckGAppInstalledCallback;

/**
 * Asks the installed G app for a ticket and phone number. The exchange is the one of
 * CheckAccountAppInstalled, which does the work.
 */
public class CheckGPlusAPPInstalled {

	public static void registerReceiverAndGetTicket(Activity act, final CheckGAppInstalledCallback callback) {
		CheckAccountAppInstalled.registerReceiverAndGetTicket(act, new CheckAccountAppInstalledCallback() {
			@Override
			public void callback(int resultCode, String resultMsg, String ticket, String phoneNum) {
				callback.callback(resultCode, resultMsg, ticket, phoneNum);
			}
		});
	}
}
