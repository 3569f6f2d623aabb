package com.dalrolor.iotplus.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the device tells about itself, for the activation report and the SMS centre choice.
 * Values the device does not give are "".
 */
public class PhoneInfoUtil {

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static Map<String, String> getInfo(Context context) {
		Map<String, String> info = new HashMap<String, String>();
		info.put("model", Build.MODEL);
		info.put("version", Build.VERSION.RELEASE);
		info.put("cpu", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
		info.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
		info.put("mac", IMEIUtil.getMac(context));
		String operator = "", phone = "", imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			operator = nonNull(tm.getSimOperator());
			phone = nonNull(tm.getLine1Number());
			imsi = nonNull(tm.getSubscriberId());
		} catch (Exception e) {
			// not told without the phone permission
		}
		info.put("operator", operator);
		info.put("phonemum", phone);
		info.put("imsi", imsi);
		String sdMax = "";
		try {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			sdMax = String.valueOf(fs.getTotalBytes());
		} catch (Exception e) {
			// no external storage
		}
		info.put("sdmaxmemory", sdMax);
		String ram = "";
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			ram = String.valueOf(mi.totalMem);
		}
		info.put("ram", ram);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.put("metrics", dm.widthPixels + "*" + dm.heightPixels);
		String ip = "";
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			int a = wi.getIpAddress();
			ip = (a & 0xff) + "." + (a >> 8 & 0xff) + "." + (a >> 16 & 0xff) + "." + (a >> 24 & 0xff);
		} catch (Exception e) {
			// no Wi-Fi
		}
		info.put("ip", ip);
		return info;
	}

	public static String getInfoJson(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("model", Build.MODEL);
			json.put("systemVersion", Build.VERSION.RELEASE);
			json.put("deviceId", IMEIUtil.getDeviceIdAndroidId(context));
			json.put("mac", IMEIUtil.getMac(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
