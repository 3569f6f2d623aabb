/*
 * Requests platform login history for a given flag and reports back once through a callback with a
 * success flag and a list that is never null. The request helper sends a GET through a fresh
 * BaseTxzHttpQuery. The parser turns each element of the response's "LoginInfo" array into a
 * PtLoginHistoryRecord. Any parsing error surfaces as isOk false with an empty list. A null
 * context or callback makes request return at once, with no request and no callback.
 */
package com.dalrolor.iotaccountkey.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.model.PtLoginHistoryRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TxzHttpPtLoginHistoryUtil {
    /** log tag */
    private static final String TAG = "TxzHttpPtLoginHistoryUtil";

    public static void request(Context context, final CallbackLoginHistoryAppId pCallback, String loginrecordflag) {
        if (context == null || pCallback == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>(0);
        params.put("loginrecordflag", loginrecordflag);
        // A new query object is built per call, so no state is shared between requests.
        BaseTxzHttpQuery txzHttpQuery = new BaseTxzHttpQuery(context);
        txzHttpQuery.requestByGet("http://keys.api.example/fk/yaoshi/historyQuery/queryPtLoginHistory",
                930, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int returnCode, String errormsg,
                            JSONObject returnJson) {

                        // isOk becomes true only when returnCode is 0 and parsing finishes without
                        // throwing; any other case reports false with an empty list.
                        boolean isOk = false;
                        List<PtLoginHistoryRecord> list = new ArrayList<PtLoginHistoryRecord>(0);
                        if (returnCode == 0) {
                            try {
                                list = parseJsonLoginRecordList(returnJson);
                                isOk = true;
                            } catch (Exception e) {
                                isOk = false;
                                Log.e(TAG, TAG + " parse json[" + returnJson + "] error: ", e);
                            }
                        }

                        if (list == null)
                            list = new ArrayList<PtLoginHistoryRecord>(0);
                        pCallback.callbackLoginHistoryAppId(isOk,list);
                    }

                });
    }

    /**
     * An absent or JSON-null LoginInfo gives an empty list. Every field is read with getString, so
     * one missing key in any element throws. A null json also throws here. The exception is
     * rethrown as a RuntimeException, which the caller turns into isOk false and an empty list.
     */
    private static List<PtLoginHistoryRecord> parseJsonLoginRecordList(JSONObject json) {
        List<PtLoginHistoryRecord> list = new ArrayList<PtLoginHistoryRecord>(0);
        try {
            if (!json.isNull("LoginInfo")) {
                JSONArray arr = json.getJSONArray("LoginInfo");
                if (arr != null) {
                    int length = arr.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = arr.getJSONObject(i);

                        PtLoginHistoryRecord item = new PtLoginHistoryRecord();

                        item.setAppid(object.getString("Appid"));
                        item.setAreaid(object.getString("Areaid"));
                        item.setClientip(object.getString("Clientip"));
                        item.setLogApp(object.getString("LogApp"));
                        item.setLogCity(object.getString("LogCity"));
                        item.setLogTime(object.getString("LogTime"));
                        item.setLogType(object.getString("LogType"));
                        item.setPtId(object.getString("PtId"));
                        item.setSndaid(object.getString("Sndaid"));

                        list.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, TAG + " parse json[" + json + "] error: ", e);
            throw new RuntimeException(e);
        }
        return list;
    }

    /**
     * The list is never null; on failure it is empty.
     */
    public interface CallbackLoginHistoryAppId{
        public void callbackLoginHistoryAppId(boolean isOk,List<PtLoginHistoryRecord> list);
    }
 }
