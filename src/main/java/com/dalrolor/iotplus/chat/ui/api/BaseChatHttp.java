/*
 * Posts a bitmap to a URL through the shared Http helper and turns the JSON reply into a typed
 * result for a ReqCallback. The reply is parsed as an HttpResponse whose data field has the
 * callback's generic type. A transport failure, an empty body, a non-zero return code or malformed
 * JSON each reach the callback's onFailure with a ServiceException. On success only the data field
 * is passed to onResponse.
 */
package com.dalrolor.iotplus.chat.ui.api;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.dalrolor.iotplus.chat.ui.api.network.HttpResponse;
import com.dalrolor.iotplus.chat.ui.api.network.NullItemPicAdapter;
import com.dalrolor.iotplus.chat.ui.api.network.ReqCallback;
import com.dalrolor.iotplus.chat.ui.api.network.ServiceException;
import com.dalrolor.mcommon.network.Http;
import com.dalrolor.mcommon.network.ResultCode;
import com.dalrolor.mcommon.util.L;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;

public class BaseChatHttp {
    /**
     * One Gson instance is shared by all calls and applies the NullItemPicAdapter factory to every
     * type it parses.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new NullItemPicAdapter()).create();

    public static <T> void post(String url, Bitmap bmp, final ReqCallback<T> cb) {
        Http.post(url, bmp, new Http.StringCallback() {
            @Override
            public void onFailure(Request request, ResultCode resultCode,
                    Exception e) {
                cb.onFailure(new ServiceException(resultCode));
            }

            @Override
            public void onResponse(String result) {
                // A null or whitespace-only body fails with a fixed local error code instead of
                // reaching Gson.
                if (result == null || TextUtils.isEmpty(result.trim())) {
                    cb.onFailure(new ServiceException(-10869702));
                    return;
                }
                try {
                    // Combines HttpResponse with the callback's type so that Gson fills data with
                    // that type; for example, a callback typed List<UserInfo> gives
                    // HttpResponse<List<UserInfo>>.
                    ParameterizedType responseType = $Gson$Types
                            .newParameterizedTypeWithOwner(null,
                                    HttpResponse.class, cb.getGenericType());
                    Log.d("BaseChatHttp", "result="+result+",responseType="+responseType.toString());

                    HttpResponse<T> response = gson.fromJson(result,
                            responseType);
                    // A return_code of zero means success; any other value passes the server's
                    // code and message to onFailure.
                    if (response.return_code != 0) {
                        cb.onFailure(new ServiceException(response.return_code,
                                response.return_message));
                    } else {
                        cb.onResponse(response.data);
                    }
                } catch (JsonSyntaxException e) {
                    L.e("GChatHttp", e.getMessage(), e);
                    cb.onFailure(new ServiceException(
                            ResultCode.DefaultException));
                }
            }
        });
    }

}
