/*
 * Three post overloads share one shape: find an Activity, ask ServiceGHomeApi.login to ensure a
 * session, and send the request only inside the login callback, so it goes out later rather than
 * during post(). When login is cancelled, the first and third overloads report failure to their
 * callback, while the second passes nothing on. Session.loginStatus is read at callback time, not
 * when post is called.
 */
package com.dalrolor.iot.common.network;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.service.ApiParams;
import com.dalrolor.iot.service.ServiceGHomeApi;
import com.dalrolor.mcommon.network.Http;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.ThreadUtil;
import com.dalrolor.mcommon.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * GAuthHttp做了三件事：
 * <pre>
 *     1.判断登录
 *     2.用户未登录，停止请求
 *     3.用户登录了，拼接BpeSessionId之后请求数据
 * </pre>
 *
 */
public class GAuthHttp {
    /**
     * Accepts an Activity or a Fragment as httpTag; anything else, or a Fragment whose
     * getActivity() returns null, throws IllegalArgumentException at once without calling login.
     */
    public static <T> void post(final Object httpTag, final String url, final ApiParams params, final ReqCallback<T> cb) {
        Activity activity = null;
        if (httpTag instanceof Activity) {
            activity = (Activity) httpTag;
        } else if (httpTag instanceof Fragment) {
            activity = ((Fragment) httpTag).getActivity();
        }
        if (null == activity) {
            L.e("GAuthHttp", "The param 'httpTag' is not a Activity or a Fragment!");
            throw new IllegalArgumentException("The param 'httpTag' is not a Activity or a Fragment!");
        } else {
            ServiceGHomeApi.login(activity, new ServiceGHomeApi.LoginCallback() {
                @Override
                public void callback() {
                    // With no login status the request is still sent, just without BpeSessionId.
                    if (null != Session.loginStatus) {
                        params.add("BpeSessionId", Session.loginStatus.BpeSessionId);
                    }
                    // The session id must be added before toString() serialises params, otherwise
                    // it would be missing from the sent string.
                    GHttp.post(httpTag, url, params.toString(), cb);
                }

                @Override
                public void cancel() {
                    super.cancel();
                    // Failure is posted so cb.onFailure runs on the UI thread whatever thread
                    // cancel() arrives on; the error code matches the third overload's.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(new ServiceException(-10297306));
                        }
                    });
                }
            });
        }
    }

    @SuppressWarnings("unused")
    public static <T> void post(final Object httpTag, final String url, final ApiParams params, final Http.StringCallback cb) {
        Activity activity = null;
        if (httpTag instanceof Activity) {
            activity = (Activity) httpTag;
        } else if (httpTag instanceof Fragment) {
            activity = ((Fragment) httpTag).getActivity();
        }
        if (null == activity) {
            L.e("GAuthHttp", "The param 'httpTag' is not a Activity or a Fragment!");
            throw new IllegalArgumentException("The param 'httpTag' is not a Activity or a Fragment!");
        } else {
            ServiceGHomeApi.login(activity, new ServiceGHomeApi.LoginCallback() {
                @Override
                public void callback() {
                    if (null != Session.loginStatus) {
                        params.add("BpeSessionId", Session.loginStatus.BpeSessionId);
                    }
                    Http.post(httpTag, url, params.toString(), cb);
                }

                @Override
                public void cancel() {
                    super.cancel();
                }
            });
        }
    }

    /**
     * Takes the Activity directly plus a parameter map and raw bytes; only a null Activity is
     * rejected.
     */
    public static <T> void post(Activity activity, final String url, final Map<String, String> params, final byte[] bytes, final ReqCallback<T> cb) {
        if (null == activity) {
            L.e("GAuthHttp", "The param 'httpTag' is not a Activity or a Fragment!");
            throw new IllegalArgumentException("The param 'httpTag' is not a Activity or a Fragment!");
        } else {
            ServiceGHomeApi.login(activity, new ServiceGHomeApi.LoginCallback() {
                @Override
                public void callback() {
                    // tempParams aliases the caller's map, so the puts below change it; a null map
                    // is replaced by a new HashMap.
                    Map<String, String> tempParams = params;
                    if (tempParams == null) {
                        tempParams = new HashMap<>(4);
                    }
                    // Adds the fixed appId and endpointOS values and the app's version name,
                    // overwriting any caller entries under those keys.
                    tempParams.put("appId", String.valueOf(1314));
                    tempParams.put("clientVersion", VersionUtil.getVersionName(App.getInstance()));
                    tempParams.put("endpointOS", String.valueOf(4));
                    if (null != Session.loginStatus) {
                        tempParams.put("BpeSessionId", Session.loginStatus.BpeSessionId);
                    }
                    GHttp.post(url, tempParams, bytes, cb);
                }

                @Override
                public void cancel() {
                    super.cancel();
                    // Unlike the first overload, onFailure is called directly on whatever thread
                    // cancel() runs on.
                    cb.onFailure(new ServiceException(-10297306));
                }
            });
        }
    }
}
