package com.dalrolor.iotplus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalrolor.mcommon.util.SharedPreferencesUtil;

import java.util.UUID;

/**
 * Device identifiers sent with requests. Each gives "" when the device does not tell it (no
 * permission, no SIM, no Wi-Fi).
 */
public class IMEIUtil {

	public static String getAndroidId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The device id the server knows this device by: the Android id, or, where there is none, an
	 * id made once for this install and kept.
	 */
	public static String getDeviceIdAndroidId(Context context) {
		String id = getAndroidId(context);
		if (!StringUtils.isEmpty(id)) {
			return id;
		}
		id = SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_deviceid", "");
		if (StringUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			SharedPreferencesUtil.setSharedPreferences(context, "gl_deviceid", id);
		}
		return id;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getSimId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String sim = tm == null ? null : tm.getSimSerialNumber();
			return sim == null ? "" : sim;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint("HardwareIds")
	public static String getMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}
}
