package com.dalrolor.iotplus.util;

import android.content.Context;

import com.dalrolor.mcommon.util.SharedPreferencesUtil;

import java.util.UUID;

/**
 * The log id of this install, sent with guest logins and orders; kept until resetLogID makes a
 * new one.
 */
public class LogIDUtil {

	private static final String KEY = "gl_logid";
	public static String sID;

	public static String id(Context context) {
		if (StringUtils.isEmpty(sID)) {
			sID = SharedPreferencesUtil.getSharedPreferencesValue(context, KEY, "");
			if (StringUtils.isEmpty(sID)) {
				resetLogID(context);
			}
		}
		return sID;
	}

	public static void resetLogID(Context context) {
		sID = UUID.randomUUID().toString().replace("-", "");
		SharedPreferencesUtil.setSharedPreferences(context, KEY, sID);
	}
}
