package com.dalrolor.iotplus.callback;

/**
 * Ticket and phone number handed over by the installed account app; resultCode 0 on success.
 */
public interface CheckAccountAppInstalledCallback {
	void callback(int resultCode, String resultMsg, String ticket, String phoneNum);
}
