package com.dalrolor.iotplus.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * Sends the SDK's upstream SMS from this phone. The sent report comes back as the broadcast
 * "SENT_SMS_ACTION".
 */
public class PhoneSendMessageUtil {

	public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

	public static void sendSimMessage(Activity act, String number, String text) {
		PendingIntent sent = PendingIntent.getBroadcast(act, 0, new Intent(SENT_SMS_ACTION).setPackage(act.getPackageName()),
				Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		SmsManager.getDefault().sendTextMessage(number, null, text, sent, null);
	}

	/**
	 * 0 when this phone can send the SMS itself (a SIM is ready), 1 when the user has to send it
	 * by hand.
	 */
	public static int checkgPhoneType(Activity act) {
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return 0;
		}
		return 1;
	}
}
