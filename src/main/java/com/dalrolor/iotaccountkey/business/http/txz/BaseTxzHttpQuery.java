/*
 * Base for requests that must carry an auth ticket. Each entry point first fills the caller's
 * parameters with a ticket from AkTokenGenerater for the given tokenType, a network flag and a
 * sequence number, then hands off to the matching BaseHttpQuery send. The two asynchronous GET
 * variants parse the shared reply envelope (return_code, return_message, ErrHint, data) into an
 * object or an array and turn parse failures into AK_BASE_ERR_JSON. The POST and synchronous
 * variants return the raw result unparsed.
 */
package com.dalrolor.iotaccountkey.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.AkCommonUtils;
import com.dalrolor.iotaccountkey.business.constants.ErrorCodeConstants;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.login.AkTokenGenerater;
import com.dalrolor.whq.android.util.StringUtil;
import com.dalrolor.whq.android.util.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统一需要Token的http 请求基类
 */
public class BaseTxzHttpQuery extends BaseHttpQuery {

    private static final String TAG = BaseTxzHttpQuery.class.getSimpleName();

    public BaseTxzHttpQuery(Context ctx) {
        super(ctx);
    }


    /**
     * GET whose reply data is a JSON object; with a null callback nothing is sent.
     */
    public void requestByGet(String requestUrl,
                             int tokenType,
                             Map<String, String> params,
                             final BaseJsonObjectHttpQueryCallback callback) {

        if (null == callback) {
            return;
        }

        // A null map is replaced so fillParams has somewhere to put the ticket.
        if (null == params) {
            params = new HashMap<String, String>(0);
        }

        fillParams(params, tokenType);

        super.requestByGetWithoutHeaderReponseJson(requestUrl, params, new BaseHttpQueryCallback() {

            @Override
            public void handleBaseHttpQueryResult(int result, String message, JSONObject response,
                                                  AjaxStatus ajaxStatus) {

                // On a transport failure the base result and message are passed on with null data,
                // and the body is never parsed.
                if (result != 0) {
                    callback.handleBaseJsonObjectHttpQueryResult(result, message, null);
                    return;
                }

                try {
                    // getInt throws when return_code is missing or not numeric, which leads to the
                    // catch below.
                    int code = response.getInt("return_code");
                    String msg = response.optString("return_message");
                    // A non-blank top-level ErrHint wins over return_message: return_message
                    // "fail" with ErrHint "bad code" yields "bad code".
                    String errHint = response.optString("ErrHint");
                    if (!StringUtil.isBlank(errHint)) {
                        msg = errHint;
                    }

                    JSONObject data = null;
                    if (!response.isNull("data")) {
                        // getJSONObject throws if data is not an object, which also ends in
                        // AK_BASE_ERR_JSON.
                        data = response.getJSONObject("data");
                        // data.ErrHint is used only for a failure code with no message so far, so
                        // a success reply never takes its message from data.
                        if ((0 != code) && StringUtil.isBlank(msg) && data.has("ErrHint")) {
                            msg = data.getString("ErrHint");
                        }
                    }
                    callback.handleBaseJsonObjectHttpQueryResult(code, msg, data);

                } catch (Exception exc) {
                    // The whole reply body is logged to help diagnose the parse failure.
                    Log.e(TAG, "parse json [" + response + "] exception: ", exc);

                    callback.handleBaseJsonObjectHttpQueryResult(
                            ErrorCodeConstants.AK_BASE_ERR_JSON,
                            ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON),
                            null);
                }
            }
        });
    }

    /**
     * Same flow as requestByGet, except data must be a JSON array and there is no data.ErrHint
     * fallback.
     */
    protected void requestByGetWithJsonArrayData(String requestUrl, int tokenType, Map<String, String> params, final BaseJsonArrayHttpQueryCallback callback) {

        if (null == callback) {
            return;
        }

        if (null == params) {
            params = new HashMap<String, String>(0);
        }

        fillParams(params, tokenType);

        super.requestByGetWithoutHeaderReponseJson(requestUrl, params, new BaseHttpQueryCallback() {

            @Override
            public void handleBaseHttpQueryResult(int result, String message, JSONObject response,
                                                  AjaxStatus ajaxStatus) {

                if (result != 0) {
                    callback.handleBaseJsonArrayHttpQueryResult(result, message, null);
                    return;
                }

                try {
                    int code = response.getInt("return_code");
                    String msg = response.optString("return_message");
                    String errHint = response.optString("ErrHint");
                    if (!StringUtil.isBlank(errHint)) {
                        msg = errHint;
                    }

                    JSONArray data = null;
                    if (!response.isNull("data")) {
                        // An object-valued data makes getJSONArray throw, so the caller gets
                        // AK_BASE_ERR_JSON.
                        data = response.getJSONArray("data");
                    }
                    callback.handleBaseJsonArrayHttpQueryResult(code, msg, data);

                } catch (Exception exc) {
                    Log.e(TAG, "parse json [" + response + "] exception: ", exc);

                    callback.handleBaseJsonArrayHttpQueryResult(
                            ErrorCodeConstants.AK_BASE_ERR_JSON,
                            ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON),
                            null);
                }
            }
        });
    }

    /**
     * POST with Object-valued parameters, whose body goes to the callback as a string without
     * envelope parsing. fillObjParams adds a ticket whatever tokenType is, unlike the GET paths.
     */
    public void realRequestByPost(String requestUrl,
                                  int tokenType,
                                  Map<String, Object> params,
                                  final BaseHttpQueryStringCallback callback) {

        fillObjParams(params, tokenType);

        super.requestByPostWithHeaderResponseString(requestUrl, params, new HashMap<String, String>(0),
                null, callback);
    }

    /**
     * Blocking GET that returns the base HttpResult as is, with no envelope parsing.
     */
    public HttpResult syncRequestByGet(String url,
                                       int tokenType,
                                       Map<String, String> params) {

        if (null == params) {
            params = new HashMap<String, String>(0);
        }

        fillParams(params, tokenType);

       return super.syncRequestByGet(url, params);
    }

    /**
     * Blocking POST with the same parameter filling as syncRequestByGet.
     */
    public HttpResult syncRequestByPost(String url,
                                             int tokenType,
                                             Map<String, String> params) {

        if (null == params) {
            params = new HashMap<String, String>(0);
        }

        fillParams(params, tokenType);

        return super.syncRequestByPost(url, params);
    }

    /**
     * Same as syncRequestByPost, but sent through the base class's HttpURLConnection path.
     */
    public HttpResult syncRequestByPostWithHttpURLConnection(String url,
                                                                  int tokenType,
                                                                  Map<String, String> params) {

        if (null == params) {
            params = new HashMap<String, String>(0);
        }

        fillParams(params, tokenType);

        return super.syncRequestByPostWithHttpURLConnection(url, params);
    }

    /**
     * A tokenType of zero or less leaves params untouched: no ticket, netFlag or sequence is
     * added.
     */
    protected void fillParams(Map<String, String> params, int tokenType) {
        if (tokenType <= 0) {
            return;
        }

        Log.d(TAG, "fillParams");
        if (null == params) {
            params = new HashMap<String, String>(0);
        }
        // A fresh sequence is drawn on every call, but it is only used when the caller has not set
        // one.
        String seq = "" + AkCommonUtils.getNewSeq();
        String netFlag = AkCommonUtils.getNetworkStatus();

        AkTokenGenerater akTokenGenerater = new AkTokenGenerater();

        // The ticket for this context and tokenType replaces any ticket already in the map.
        String ticket = akTokenGenerater.getToken(mCtx, tokenType);
        params.put("ticket", ticket);
        params.put("netFlag", netFlag);
        if (!params.containsKey("sequence")) {
            params.put("sequence", seq);
        }
    }

    /**
     * Object-map counterpart of fillParams; it has no tokenType check, so a ticket is always
     * requested and added.
     */
    protected void fillObjParams(Map<String, Object> params, int tokenType) {
        if (null == params) {
            params = new HashMap<String, Object>(0);
        }

        String seq = "" + AkCommonUtils.getNewSeq();
        String netFlag = AkCommonUtils.getNetworkStatus();

        String ticket = "";
        AkTokenGenerater akTokenGenerater = new AkTokenGenerater();
        ticket = akTokenGenerater.getToken(mCtx, tokenType);
        params.put("ticket", ticket);
        params.put("netFlag", netFlag);
        if (!params.containsKey("sequence")) {
            params.put("sequence", seq);
        }
    }
}
