/*
 * Sends HTTP requests through Http and turns each reply into a typed callback result. The body is
 * parsed with a shared Gson as a Response envelope, and the type of its data comes from the
 * callback's getGenericType(). A success code hands data to onResponse; other codes, blank bodies,
 * parse errors and transport failures reach onFailure as a ServiceException. The tagged post runs
 * every callback through ThreadUtil.runOnUiThread and can be aborted with cancel(tag), while get
 * and the byte-array post call back directly. A BaseCallback gets startLoading() before the
 * request is handed to Http.
 */
package com.dalrolor.iot.common.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.dalrolor.mcommon.network.Http;
import com.dalrolor.mcommon.network.ResultCode;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.ThreadUtil;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GHttp {
    /**
     * One Gson shared by all three request methods, with GTypeAdapter registered as a factory, so
     * every envelope and payload is read through it.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new GTypeAdapter())
            .create();

    /**
     * Only resultCode 0 counts as success here, and malformed JSON is reported as
     * DefaultException; returns whatever Http.get returns.
     */
    public static <T> String get(final String url, final ReqCallback<T> cb) {
        if (cb instanceof BaseCallback) {
            ((BaseCallback) cb).startLoading();
        }
        return Http.get(url, new Http.StringCallback() {
            @Override
            public void onFailure(Request request, ResultCode code, Exception e) {
                // ServiceException(ResultCode) turns the transport outcome into a fixed code, e.g.
                // RequestTimeout becomes -10297301.
                cb.onFailure(new ServiceException(code));
            }

            @Override
            public void onResponse(String result) {
                // A null or whitespace-only body fails with -10297302, the same code
                // ServiceException gives ResultCode.ServerException, with its text from
                // ErrorCode.getErrorMsg.
                if (result == null || TextUtils.isEmpty(result.trim())) {
                    cb.onFailure(new ServiceException(-10297302));
                    return;
                }

                try {
                    //根据接口定义反射的format，提供了单个data统一的解析
                    Type type = cb.getGenericType();
                    // A parameterized argument such as List<Device> is rebuilt as Gson's own
                    // ParameterizedType before it is nested.
                    if (type instanceof ParameterizedType) {
                        ParameterizedType temp = (ParameterizedType) cb.getGenericType();
                        type = $Gson$Types.newParameterizedTypeWithOwner(temp.getOwnerType(), temp.getRawType(), temp.getActualTypeArguments());
                    }
                    // Wraps the payload type in the envelope: GReqCallback<Device> yields
                    // Response<Device>, so {"resultCode":0,"resultMsg":"","data":{...}} fills data
                    // as a Device.
                    type = $Gson$Types.newParameterizedTypeWithOwner(null, Response.class, type);
                    Response<T> response = gson.fromJson(result, type);
                    // Gson yields null for a body that is just the JSON literal null, and that
                    // case is reported like a syntax error.
                    if (response == null) {
                        throw new JsonSyntaxException("Error format.");
                    }

                    // Any nonzero code, NO_DATA included, is a failure in this method.
                    if (response.resultCode != 0L) {
                        cb.onFailure(new ServiceException(response.resultCode, response.resultMsg));
                    } else {
                        cb.onResponse(response.data);
                    }
                } catch (JsonSyntaxException e) {
                    // Only JsonSyntaxException is caught here; other runtime errors, including
                    // ones thrown by the callback, propagate to Http.
                    L.e("GHttp", e.getMessage(), e);
                    cb.onFailure(new ServiceException(ResultCode.DefaultException));
                }
            }
        });
    }

    /**
     * Passes tag to Http so that cancel(tag) can abort this request; every outcome, success or
     * failure, is posted through ThreadUtil.runOnUiThread instead of calling cb directly.
     */
    public static <T> void post(Object tag, final String url, String content, final ReqCallback<T> cb) {
        if (cb instanceof BaseCallback) {
            ((BaseCallback) cb).startLoading();
        }
        Http.post(tag, url, content, new Http.StringCallback() {
            @Override
            public void onFailure(Request request, final ResultCode code, final Exception e) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFailure(new ServiceException(code));
                    }
                });
            }

            @Override
            public void onResponse(final String result) {
                if (result == null || TextUtils.isEmpty(result.trim())) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(new ServiceException(-10297302));
                        }
                    });
                    return;
                }

                try {
                    //根据接口定义反射的format，提供了单个data统一的解析
                    Type type = cb.getGenericType();
                    if (type instanceof ParameterizedType) {
                        ParameterizedType temp = (ParameterizedType) cb.getGenericType();
                        type = $Gson$Types.newParameterizedTypeWithOwner(temp.getOwnerType(), temp.getRawType(), temp.getActualTypeArguments());
                    }
                    type = $Gson$Types.newParameterizedTypeWithOwner(null, Response.class, type);
                    // Final so that the posted Runnables can capture it.
                    final Response<T> response = gson.fromJson(result, type);
                    if (response == null) {
                        // Logs the url and the raw body so that an unparseable reply can be
                        // traced.
                        Log.d("GHttp", "url:" + url + ",result:" + result);
                        throw new JsonSyntaxException("Error format.");
                    }

                    // Unlike get, NO_DATA also counts as success, so onResponse receives whatever
                    // data Gson filled from that reply.
                    if (response.resultCode != ServerErrorCode.NO_ERROR && response.resultCode != ServerErrorCode.NO_DATA) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cb.onFailure(new ServiceException(response.resultCode, response.resultMsg));
                            }
                        });
                    } else {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cb.onResponse(response.data);
                            }
                        });
                    }
                } catch (JsonSyntaxException e) {
                    L.e("GHttp", e.getMessage(), e);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Here malformed JSON maps to ServerException (-10297302), not to
                            // DefaultException as in get.
                            cb.onFailure(new ServiceException(ResultCode.ServerException));
                        }
                    });
                } catch (Exception e) {
                    L.e("GHttp", e.getMessage(), e);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any other exception during type building or parsing becomes a
                            // DefaultException failure instead of escaping to Http.
                            cb.onFailure(new ServiceException(ResultCode.DefaultException));
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends raw bytes with extra headers. The callback's type goes straight into Response<...>
     * without being rebuilt, cb is called directly, and only resultCode 0 is success.
     */
    public static <T> String post(final String url, Map<String, String> headers, byte[] bytes, final ReqCallback<T> cb) {
        if (cb instanceof BaseCallback) {
            ((BaseCallback) cb).startLoading();
        }
        return Http.post(url, headers, bytes, new Http.StringCallback() {
            @Override
            public void onFailure(Request request, ResultCode code, Exception e) {
                L.e("GHttp", code.msg+e.getMessage(), e);
                cb.onFailure(new ServiceException(code));
            }

            @Override
            public void onResponse(String result) {
                if (result == null || TextUtils.isEmpty(result.trim())) {
                    cb.onFailure(new ServiceException(-10297302));
                    return;
                }

                try {
                    //根据接口定义反射的format，提供了单个data统一的解析
                    Type type = $Gson$Types.newParameterizedTypeWithOwner(null, Response.class, cb.getGenericType());
                    Response<T> response = gson.fromJson(result, type);
                    if (response.resultCode != 0L) {
                        cb.onFailure(new ServiceException(response.resultCode, response.resultMsg));
                    } else {
                        cb.onResponse(response.data);
                    }
                } catch (JsonSyntaxException e) {
                    L.e("GHttp", e.getMessage(), e);
                    cb.onFailure(new ServiceException(ResultCode.ServerException));
                } catch (Exception e) {
                    L.e("GHttp", e.getMessage(), e);
                    cb.onFailure(new ServiceException(ResultCode.DefaultException));
                }
            }
        });
    }

    /**
     * Cancels the requests that were sent with this tag through the tagged post.
     */
    public static void cancel(Object tag) {
        Http.cancel(tag);
    }

    /**
     * A null list is ignored; otherwise each tag, null elements included, is passed to
     * cancel(Object) in order.
     */
    public static void cancel(List<Object> tags) {
        if (tags == null) {
            return;
        }
        for (Object tag : tags) {
            cancel(tag);
        }
    }
}
