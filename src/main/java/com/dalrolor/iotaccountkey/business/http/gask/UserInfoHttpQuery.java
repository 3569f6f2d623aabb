/*
 * Fetches a user's profile and a paged experience log from the gask service, and turns the JSON
 * replies into UserInfo and ExpInfo objects for a callback. Both parsers accept two reply shapes:
 * a wrapper carrying Code, Message and a Data payload, or the bare payload itself, in which case
 * the transport's code and message are reported. Every field is read with a throwing getter, so
 * one missing or mistyped field fails the whole reply with AK_BASE_ERR_JSON. Transport errors pass
 * through with their own code.
 */
package com.dalrolor.iotaccountkey.business.http.gask;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.constants.ErrorCodeConstants;
import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.iotaccountkey.business.model.gask.ExpInfo;
import com.dalrolor.iotaccountkey.business.model.gask.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoHttpQuery extends BaseGaskHttpQuery {

    public UserInfoHttpQuery(Context context) {
        super(context);
    }

    /**
     * Requests one user's profile by GET with userid and gameNo. The result object is null on any
     * error, and also when a wrapped reply has no Data.
     */
    public void requestUserInfo(final BaseObjectHttpQueryCallback<UserInfo> callback, int gameNo, int userId) {
        if (null == callback) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>(0);
        params.put("userid", (userId + ""));
        params.put("gameNo", (gameNo + ""));
        requestByGetWithoutHeaderReponseJson("http://gask.example/handlerv2/GetUserInfo", params, new BaseHttpQueryCallback() {
            @Override
            public void handleBaseHttpQueryResult(int errorCode, String errorMessage, JSONObject result, AjaxStatus status) {
                if (errorCode == 0) {
                    try {
                        JSONObject dataLine = null;
                        int resultCode = 0;
                        String resultMessage = "";
                        // The presence of Code decides the shape. In the bare case the reply
                        // itself is the user, and resultCode is the transport code, which is 0 on
                        // this branch.
                        if (result.has("Code")) { // 带Code的包装结构，用户信息在Data中
                            resultCode = result.getInt("Code");
                            resultMessage = result.getString("Message");
                            if (result.has("Data")) {
                                dataLine = result.getJSONObject("Data");
                            }
                        }
                        else { // 直接返回用户信息
                            resultCode = errorCode;
                            resultMessage = errorMessage;
                            dataLine = result;
                        }
                        UserInfo userInfo = null;
                        if (null != dataLine) {
                            userInfo = new UserInfo();

                            // All nine fields are required. For example, a reply lacking LogoId
                            // throws here, and the callback then gets AK_BASE_ERR_JSON with a null
                            // user, not a partly filled one.
                            userInfo.setUserId(dataLine.getInt("UserId"));
                            userInfo.setNickname(dataLine.getString("NickName"));
                            userInfo.setGM(dataLine.getBoolean("IsGM"));
                            userInfo.setExpertByGame(dataLine.getBoolean("IsExpertByGame"));
                            userInfo.setLogoId(dataLine.getInt("LogoId"));
                            userInfo.setLevelName(dataLine.getString("LevelName"));
                            userInfo.setExp(dataLine.getInt("Exp"));
                            userInfo.setNextExp(dataLine.getInt("NextExp"));
                            userInfo.setMoney(dataLine.getInt("Money"));
                        }
                        callback.handleBaseObjectHttpQueryResult(resultCode, resultMessage, userInfo);
                    } catch (Exception e) {
                        callback.handleBaseObjectHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON), null);
                    }
                } else {
                    callback.handleBaseObjectHttpQueryResult(errorCode, errorMessage, null);
                }
            }
        });
    }

    /**
     * Requests one page of a user's experience log; pageIndex and pageSize are sent as given. The
     * list passed back is never null, and it is empty on transport errors.
     */
    public void requestUserExpList(final BaseListHttpQueryCallback<ExpInfo> callback, int gameNo, int pageIndex, int pageSize, int userId) {
        if (null == callback) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>(0);

        params.put("gameNo", (gameNo + ""));
        params.put("pageIndex", (pageIndex + ""));
        params.put("pagesize", (pageSize + ""));
        params.put("UserId", (userId + ""));
        requestByGetWithoutHeaderReponseString("http://gask.example/handlerv2/GetUserLog", params, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int errorCode, String errorMessage, String result, AjaxStatus status) {
                List<ExpInfo> expList = new ArrayList<ExpInfo>(0);
                if (errorCode == 0) {
                    try {
                        // 结果可能是JSONArray，也可能是带Code的JSONObject
                        JSONArray dataLine = null;
                        int resultCode = 0;
                        String resultMessage = "";
                        // The reply is parsed as an array first. "[]" succeeds with code 0 and an
                        // empty list; {"Code":1,"Message":"m"} fails here, is read as an object in
                        // the next step, and, having no Data, yields code 1 with an empty list.
                        try {
                            dataLine = new JSONArray(result);
                        } catch (Exception e) {
                            // 不是JSONArray，下面按JSONObject解析
                        }
                        if (null == dataLine) {
                            JSONObject jsonResult = new JSONObject(result);
                            resultCode = jsonResult.getInt("Code");
                            resultMessage = jsonResult.getString("Message");
                            if (jsonResult.has("Data")) {
                                // getJSONArray throws if Data is present but not an array, which
                                // goes to the outer catch.
                                dataLine = jsonResult.getJSONArray("Data");
                            }
                        }
                        else {
                            resultCode = errorCode;
                            resultMessage = errorMessage;
                        }
                        if (null != dataLine) {
                            for (int i = 0; i < dataLine.length(); ++i) {
                                JSONObject jsonObj = dataLine.getJSONObject(i);

                                ExpInfo expInfo = new ExpInfo();

                                expInfo.setTypeName(jsonObj.getString("TypeName"));
                                expInfo.setId(jsonObj.getInt("Id"));
                                expInfo.setUserId(jsonObj.getInt("UserId"));
                                expInfo.setType(jsonObj.getInt("Type"));
                                expInfo.setExp(jsonObj.getInt("Exp"));
                                expInfo.setMoney(jsonObj.getInt("Money"));
                                // The Date string goes through
                                // StringUtils.ConvertJSONDateToJSDateObject before it is stored; a
                                // missing Date key throws before that call.
                                expInfo.setDate(StringUtils.ConvertJSONDateToJSDateObject(jsonObj.getString("Date")));
                                expInfo.setContent(jsonObj.getString("Content"));
                                expInfo.setArticleId(jsonObj.getInt("ArticleId"));

                                expList.add(expInfo);
                            }
                        }

                        callback.handleBaseListHttpQueryResult(resultCode, resultMessage, expList);
                    } catch (Exception e) {
                        // expList is the same list the loop filled, so entries parsed before the
                        // failing one are still handed over with the error code.
                        callback.handleBaseListHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON), expList);
                    }
                } else {
                    callback.handleBaseListHttpQueryResult(errorCode, errorMessage, expList);
                }
            }
        });
    }
}
