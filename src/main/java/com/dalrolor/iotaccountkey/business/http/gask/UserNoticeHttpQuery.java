/*
 * Fetches unread counts from a question-and-answer notice service and hands them to the caller as
 * a Notice. request builds GET parameters from the stored user id, the given game number and the
 * last seen id, and the base class sends them. Its callback reports either a transport failure or
 * the body's Code, Message and Data mapped onto a Notice. The LastId from each successful reply is
 * stored, so the next request sends it back.
 */
package com.dalrolor.iotaccountkey.business.http.gask;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.PreferenceUtil;
import com.dalrolor.iotaccountkey.business.constants.ErrorCodeConstants;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.Notice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 获取消息记录数
 */
public class UserNoticeHttpQuery extends BaseGaskHttpQuery {

    public UserNoticeHttpQuery(Context ctx) {
        super(ctx);
    }

    /**
     * 1、my: 发问回答数 2、home:动态消息数 3、needme:有人需要我
     * @param callback 回调接口
     */
    public void request(final BaseHttpQuery.BaseObjectHttpQueryCallback<Notice> callback, int gameNo) {
        // Without a callback nobody could receive the result, so no request is sent at all.
        if (callback == null) {
            return;
        }
        String requestUrl = "http://null.ask.service.example/handlerv2/GetGHomeCount";
        Map<String, String> params = new HashMap<String, String>(0);
        params.put("mid", PreferenceUtil.getStringValue("txz_user_mid", "", mCtx));
        params.put("gameNo", gameNo + "");
        // lastid falls back to "0" when no earlier reply has stored one.
        params.put("lastid", PreferenceUtil.getStringValue("gask_lastid", "0", null));
        super.requestByGetWithoutHeaderReponseJson(requestUrl, params, new BaseHttpQuery.BaseHttpQueryCallback() {
            @Override
            public void handleBaseHttpQueryResult(int result, String message,
                                                  JSONObject response, AjaxStatus ajaxStatus) {
                // A non-zero result is a transport-level failure from the base class; its message
                // is passed on and the body is not read.
                if (result != 0) {
                    callback.handleBaseObjectHttpQueryResult(result, message, null);
                }
                else {
                    try {
                        int code = response.getInt("Code");
                        String msg = response.getString("Message");
                        Notice notice = null;
                        // When Data is absent or JSON null, notice stays null, but the server's
                        // Code and Message are still reported.
                        if (!response.isNull("Data")) {
                            JSONObject data = response.getJSONObject("Data");
                            if (null != data) {
                                notice = new Notice();
                                // optInt yields 0 for a missing or non-numeric field, so absent
                                // counts read as zero instead of failing the parse.
                                notice.setHomeCount(data.optInt("HomeCount2"));
                                notice.setMenuCount(data.optInt("MenuCount2"));
                                notice.setMyaskCount(data.optInt("QuestionCount"));
                                notice.setMyansCount(data.optInt("AnswerCount"));
                                notice.setLastId(data.optInt("LastId"));
                                notice.setNeedMeHelpCount(data.optInt("NeedMeHelpCount"));
                                // Stores LastId for the next call: a reply with LastId 57 makes
                                // the next request send lastid=57.
                                PreferenceUtil.setStringValue("gask_lastid", notice.getLastId() + "", null);
                            }
                        }
                        callback.handleBaseObjectHttpQueryResult(code, msg,
                                notice);
                    } catch (Exception exc) {
                        callback
                                .handleBaseObjectHttpQueryResult(
                                        ErrorCodeConstants.AK_BASE_ERR_JSON,
                                        ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION
                                                .get(ErrorCodeConstants.AK_BASE_ERR_JSON), null);
                    }
                }
            }
        });
    }

}
