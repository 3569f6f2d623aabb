package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Result of a payment by SMS, with the carrier that took it.
 */
public interface SmsPayCallback {
	enum SMSTYPE { MOBILE, TELCOM }

	void callback(SMSTYPE type, int code, String msg, Map<String, String> data);
}
