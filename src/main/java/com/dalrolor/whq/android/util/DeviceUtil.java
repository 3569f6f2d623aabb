/*
 * Reads the device ID and the Wi-Fi MAC address from the Android system services. Both methods
 * return "" for a null context or when the lookup throws, which is logged.
 */
package com.dalrolor.whq.android.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class DeviceUtil {

	//---log tag---
	private static final String TAG = "DeviceUtil";

	//---获取手机imei号---
	public static String getImei( Context context )
	{
		if( context == null ) {
			return "";
		}		
		
		String imei = "";
		try
		{
			TelephonyManager telManager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
			if( telManager != null ) {
				// getDeviceId can return null, and that null is passed back unchanged; a missing
				// permission throws and leaves "".
				imei = telManager.getDeviceId();
			}
		}
		catch( Exception e ) {
			Log.e( TAG, "获取IMEI失败, exception: ", e );
		}
		
		return imei;
	}
	
	//---获取mac地址---
	public static String getLocalMacAddress( Context context )
	{
		if( context == null ) {
			return "";
		}
		
		String macAddress = "";
		try
		{
			// The manager and connection info are not null-checked, so a null at either step ends
			// in the catch and gives "".
			WifiManager wifiManager = (WifiManager)context.getSystemService( Context.WIFI_SERVICE );
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
		}
		catch( Exception e ) {
			Log.e( TAG, "获取mac地址失败, exception: ", e );
		}
		
		return macAddress;
	}
}
