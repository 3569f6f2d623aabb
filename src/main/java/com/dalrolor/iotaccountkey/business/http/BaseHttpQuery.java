/*
 * Base class for HTTP calls: subclasses send requests through these helpers, which add a "version"
 * parameter to every request and deliver results through the callback interfaces declared here.
 * The asynchronous GET and POST helpers check context and connectivity first. They report airplane
 * mode or no network to the callback and also as a broadcast, sent at most once per three seconds
 * across all instances. The JSON GET variant also reads "return_code" and, for ticket-invalid
 * codes, clears local login data and broadcasts a login-invalid action. The synchronous variants
 * go through HttpClientUtil and return its HttpResult unchanged.
 */
package com.dalrolor.iotaccountkey.business.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.AkCommonUtils;
import com.dalrolor.iotaccountkey.business.constants.ErrorCodeConstants;
import com.dalrolor.iotaccountkey.business.login.LoginManageUtil;
import com.dalrolor.whq.android.util.NetworkUtil;
import com.dalrolor.whq.android.util.http.HttpClientUtil;
import com.dalrolor.whq.android.util.http.HttpErrorCodeConstant;
import com.dalrolor.whq.android.util.http.HttpResult;
import com.dalrolor.whq.android.util.http.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseHttpQuery {
    private static final String TAG = BaseHttpQuery.class.getSimpleName();

    /**
     * Throttle window used with mLastSendHttpErrTimestamp: an error broadcast less than 3000 ms
     * after the previous sent one is dropped.
     */
    private static final long MIN_SEND_HTTP_ERR_BROADCAST_INTERVAL_MILLISECOND = 3000;

    public static final String RESPONSE_JSON_FIELD_RESULT_CODE = "return_code";

    public static final String RESPONSE_JSON_FIELD_RESULT_MSG = "return_message";

    public static final String RESPONSE_JSON_FIELD_DATA = "data";

    public static final String RESPONSE_JSON_FIELD_ERRHINT = "ErrHint";

    /**
     * Static, so the throttle is shared by every instance.
     */
    private static long mLastSendHttpErrTimestamp = 0;

    /**
     * Null when the constructor got a null context. The async helpers return before reaching it in
     * that case, and cancelRequest checks it.
     */
    protected AQuery mAQuery = null;

    protected Context mCtx = null;

    public interface BaseHttpQueryStringCallback {
        /**
         * 解析http请求返回的结果
         *
         * @param code      错误码
         * @param msg       错误描述
         * @param response  服务端返回的http响应信息
         * @param ajxStatus
         */
        public void handleBaseHttpQueryResult(
                int code, String msg, String response, AjaxStatus ajxStatus);
    }

    public interface BaseHttpQueryCallback {
        /**
         * 解析http请求返回的结果
         *
         * @param code      错误码
         * @param msg       错误描述
         * @param response  服务端返回的http响应信息
         * @param ajxStatus
         */
        public void handleBaseHttpQueryResult(
                int code, String msg, JSONObject response, AjaxStatus ajxStatus);
    }

    public interface SimpleHttpQueryCallback {
        /**
         * 解析http请求返回的结果
         *
         * @param code      错误码
         * @param msg       错误描述
         */
        void handleSimpleHttpQueryResult(
                int code, String msg);
    }

    public interface BaseJsonArrayHttpQueryCallback {
        /**
         * 解析http请求返回的结果
         *
         * @param code         错误码
         * @param errHint      错误描述
         * @param resultJsonArray 服务端返回的http响应信息
         */
        public void handleBaseJsonArrayHttpQueryResult(
                int code, String errHint, JSONArray resultJsonArray);
    }

    public interface BaseJsonObjectHttpQueryCallback {
        /**
         * 解析http请求返回的结果
         *
         * @param code         错误码
         * @param errHint      错误描述
         * @param resultJsonObject 服务端返回的http响应信息
         */
        public void handleBaseJsonObjectHttpQueryResult(
                int code, String errHint, JSONObject resultJsonObject);
    }

    public interface BaseObjectHttpQueryCallback<T> {
        /**
         * 解析http请求返回的结果
         *
         * @param code         错误码
         * @param errHint      错误描述
         * @param result 服务端返回的http响应信息
         */
        public void handleBaseObjectHttpQueryResult(
                int code, String errHint, T result);
    }

    public interface BaseListHttpQueryCallback<T> {
        /**
         * 解析http请求返回的结果
         *
         * @param code         错误码
         * @param errHint      错误描述
         * @param resultList   服务端返回的http响应信息
         */
        public void handleBaseListHttpQueryResult(
                int code, String errHint, List<T> resultList);
    }

    /**
     * setNetworkLimit is a static AQuery setting, so each construction with a context sets the
     * network thread limit to 5 * 4 = 20 for all requests.
     */
    public BaseHttpQuery(Context ctx) {
        mCtx = ctx;
        if (null != mCtx) {
            mAQuery = new AQuery(mCtx);
            AbstractAjaxCallback.setNetworkLimit(5 * 4);
        }
    }

    /**
     * Same as the header variant, with empty header and cookie maps.
     */
    protected void requestByGetWithoutHeaderReponseJson(String url, Map<String, String> paramsMap,
            final BaseHttpQueryCallback callback) {
        this.requestByGetWithHeaderReponseJson(url, paramsMap, new HashMap<String, String>(0),
                new HashMap<String, String>(0), callback);
    }

    /**
     * Wraps the string callback: the body is parsed into a JSONObject and checked for an
     * invalid-login code before the caller's callback runs. If the body is null or not JSON,
     * responseJson stays null, but code and msg still come from the transport, so ERR_CODE_SUCCESS
     * can arrive with a null response.
     */
    public void requestByGetWithHeaderReponseJson(String url,
            Map<String, String> paramsMap, final Map<String, String> headerMap,
            final Map<String, String> cookieMap, final BaseHttpQueryCallback callback) {
        this.requestByGetWithHeaderReponseString(url, paramsMap, headerMap, cookieMap,
                new BaseHttpQueryStringCallback() {
                    @Override
                    public void handleBaseHttpQueryResult(int code, String msg, String response,
                            AjaxStatus ajxStatus) {
                        JSONObject responseJson = null;
                        try {
                            responseJson = new JSONObject(response);
                            parseJsonAndChkLoginInvalid(responseJson);
                        } catch (Exception e) {
                        }

                        callback.handleBaseHttpQueryResult(code, msg, responseJson, ajxStatus);
                    }
                });
    }

    /**
     * Reports every outcome through callback; a null callback makes the call a no-op. The checks
     * run in order (context, airplane mode, network availability), and each one ends the call on
     * failure. The caller's paramsMap is modified by fillBaseParams.
     */
    public void requestByGetWithHeaderReponseString(String url,
            Map<String, String> paramsMap, final Map<String, String> headerMap,
            final Map<String, String> cookieMap, final BaseHttpQueryStringCallback callback) {
        if (null == callback) {
            return;
        }
        if (null == mCtx) {
            callback.handleBaseHttpQueryResult(ErrorCodeConstants.ERR_CODE_PARAM_CONTEXT_IS_NULL,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(ErrorCodeConstants.ERR_CODE_PARAM_CONTEXT_IS_NULL), null, null);
            return;
        }
        if (NetworkUtil.isAirplaneModeOn(mCtx)) {
            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.ERR_CODE_HTTP_AIRPLANE_MODE,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.ERR_CODE_HTTP_AIRPLANE_MODE), null, null);
            sendHandleHttpCommonErrorBroadcast(HttpErrorCodeConstant.ERR_CODE_HTTP_AIRPLANE_MODE);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mCtx)) {
            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.ERR_CODE_NO_NET,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.ERR_CODE_NO_NET), null, null);
            sendHandleHttpCommonErrorBroadcast(HttpErrorCodeConstant.ERR_CODE_NO_NET);
            return;
        }
        if (null == paramsMap) {
            paramsMap = new HashMap<String, String>(0);
        }
        fillBaseParams(paramsMap);
        // The added version parameter goes into the query string built by UrlUtil.
        String requestUrl = UrlUtil.generateUrl(url, paramsMap, true);
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String jsonReponse, AjaxStatus status) {
                Log.d(TAG, "request url: [" + url + "], header: [" + headerMap + "] by get, "
                        + "status[" + status.getCode() + ", " + status.getError() + "]");
                // Success here only means a body arrived; the HTTP status and any server result
                // code are left to the caller, through status or the body.
                if (null == jsonReponse) {
                    callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.ERR_CODE_HTTP_RESPONSE_ERROR,
                            HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.ERR_CODE_HTTP_RESPONSE_ERROR), jsonReponse, status);
                } else {
                    callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.ERR_CODE_SUCCESS,
                            HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.ERR_CODE_SUCCESS), jsonReponse, status);
                }
            }
        };
        try {
            // The UTF-8 bytes are reinterpreted as ISO-8859-1, so each byte becomes one character
            // below 256 in the header value.
            cb.header("User-Agent", new String("好G友".getBytes("UTF-8"), "ISO-8859-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Caller headers are added after the User-Agent; cookies are added the same way below.
        if (null != headerMap && !headerMap.isEmpty()) {
            for (String key : headerMap.keySet()) {
                cb.header(key, headerMap.get(key));
            }
        }
        if (null != cookieMap && !cookieMap.isEmpty()) {
            for (String key : cookieMap.keySet()) {
                cb.cookie(key, cookieMap.get(key));
            }
        }
        mAQuery.ajax(requestUrl, String.class, cb);
    }

    /**
     * POST counterpart of the string GET helper, with the same checks and result codes. The
     * parameters, including the added version, are passed to AQuery as request parameters instead
     * of being encoded into the URL.
     */
    protected void requestByPostWithHeaderResponseString(
            String url, Map<String, Object> paramsMap,
            final Map<String, String> headerMap, final Map<String, String> cookieMap,
            final BaseHttpQueryStringCallback callback) {
        if (null == callback) {
            return;
        }
        if (null == mCtx) {
            callback.handleBaseHttpQueryResult(ErrorCodeConstants.ERR_CODE_PARAM_CONTEXT_IS_NULL,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(ErrorCodeConstants.ERR_CODE_PARAM_CONTEXT_IS_NULL), null, null);
            return;
        }
        if (NetworkUtil.isAirplaneModeOn(mCtx)) {
            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.ERR_CODE_HTTP_AIRPLANE_MODE,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.ERR_CODE_HTTP_AIRPLANE_MODE), null, null);
            sendHandleHttpCommonErrorBroadcast(HttpErrorCodeConstant.ERR_CODE_HTTP_AIRPLANE_MODE);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mCtx)) {
            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.ERR_CODE_NO_NET,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.ERR_CODE_NO_NET), null, null);
            sendHandleHttpCommonErrorBroadcast(HttpErrorCodeConstant.ERR_CODE_NO_NET);
            return;
        }
        if (null == paramsMap) {
            paramsMap = new HashMap<String, Object>(0);
        }
        fillBaseParams(paramsMap);

        // Captured for the log line inside the callback, because paramsMap is reassigned above and
        // so cannot be used from the anonymous class.
        final Map<String, Object> finalParamsMap = paramsMap;
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String jsonReponse, AjaxStatus status) {
                Log.d(TAG, "request url: [" + url + "], params[" + finalParamsMap
                        + "], header: [" + headerMap + "] by post, "
                        + "status[" + status.getCode() + ", " + status.getError() + "]");
                if (null == jsonReponse) {
                    callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.ERR_CODE_HTTP_RESPONSE_ERROR,
                            HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.ERR_CODE_HTTP_RESPONSE_ERROR), jsonReponse, status);
                } else {
                    callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.ERR_CODE_SUCCESS,
                            HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.ERR_CODE_SUCCESS), jsonReponse, status);
                }
            }
        };
        try {
            cb.header("User-Agent", new String("好G友".getBytes("UTF-8"), "ISO-8859-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != headerMap && !headerMap.isEmpty()) {
            for (String key : headerMap.keySet()) {
                cb.header(key, headerMap.get(key));
            }
        }
        if (null != cookieMap && !cookieMap.isEmpty()) {
            for (String key : cookieMap.keySet()) {
                cb.cookie(key, cookieMap.get(key));
            }
        }
        mAQuery.ajax(url, paramsMap, String.class, cb);
    }

    /**
     * Blocks until HttpClientUtil returns. There are no context or connectivity checks and no
     * broadcasts here, and a null result is passed through.
     */
    protected HttpResult syncRequestByGet(String url, Map<String, String> paramsMap) {

        if (null == paramsMap) {
            paramsMap = new HashMap<String, String>(0);
        }
        fillBaseParams(paramsMap);

        String requestUrl = UrlUtil.generateUrl(url, paramsMap, true);
        Log.d(TAG, "request url: [" + requestUrl + "] by get");
        HttpResult result = HttpClientUtil.doGetFromUrl(mCtx, requestUrl, "UTF-8");
        if (result != null) {
            Log.d(TAG, "request url: [" + requestUrl + "] by get, " + "code[" + result.getCode()
                    + "], response[" + result.getResp() + "]");
        } else {
            Log.d(TAG, "request url: [" + requestUrl + "] by get, result = null");
        }
        return result;
    }

    /**
     * Blocking POST through HttpClientUtil.doPost, with the same null pass-through as
     * syncRequestByGet.
     */
    protected HttpResult syncRequestByPost(String url, Map<String, String> paramsMap) {

        if (null == paramsMap) {
            paramsMap = new HashMap<String, String>(0);
        }
        fillBaseParams(paramsMap);
        HttpResult result = HttpClientUtil.doPost(mCtx, url, paramsMap);

        if (result != null) {
            Log.d(TAG, "request url: [" + url + "], params[" + paramsMap + "], " + "code["
                    + result.getCode() + "], response[" + result.getResp() + "]");
        } else {
            Log.d(TAG, "request url: [" + url + "], params[" + paramsMap + "], result = null");
        }
        return result;
    }

    /**
     * Same as syncRequestByPost but sent through doPostByHttpURLConnection.
     */
    protected HttpResult syncRequestByPostWithHttpURLConnection(String url,
            Map<String, String> paramsMap) {

        if (null == paramsMap) {
            paramsMap = new HashMap<String, String>(0);
        }
        fillBaseParams(paramsMap);
        HttpResult result = HttpClientUtil.doPostByHttpURLConnection(mCtx, url, paramsMap);

        if (result != null) {
            Log.d(TAG, "request url: [" + url + "], params[" + paramsMap + "], " + "code["
                    + result.getCode() + "], response[" + result.getResp() + "]");
        } else {
            Log.d(TAG, "request url: [" + url + "], params[" + paramsMap + "], result = null");
        }
        return result;
    }

    /**
     * Cancels through this instance's AQuery; a no-op when it was never created.
     */
    public void cancelRequest() {
        if (null == mAQuery) {
            return;
        }
        mAQuery.ajaxCancel();
    }

    /**
     * 发送http请求处理http引用返回的错误码的广播消息
     *
     * @param errorCode 错误码
     */
    protected void sendHandleHttpCommonErrorBroadcast(int errorCode) {
        // Skipped without a context. Example: errors at 0, 1000 and 3500 ms broadcast only at 0
        // and 3500, since 1000 falls within 3000 ms of 0 and a dropped call does not move the
        // timestamp.
        if (null == mCtx) {
            return;
        }
        if (System.currentTimeMillis() - mLastSendHttpErrTimestamp < MIN_SEND_HTTP_ERR_BROADCAST_INTERVAL_MILLISECOND) {
            return;
        }
        mLastSendHttpErrTimestamp = System.currentTimeMillis();

        Intent intent = new Intent();
        intent.setAction("com.dalrolor.iotaccountkey.receiver.handleHttpCommonError");
        // The code travels as the int extra "errorCode".
        intent.putExtra("errorCode", errorCode);
        mCtx.sendBroadcast(intent);
    }

    /**
     * Takes a raw Map so both the String and the Object parameter maps can use it. It overwrites
     * any "version" the caller set.
     */
    private void fillBaseParams(Map paramsMap) {
        paramsMap.put("version", AkCommonUtils.getVersionName());
    }

    /**
     * For codes in SET_APP_TICKET_INVALID, local login data is removed and a login-invalid
     * broadcast is sent; all other codes are ignored.
     */
    private void chkLoginInvalidByErrorCode(int errorCode) {
        if (ErrorCodeConstants.SET_APP_TICKET_INVALID.contains(errorCode)) {
            LoginManageUtil.removeLocalData(false);

            Intent intent = new Intent();
            intent.setAction("com.dalrolor.iotaccountkey.receiver.loginInvalid");
            mCtx.sendBroadcast(intent);
        }
    }

    /**
     * Called only from the JSON GET path. A missing or null "return_code" skips the check, and a
     * non-integer value is logged.
     */
    private void parseJsonAndChkLoginInvalid(JSONObject resultJson) {
        if (null == resultJson) {
            return;
        }

        try {
            if (!resultJson.isNull(RESPONSE_JSON_FIELD_RESULT_CODE)) {
                int errorCode = resultJson.getInt(RESPONSE_JSON_FIELD_RESULT_CODE);
                chkLoginInvalidByErrorCode(errorCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "parse json [" + resultJson + "] exception: ", e);
        }
    }

}
