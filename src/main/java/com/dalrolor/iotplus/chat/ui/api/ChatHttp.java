/*
 * Uploads a local file to a fixed endpoint through Uploader.post, tagged with a name and the
 * current session id. Progress, failures and parsed results are relayed to a typed callback. The
 * response body is parsed with one shared Gson into an HttpResponse whose data type comes from
 * callback.getGenericType() at runtime. A non-zero return_code, an empty body or bad JSON each
 * become a ServiceException sent to onFailure. saveImage and saveMedia follow the same flow and
 * differ only in endpoint and in saveMedia's extra log line.
 */
package com.dalrolor.iotplus.chat.ui.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.dalrolor.iotplus.chat.service.AppInfoUtil;
import com.dalrolor.iotplus.chat.ui.api.network.HttpResponse;
import com.dalrolor.iotplus.chat.ui.api.network.ImageReqCallback;
import com.dalrolor.iotplus.chat.ui.api.network.MediaReqCallback;
import com.dalrolor.iotplus.chat.ui.api.network.NullItemPicAdapter;
import com.dalrolor.iotplus.chat.ui.api.network.ServiceException;
import com.dalrolor.mcommon.network.ResultCode;
import com.dalrolor.mcommon.network.Uploader;
import com.dalrolor.mcommon.util.L;

import java.lang.reflect.ParameterizedType;

public class ChatHttp {

    private static final String TAG = "ChatHttp";

    /**
     * A single Gson instance, shared by both uploads, with NullItemPicAdapter registered as a type
     * adapter factory.
     */
    private static Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullItemPicAdapter()).create();

    /*
     * 图片的http请求。
     */
    public static <T> void saveImage(final ImageReqCallback<T> callback, String filePath, final String name) {
        Uploader.ProgressCallback progressCallback = new Uploader.ProgressCallback() {
            @Override
            public void onFailure(ResultCode resultCode, Exception ex) {
                Log.d(TAG, "ChatHttp Uploader.ProgressCallback onFailure");
                // Each relay method checks for a null callback on its own; with a null callback
                // the upload still runs but its results are only logged.
                if (callback == null) {
                    Log.w(TAG, "ChatHttp onResponse imageCallback is null");
                    return;
                }
                callback.onFailure(new ServiceException(resultCode));
            }

            @Override
            public void onResponse(String result) {
                // 式样是保存到callback里，开发者可以再把值通过handler传递到UI上去。
                Log.d(TAG, "ChatHttp Uploader.ProgressCallback onResponse result=" + result);
                if (callback == null) {
                    Log.w(TAG, "ChatHttp onResponse imageCallback is null");
                    return;
                }
                // A null or whitespace-only body fails with a fixed code before any parsing is
                // tried.
                if (null == result || TextUtils.isEmpty(result.trim())) {
                    callback.onFailure(new ServiceException(-10869702));
                } else {
                    try {
                        // The response type is built at runtime; if getGenericType returned
                        // String, the body would be read as HttpResponse<String> and resp.data
                        // would be a String.
                        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, HttpResponse.class,
                                callback.getGenericType());
                        Log.d(TAG, "result=" + result + ",responseType=" + type.toString());
                        HttpResponse<T> resp = gson.fromJson(result, type);
                        // Only a return_code of 0 delivers data; any other code is passed on with
                        // the server's return_message.
                        if (resp.return_code != 0) {
                            callback.onFailure(new ServiceException(resp.return_code, resp.return_message));
                        } else {
                            callback.onResponse(resp.data);
                        }
                    } catch (JsonSyntaxException ex) {
                        L.e("GChatHttp", ex.getMessage(), ex);
                        callback.onFailure(new ServiceException(ResultCode.DefaultException));
                    }
                }
            }

            @Override
            public void onProgressUpdate(Integer progress) {
                Log.d(TAG, "ChatHttp Uploader.ProgressCallback onProgressUpdate  progress=" + progress);
                if (callback == null) {
                    Log.w(TAG, "ChatHttp onResponse imageCallback is null");
                    return;
                }
                callback.onProgressUpdate(progress);
            }
        };

        // The session id is read when the upload starts, not when it completes.
        Uploader.post(filePath, "https://chatmedia.example/doupload", name, AppInfoUtil.getSessionId(),
                progressCallback);
    }

    /**
     * Same relay and parsing as saveImage, but it posts to the media endpoint.
     */
    public static <T> void saveMedia(final MediaReqCallback<T> callback, String filePath, final String name) {
        L.d(TAG, "saveMedia username=" + name + ",filename=" + filePath);
        Uploader.ProgressCallback progressCallback = new Uploader.ProgressCallback() {
            @Override
            public void onFailure(ResultCode resultCode, Exception ex) {
                Log.d(TAG, "ChatHttp Uploader.ProgressCallback onFailure");
                if (callback == null) {
                    Log.w(TAG, "ChatHttp onResponse imageCallback is null");
                    return;
                }
                callback.onFailure(new ServiceException(resultCode));
            }

            @Override
            public void onResponse(String result) {
                // 式样是保存到callback里，开发者可以再把值通过handler传递到UI上去。
                Log.d(TAG, "ChatHttp Uploader.ProgressCallback onResponse result=" + result);
                if (callback == null) {
                    Log.w(TAG, "ChatHttp onResponse imageCallback is null");
                    return;
                }
                if (null == result || TextUtils.isEmpty(result.trim())) {
                    // Same empty-body rule as the image upload, with the same code.
                    callback.onFailure(new ServiceException(-10869702));
                } else {
                    try {
                        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, HttpResponse.class,
                                callback.getGenericType());
                        Log.d(TAG, "result=" + result + ",responseType=" + type.toString());
                        // The data type again comes from this callback's getGenericType.
                        HttpResponse<T> resp = gson.fromJson(result, type);
                        if (resp.return_code != 0) {
                            callback.onFailure(new ServiceException(resp.return_code, resp.return_message));
                        } else {
                            callback.onResponse(resp.data);
                        }
                    } catch (JsonSyntaxException ex) {
                        L.e("GChatHttp", ex.getMessage(), ex);
                        callback.onFailure(new ServiceException(ResultCode.DefaultException));
                    }
                }
            }

            @Override
            public void onProgressUpdate(Integer progress) {
                Log.d(TAG, "ChatHttp Uploader.ProgressCallback onProgressUpdate  progress=" + progress);
                if (callback == null) {
                    Log.w(TAG, "ChatHttp onResponse imageCallback is null");
                    return;
                }
                callback.onProgressUpdate(progress);
            }
        };

        // The name argument goes to the uploader along with the path and session id.
        Uploader.post(filePath, "https://chatmedia.example/uploadmedia", name, AppInfoUtil.getSessionId(),
                progressCallback);
    }
}
