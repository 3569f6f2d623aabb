package com.dalrolor.iot.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.business.home.report.ReportPostFragment;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.business.devices.Module.NotifyResponse;
import com.dalrolor.iot.common.network.ReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.FrescoUtil;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.service.ServiceGHomeApi;
import com.dalrolor.iot.weex.extend.module.DeviceScanModule;
import com.dalrolor.iot.weex.extend.module.PhoneBookModule;
import com.dalrolor.iot.weex.extend.module.RenderModule;
import com.dalrolor.iot.weex.extend.module.WXAudioModule;
import com.dalrolor.iot.weex.extend.module.WXBleModule;
import com.dalrolor.iot.weex.extend.module.WXEventModule;
import com.dalrolor.iot.weex.extend.module.WXWifiModule;
import com.dalrolor.iotaccountkey.Gask;
import com.dalrolor.iotaccountkey.GaskCallback;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.util.ThreadUtil;
import com.dalrolor.mcommon.util.TimeHelper;
import com.dalrolor.whq.android.util.DeviceUtil;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKEngine;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口: restores the session, starts the image, Gask and Weex libraries, registers the Weex
 * modules and reads the server's feature flags.
 */
public class App extends Application implements GaskCallback {
    private static App instance;

    public static Gson gson = new Gson();

    /** Sent as "context" with every API request. */
    public static String context = "";

    // server feature flags (getconfig)
    public static String showmsg = "";
    public static int shownotice;
    public static int irdisplay;
    public static int mallDisplay;

    private static Cache cache;

    public boolean showUpdateDialog = true;

    private final ActivityManager activityManager = new ActivityManager();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Session.load();
        FrescoUtil.initialize(this);
        Gask.initialize(this);
        Gask.setUserCardListener(new Gask.UserCardListener() {
            @Override
            public void showUserCard(Context context, String userId) {
                MyCardFragment.go(context, userId);
            }
        });

        WXSDKEngine.initialize(this);
        WXSDKEngine.registerModule("event", WXEventModule.class);
        WXSDKEngine.registerModule("devicescan", DeviceScanModule.class);
        WXSDKEngine.registerModule("ble", WXBleModule.class);
        WXSDKEngine.registerModule("wifi", WXWifiModule.class);
        WXSDKEngine.registerModule("audio", WXAudioModule.class);
        WXSDKEngine.registerModule("phonebook", PhoneBookModule.class);
        WXSDKEngine.registerModule("render", RenderModule.class);

        loadConfig();
    }

    /**
     * 取得服务器配置: notice, IR and mall switches.
     */
    public static void loadConfig() {
        NetworkServiceApi.getconfig(instance, new ReqCallback<NotifyResponse>() {
            @Override
            public void onResponse(NotifyResponse data) {
                if (data == null) {
                    return;
                }
                showmsg = data.showmsg == null ? "" : data.showmsg;
                shownotice = data.shownotice;
                irdisplay = data.irdisplay;
                mallDisplay = data.malldisplay;
            }

            @Override
            public void onFailure(ServiceException e) {
            }

            @Override
            public Type getGenericType() {
                return NotifyResponse.class;
            }
        });
    }

    /**
     * Callable from any thread.
     */
    public static void showToast(final CharSequence message) {
        if (instance == null || TextUtils.isEmpty(message)) {
            return;
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 0 简体中文, 2 繁体中文, 1 其他语言
     */
    public static int IsChinese() {
        return TimeHelper.IsChinese();
    }

    public static int getScreenWidth() {
        return ScreenUtil.getWidth(instance);
    }

    public static String getDeviceIdEx() {
        String id = DeviceUtil.getImei(instance);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static Cache getCache() {
        if (cache == null) {
            cache = new Cache(instance);
        }
        return cache;
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    /**
     * 退出程序: finishes every open page, then ends the process.
     */
    public void exit() {
        activityManager.finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The pages that are open, oldest first.
     */
    public static class ActivityManager {
        private final List<Activity> activities = new ArrayList<Activity>();

        public synchronized void add(Activity activity) {
            activities.add(activity);
        }

        public synchronized void remove(Activity activity) {
            activities.remove(activity);
        }

        public synchronized void finishAll() {
            for (Activity activity : new ArrayList<Activity>(activities)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            activities.clear();
        }
    }

    /**
     * 简单缓存: string values kept in preferences, optionally with a time to live in seconds.
     */
    public static class Cache {
        private static final String EXPIRE_SUFFIX = "#expire";
        private final SharedPreferences preferences;

        Cache(Context context) {
            preferences = context.getSharedPreferences("app_cache", Context.MODE_PRIVATE);
        }

        public void putCache(String key, String value) {
            preferences.edit().putString(key, value).remove(key + EXPIRE_SUFFIX).apply();
        }

        public void putCache(String key, String value, int ttlSeconds) {
            preferences.edit().putString(key, value)
                    .putLong(key + EXPIRE_SUFFIX, System.currentTimeMillis() + ttlSeconds * 1000L).apply();
        }

        public String getCache(String key) {
            long expire = preferences.getLong(key + EXPIRE_SUFFIX, 0L);
            if (expire != 0L && expire < System.currentTimeMillis()) {
                preferences.edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
                return null;
            }
            return preferences.getString(key, null);
        }

        public void clear() {
            preferences.edit().clear().apply();
        }
    }

    // ---- Gask host operations ----

    @Override
    public void myOperation(FragmentActivity activity, String questionId, String askUserId, String gameId,
                            BaseHttpQuery.SimpleHttpQueryCallback callback, View view) {
        closeGaskPost(activity, questionId, gameId, askUserId, callback);
    }

    @Override
    public void managerOperation(FragmentActivity activity, String questionId, String askUserId, String gameId,
                                 BaseHttpQuery.SimpleHttpQueryCallback callback, View view) {
        closeGaskPost(activity, questionId, gameId, askUserId, callback);
    }

    @Override
    public void closeGaskPost(final Activity activity, String questionId, String gameId, String askUserId,
                              final BaseHttpQuery.SimpleHttpQueryCallback callback) {
        NetworkServiceApi.closeGaskPost(activity, questionId, askUserId, gameId, new ReqCallback<Void>() {
            @Override
            public void onResponse(Void data) {
                if (callback != null) {
                    callback.handleSimpleHttpQueryResult(0, "");
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                showToast(e.getReturnMessage());
            }

            @Override
            public Type getGenericType() {
                return Void.class;
            }
        });
    }

    @Override
    public void strangerOperation(FragmentActivity activity, String questionId) {
        goReportPost(activity, questionId);
    }

    @Override
    public void goReportPost(Activity activity, String postId) {
        ReportPostFragment.go(activity, postId);
    }

    @Override
    public void login(Activity activity, final BaseHttpQuery.BaseObjectHttpQueryCallback<String> callback) {
        ServiceGHomeApi.login(activity, new ServiceGHomeApi.LoginCallback() {
            @Override
            public void callback() {
                callback.handleBaseObjectHttpQueryResult(0, "", Session.loginStatus.userId);
            }

            @Override
            public void cancel() {
                callback.handleBaseObjectHttpQueryResult(-1, ErrorCode.getErrorMsg(-10297306), null);
            }
        });
    }
}
