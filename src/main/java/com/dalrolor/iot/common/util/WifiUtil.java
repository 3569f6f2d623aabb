package com.dalrolor.iot.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi network the device is connected to.
 */
public class WifiUtil {

    /**
     * The SSID without the quotes the system puts around it; "" when not connected.
     */
    public static String getWifiConnectedSsid(Context context) {
        WifiInfo info = getConnectionInfo(context);
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The access point's BSSID; "" when not connected.
     */
    public static String getWifiConnectedBssid(Context context) {
        WifiInfo info = getConnectionInfo(context);
        if (info == null || info.getBSSID() == null) {
            return "";
        }
        return info.getBSSID();
    }

    private static WifiInfo getConnectionInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }
}
