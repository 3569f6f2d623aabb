package com.dalrolor.whq.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络状态工具类
 *
 */
public class NetworkUtil {

	private static final String TAG = "NetworkUtil";

	/**
	 * 当前联网方式："wifi"，或网络的子类型名/类型名（如"LTE"），都没有时为"mobile"；没有联网时返回""
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String subtype = info.getSubtypeName();
		if (StringUtil.isNotBlank(subtype)) {
			return subtype;
		}
		String typeName = info.getTypeName();
		// 已连接但不知道名称的网络也算联网
		return StringUtil.isNotBlank(typeName) ? typeName : "mobile";
	}

	/**
	 * 是否开启了飞行模式
	 */
	public static boolean isAirplaneModeOn(Context context) {
		if (context == null) {
			return false;
		}
		try {
			return Settings.Global.getInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		} catch (Exception e) {
			Log.e(TAG, "读取飞行模式出错: ", e);
		}
		return false;
	}

	/**
	 * 网络是否可用（有已连接的网络）
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 本机的IPv4地址（第一个非回环地址），获取不到时返回""
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "获取本机IP地址出错: ", e);
		}
		return "";
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			Log.e(TAG, "获取网络状态出错: ", e);
		}
		return null;
	}
}
