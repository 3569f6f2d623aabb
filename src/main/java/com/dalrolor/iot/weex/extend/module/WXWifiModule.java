/*
 * Gives Weex pages Wi-Fi access through the shared ServiceWifiApi singleton: opening the system
 * Wi-Fi settings, listing scan results and reporting whether Wi-Fi is on. Both query methods call
 * init() on the singleton before reading from it, reply with resultCode 0, and skip the reply when
 * no callback is given.
 */
package com.dalrolor.iot.weex.extend.module;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.provider.Settings;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrolor.iot.service.ServiceWifiApi;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXWifiModule extends WXModule {

    private final String TAG = "WXWifiModule";
    String stringBuffer = "", _name = "";
    final int WIFI_REQ = 223;

    @JSMethod(uiThread = false)
    public void open() {
        // Casts the page context to Activity, so this module must run inside an Activity.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Ignores param. Each ScanResult becomes an object with ssid, bssid, level (dBm), frequency
     * (MHz) and capabilities. The array is sent as a JSON string, so the page must parse "data"
     * itself.
     */
    @JSMethod(uiThread = false)
    public void getWifiList(String param, JSCallback back) {
        ServiceWifiApi.instance().init();
        Map<String, Object> res = new HashMap<>();
        res.put("resultCode", 0);
        JSONArray array = new JSONArray();
        List<ScanResult> scanResults = ServiceWifiApi.instance().getWifiList();
        for (int i = 0; i < scanResults.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("ssid", scanResults.get(i).SSID);
            object.put("bssid", scanResults.get(i).BSSID);
            object.put("level",  scanResults.get(i).level);
            object.put("frequency",  scanResults.get(i).frequency);
            object.put("capabilities",  scanResults.get(i).capabilities);
            array.add(object);
        }
        res.put("data", array.toJSONString());
        if(back != null){
            back.invoke(res);
        }
    }


    @JSMethod(uiThread = false)
    public void isWifiEnabled(String param,JSCallback back){
        ServiceWifiApi.instance().init();
        Map<String, Object> res = new HashMap<>();
        res.put("resultCode", 0);
        // Sent as 1 or 0 rather than a boolean, in the same form as bleenable in getEnv.
        res.put("enable", ServiceWifiApi.instance().isWifiEnabled() ? 1 : 0);
        if(back != null){
            back.invoke(res);
        }
    }
}
