/*
 * Exposes native functions that Weex pages call through @JSMethod: environment queries (locale,
 * Bluetooth state, version), data requests forwarded to NetworkServiceApi, page, web and browser
 * launching, AES encryption, Wi-Fi entries and other values kept in shared preferences, package
 * checks, download and launch, and account deletion. Most replies go back through a JSCallback as
 * a map. In the encrypt, Wi-Fi and apputil methods that map has a "resultCode" where 0 means
 * success. Requests from JS arrive as JSON strings read field by field with JsonUtils.getValue.
 * The "privacy" preference is shared by getPrivacyInfo, setPrivacyInfo and delAccount, and by the
 * static helpers that other code can call without a module instance.
 */
package com.dalrolor.iot.weex.extend.module;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.LoginActivity;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.service.ServiceChatApi;
import com.dalrolor.iot.service.ServiceGHomeApi;
import com.dalrolor.iot.weex.WXPageActivity;
import com.dalrolor.iotplus.chat.util.SecurityHelper;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.mcommon.network.Http;
import com.dalrolor.mcommon.network.ResultCode;
import com.dalrolor.mcommon.notification.download.DownloadService;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;
import com.squareup.okhttp.Request;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WXEventModule extends WXModule {
    static final String TAG = "WXEventModule";
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 9;
    /**
     * AES key given to SecurityHelper.encryptAesBase64 by both encryptData overloads; it is public
     * so other code can encrypt with the same key.
     */
    public final static  String Seckey = "AES_KEY_PLACEHOLDER";
    /**
     * Reported to pages by getEnv and by fetchData("config", "vercode"); it is a constant in code,
     * not read from the installed package.
     */
    public final static  int VER_CODE = 41;
    private WifiManager mWifiManager;
    /**
     * This action and the category below go on the Intents built by openURL and openWeb; openWeb
     * relies on them alone to find its target activity.
     */
    private static final String WEEX_ACTION = "com.taobao.android.intent.action.SYN";
    private static final String WEEX_CATEGORY = "com.taobao.android.intent.category.SYN";

    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };


    private void showCameraPermissionRationale() {
        if (this.mWXSDKInstance.getContext() instanceof AppCompatActivity) {
            AlertDialog.Builder builder = new AlertDialog.Builder((AppCompatActivity) this.mWXSDKInstance.getContext());

            builder.setMessage("Dalrolor IoT App need the camera permission to scan QR code");

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), NEEDED_PERMISSIONS, CAMERA_PERMISSION_REQUEST_CODE);
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Sends eventName to every global listener of this instance with the fixed payload
     * {eventParam: "value"}. If a callback is given it then replies {ok: true}, which is set
     * regardless of what the broadcast did.
     */
    @JSMethod(uiThread = true)
    public void fireNativeGlobalEvent(String eventName, JSCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("eventParam", "value");

        mWXSDKInstance.fireGlobalEventCallback(eventName, params);

        if (callback != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("ok", true);
            callback.invoke(data);
        }
    }

    /**
     * Returns the Base64 AES result, or "" for both empty input and any encryption exception, so
     * callers cannot tell these apart; data must be non-null for the length check.
     */
    public static String encryptData(String data) {
        if (data.length() <= 0)
            return "";
        try {
            return SecurityHelper.encryptAesBase64(Seckey, "0000000000000000",
                    data);
        } catch (Exception e) {
        }
        return "";
    }

    private int getConnectionFrequncy() {
        mWifiManager = (WifiManager) mWXSDKInstance.getContext().getSystemService(Context.WIFI_SERVICE);

        if (mWifiManager.isWifiEnabled() == false) {
            return -1;
        }
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        if (mWifiInfo == null)
            return -1;
        return mWifiInfo.getFrequency();
    }

    /**
     * True only when a default adapter exists, is switched on and hands out an LE scanner; a
     * device without Bluetooth gives false.
     */
    private boolean isBleEnable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null)
            return false;
        BluetoothLeScanner mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

        if (mBluetoothAdapter.isEnabled() == true && mBluetoothLeScanner != null)
            return true;
        else
            return false;
    }

    /**
     * Runs off the UI thread and ignores s; replies {locale, bleenable 1 or 0, vercode}, for
     * example {locale: "en_US", bleenable: 1, vercode: 41}. callback must be non-null.
     */
    @JSMethod(uiThread = false)
    public void getEnv(String s, JSCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("locale", Locale.getDefault().toString());
        int enable = 0;
        if (isBleEnable())
            enable = 1;
        data.put("bleenable", enable);
        data.put("vercode", WXEventModule.VER_CODE);
        callback.invoke(data);
    }

    /**
     * "config" requests are answered locally and every other module goes to the network service.
     * An empty module returns without any reply, so the page's callback never fires.
     */
    @JSMethod(uiThread = true)
    public void fetchData(String module, String param, final JSCallback callback) {
        if (TextUtils.isEmpty(module))
            return;

        if ("config".equals(module) && "language".equals(param)) {
            Map<String, Object> data = new HashMap<>();
            data.put("locale", Locale.getDefault().toString());
            callback.invoke(data);
            return;
        }

        if ("config".equals(module) && "vercode".equals(param)) {
            Map<String, Object> data = new HashMap<>();
            data.put("vercode", WXEventModule.VER_CODE);
            callback.invoke(data);
            return;
        }

        // Must stay after the two specific config checks, or "language" and "vercode" would also
        // receive this empty map.
        if ("config".equals(module))
        {
            Map<String, Object> data = new HashMap<>();
            callback.invoke(data);
            return;
        }

        // Unlike the config branches, the network handlers accept a null callback and skip the
        // reply.
        NetworkServiceApi.sendWeexData(mWXSDKInstance.getContext(), module, param,
                new Http.StringCallback() {

                    @Override
                    public void onFailure(Request request, ResultCode code, Exception exception) {
                        if (callback != null) {
                            try {
                                Map<String, Object> errData = new HashMap<String, Object>();
                                // A failure reply uses the same keys as a success reply but has no
                                // "data": resultCode comes from ResultCode.nativeInt and resultMsg
                                // from its msg.
                                errData.put("resultCode", code.nativeInt);
                                errData.put("resultMsg", code.msg);
                                callback.invoke(errData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            try {
                                Map<String, Object> data = new HashMap<String, Object>();
                                // Only three top-level fields are copied. For example, from
                                // {"resultCode":0,"resultMsg":"ok","data":{...},"extra":1} the
                                // page gets resultCode, resultMsg and data as the strings
                                // JsonUtils returns, and extra is dropped.
                                data.put("resultCode",
                                        JsonUtils.getValue(response, "resultCode"));
                                data.put("resultMsg", JsonUtils.getValue(response, "resultMsg"));
                                data.put("data", JsonUtils.getValue(response, "data"));
                                callback.invoke(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Opens the URL inside this app's WXPageActivity, then notifies any "event" listener.
     */
    @JSMethod(uiThread = true)
    public void openURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String scheme = Uri.parse(url).getScheme();
        StringBuilder urlStr = new StringBuilder();
        if (!(TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme) || TextUtils.equals("file", scheme))) {
            urlStr.append("http:").append(url);
        } else {
            urlStr.append(url);
        }

        Uri weexUri = Uri.parse(urlStr.toString());

        // The explicit component decides the target; the action, data and category travel with it
        // for the activity to read.
        Intent intent = new Intent(mWXSDKInstance.getContext(), WXPageActivity.class);
        intent.setAction(WEEX_ACTION);
        intent.setData(weexUri);
        intent.addCategory(WEEX_CATEGORY);

        mWXSDKInstance.getContext().startActivity(intent);

        // The module event fires only if the page registered for it. It fires after startActivity
        // has returned and carries three fixed string values.
        if (mWXSDKInstance.checkModuleEventRegistered("event", this)) {
            Map<String, Object> data = new HashMap<>();
            data.put("param1", "param1");
            data.put("param2", "param2");
            data.put("param3", "param3");
            mWXSDKInstance.fireModuleEvent("event", this, data);
        }
    }

    @JSMethod(uiThread = true)
    public void contactUser(String userid) {
        if (TextUtils.isEmpty(userid)) {
            return;
        }

        // An empty id is ignored; the page context is cast to Activity, so this module must live
        // in an Activity.
        ServiceChatApi.contactUser((Activity) mWXSDKInstance.getContext(), userid);
    }

    /**
     * Normalises the URL like openURL, but the Intent is implicit, so any activity declaring
     * WEEX_ACTION and WEEX_CATEGORY can receive it. If none matches, startActivity throws
     * ActivityNotFoundException.
     */
    @JSMethod(uiThread = true)
    public void openWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String scheme = Uri.parse(url).getScheme();
        StringBuilder urlStr = new StringBuilder();
        if (!(TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme) || TextUtils.equals("file", scheme))) {
            urlStr.append("http:").append(url);
        } else {
            urlStr.append(url);
        }

        Uri weexUri = Uri.parse(urlStr.toString());

        Intent intent = new Intent(WEEX_ACTION, weexUri);
        intent.addCategory(WEEX_CATEGORY);

        mWXSDKInstance.getContext().startActivity(intent);

        if (mWXSDKInstance.checkModuleEventRegistered("event", this)) {
            Map<String, Object> data = new HashMap<>();
            data.put("param1", "param1");
            data.put("param2", "param2");
            data.put("param3", "param3");
            mWXSDKInstance.fireModuleEvent("event", this, data);
        }
    }


    @JSMethod(uiThread = true)
    public void openBrowser(String url) {
        // Unlike openURL and openWeb, there is no empty check and no scheme prefixing; the URI
        // goes as given to whichever app handles ACTION_VIEW for it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data = Uri.parse(url);
        intent.setData(data);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Encrypts the "data" field of json. For example, {"data":"abc"} gives {resultCode: 0,
     * encryptdata: <Base64 text>}, and a missing or empty field gives -10242605. An empty json
     * returns with no reply.
     */
    @JSMethod(uiThread = true)
    public void encryptData(String json, JSCallback callback) {
        if (json.length() <= 0)
            return;

        String data = JsonUtils.getValue(json, "data");

        Map<String, Object> myData = new HashMap<String, Object>();
        if (data == null || data.length() <= 0) {
            myData.put("resultCode", -10242605);
        } else {
            try {
                // 0 is stored before encrypting; if encryption throws, the put in the catch
                // replaces it with -10242605, so the reply never carries encryptdata with an error
                // code.
                myData.put("resultCode", 0);
                myData.put("encryptdata",
                        SecurityHelper.encryptAesBase64(Seckey, "0000000000000000", data));
            } catch (Exception e) {
                myData.put("resultCode", -10242605);
            }
        }
        // Exceptions from invoking the bridge are caught here and not passed to the caller.
        try {
            callback.invoke(myData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw JSON that setWifiInfo stored under the same alias, or "" when nothing is
     * stored; a missing or empty alias gives -10242605.
     */
    @JSMethod(uiThread = true)
    public void getWifiInfo(String json, JSCallback callback) {
        if (json.length() <= 0)
            return;
        String alias = JsonUtils.getValue(json, "alias");
        Map<String, Object> myData = new HashMap<String, Object>();
        if (alias == null || alias.length() <= 0) {
            myData.put("resultCode", -10242605);
        } else {
            myData.put("resultCode", 0);
            myData.put("data", SharedPreferencesUtil.getSharedPreferencesValue(
                    mWXSDKInstance.getContext(), alias, ""));
        }
        try {
            callback.invoke(myData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both ssid and alias. It stores the whole request string, not just these fields, under
     * the alias key. For example, {"ssid":"Home","alias":"a1"} is saved under "a1" and is what
     * getWifiInfo with alias "a1" returns.
     */
    @JSMethod(uiThread = true)
    public void setWifiInfo(String json, JSCallback callback) {
        if (json.length() <= 0)
            return;
        L.d(TAG, "setWifiInfoEx jsonReq=" + json);
        String ssid = JsonUtils.getValue(json, "ssid");
        String alias = JsonUtils.getValue(json, "alias");
        Map<String, Object> myData = new HashMap<String, Object>();
        if (alias == null || alias.length() <= 0 ||
                ssid == null || ssid.length() <= 0) {
            myData.put("resultCode", -10242605);
        } else {
            myData.put("resultCode", 0);
            SharedPreferencesUtil.setSharedPreferences(mWXSDKInstance.getContext(), alias, json);
        }
        try {
            callback.invoke(myData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param json {"packagename":"com.dalrolor.iot", "downloadurl":"", "newversion":"", "action":""}
     */
    @JSMethod(uiThread = true)
    public void apputil(String json, JSCallback callback) {
        if (json.length() <= 0)
            return;
        L.d(TAG, "apputil jsonReq=" + json);
        Map<String, Object> myData = new HashMap<String, Object>();
        // -1 is the default and stays in the reply for an unknown action and for downloadpack,
        // which never sets a code.
        myData.put("resultCode", -1);
        String action = JsonUtils.getValue(json, "action");
        // Existence is judged by a launch intent, so an installed package with no launcher
        // activity reports packageexist 0.
        if ("checkpack".equals(action)) {
            String packagename = JsonUtils.getValue(json, "packagename");

            PackageManager packageManager = mWXSDKInstance.getContext().getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packagename);
            if (intent == null)
                myData.put("packageexist", 0);
            else
                myData.put("packageexist", 1);
            myData.put("resultCode", 0);
        } else if ("downloadpack".equals(action)) {
            // Hands the download to DownloadService with the app name as title, the given URL, and
            // a save name ending in "-" + newversion + ".apk". For example, newversion "2.1" gives
            // a name ending "-2.1.apk".
            Intent intent = new Intent(mWXSDKInstance.getContext(), DownloadService.class);
            intent.putExtra("KEY_TITLE",
                    mWXSDKInstance.getContext().getString(R.string.app_name));
            intent.putExtra("KEY_URL", JsonUtils.getValue(json, "downloadurl"));
            intent.putExtra("KEY_SAVE_NAME", "dalrolor-" +
                    JsonUtils.getValue(json, "newversion") + ".apk");
            intent.putExtra("KEY_LOGO", R.drawable.ic_launcher);
            mWXSDKInstance.getContext().startService(intent);
        } else if ("openpack".equals(action)) {
            String packagename = JsonUtils.getValue(json, "packagename");
            // Replies -2 when the package has no launch intent, and 0 after starting it.
            Intent intent = mWXSDKInstance.getContext().getPackageManager().getLaunchIntentForPackage(packagename);
            if (intent == null)
                myData.put("resultCode", -2);
            else {
                mWXSDKInstance.getContext().startActivity(intent);
                myData.put("resultCode", 0);
            }
        }

        try {
            callback.invoke(myData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies {data: stored privacy string}, with "" when it was never set.
     */
    @JSMethod(uiThread = false)
    public void getPrivacyInfo(JSCallback callback) {
        Map<String, Object> myData = new HashMap<String, Object>();
        myData.put("data", getPrivacyConfig());
        try {
            callback.invoke(myData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void setPrivacyInfo(String json) {
        if (json.length() <= 0)
            return;
        String privacy = JsonUtils.getValue(json, "privacy");
         setPrivacyConfig(privacy);
    }

    /**
     * Clears cookies before logging out, and ignores param. setPrivacyConfig("") runs right after
     * logout is called and does not wait for its callback.
     */
    @JSMethod(uiThread = false)
    public void delAccount(String param) {
        Http.removeAllCookies();
        ServiceGHomeApi.logout((Activity) mWXSDKInstance.getContext(), new ServiceGHomeApi.LogoutCallback() {
            @Override
            public void callback() {
                Activity activity = (Activity) mWXSDKInstance.getContext();
                // Starts login and finishes the current page only while that Activity is still
                // alive.
                if (activity != null && !activity.isFinishing()) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    mWXSDKInstance.getContext().startActivity(intent);
                    activity.finish();
                }
            }
        });
        setPrivacyConfig("");
    }

    @JSMethod(uiThread = false)
    public void setSharedConfig(String key, String val) {
        // Uses the application base context, so the value does not depend on the page.
        // setPrivacyConfig makes the same call with key "privacy", so setSharedConfig("privacy",
        // v) has the same effect.
        SharedPreferencesUtil.setSharedPreferences(App.getInstance().getBaseContext(), key, val);
    }

    @JSMethod(uiThread = false)
    public void getSharedConfig(String key, JSCallback callback) {
        Map<String, Object> myData = new HashMap<String, Object>();
        // Missing keys read as ""; an exception, including one from a null callback, is caught and
        // the page gets no reply.
        try {
            myData.put("data", SharedPreferencesUtil.getSharedPreferencesValue(App.getInstance().getBaseContext(), key, ""));
            callback.invoke(myData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so that non-module code can set or clear the flag; delAccount passes "" to clear it.
     */
    public static void setPrivacyConfig(String val) {
        L.d(TAG, "setPrivacyConfig=" + val);
        SharedPreferencesUtil.setSharedPreferences(App.getInstance().getBaseContext(), "privacy", val);
    }

    public static String getPrivacyConfig() {
        return SharedPreferencesUtil.getSharedPreferencesValue(App.getInstance().getBaseContext(), "privacy", "");
    }


}
