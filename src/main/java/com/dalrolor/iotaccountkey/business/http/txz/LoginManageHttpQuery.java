/*
 * Checks a login session with the server and, on success, saves the account's login state locally.
 * requestVerifySession sends the session id along with first-login, register, channel and
 * verification flags, and fillParams adds a network flag and a sequence. Failures are written
 * through SaveLogTask with code "802" and then reported. A success stores the phone, encryption
 * key, push address, register flag, account list, last auth time and SIM info before the callback.
 * Each outcome reaches handleLoginCallback with empty third and fourth arguments.
 */
package com.dalrolor.iotaccountkey.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.AkApplication;
import com.dalrolor.iotaccountkey.business.AkCommonUtils;
import com.dalrolor.iotaccountkey.business.PreferenceUtil;
import com.dalrolor.iotaccountkey.business.constants.ErrorCodeConstants;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.log.CollectLogUtil;
import com.dalrolor.iotaccountkey.business.log.SaveLogTask;
import com.dalrolor.iotaccountkey.business.login.LoginManageUtil;
import com.dalrolor.whq.android.util.MetaDataUtil;
import com.dalrolor.whq.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Unlike BaseTxzHttpQuery it adds no ticket; the session id is what the server checks.
 */
public class LoginManageHttpQuery extends BaseHttpQuery {

    private static final String TAG = LoginManageHttpQuery.class.getSimpleName();

	public LoginManageHttpQuery(Context ctx) {
		super(ctx);
	}

	/**
	 * loginType 300 keeps existing local data, and switchAccount skips both the isVerify flag and
	 * the phone mismatch check.
	 */
	public void requestVerifySession(final LoginManageUtil.LoginCallback callback, String sessionId, final int loginType, final boolean switchAccount) {
		if (null == callback) {
			return;
		}

		Log.d(TAG, "verifySession");

        String requestUrl = "http://yaoshi.service.example/fk/yaoshi/login";

        Map<String, String> params = new HashMap<String, String>(0);
        params.put("sessionid", sessionId);
        // FirstFlag is "1" when no user is logged in locally yet.
        if (!LoginManageUtil.isLogined()) {
        	params.put("FirstFlag", "1");
        } else {
        	params.put("FirstFlag", "0");
        }
        /* 注册标志：服务器生成注册用户token */
        params.put("RegisterFlag", "0");
        // Every "channel_" is removed from the meta-data value, so "channel_store1" becomes
        // "store1"; a blank value is sent as read.
        String channel = MetaDataUtil.readMetaDataFromApplication(mCtx, "APPLICATION_CHANNEL");
        if (StringUtil.isNotBlank(channel)) {
        	channel = channel.replaceAll("channel_", "");
        }
        params.put("channel", channel);
        
        // 如果当前登录流程不是切换登录，明确标识出需要做手机号码校验
        if (!switchAccount) {
        	// When switching accounts, isVerify is left out rather than sent as "0".
        	params.put("isVerify", "1");
        }
        
        fillParams(params);

        super.requestByGetWithoutHeaderReponseJson(requestUrl, params, new BaseHttpQueryCallback() {

            @Override
            public void handleBaseHttpQueryResult(int result, String message, JSONObject response,
                                                  AjaxStatus ajaxStatus) {
                
                Log.d(TAG, "verifySession, response received: " + (null != response));
                
                // A null body is checked before the result because the failure branch below reads
                // the body.
                if (null == response) {
                    callback.handleLoginCallback(ErrorCodeConstants.AK_BASE_ERR_HTTP_RESPONSE_NULL,
                            ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_HTTP_RESPONSE_NULL), "", "");
                    return;
                }
                
                // On a transport failure, the body's return_code and message replace the base
                // values when they parse; otherwise the base values stay.
                if (result != 0) {
                    try {
                        int code = response.getInt("return_code");
                        String msg = response.optString("return_message");
                        String errHint = response.optString("ErrHint");
                        if (!StringUtil.isBlank(errHint)) {
                            msg = errHint;
                        }

                        // A body with return_code 0 sets result to 0, so that reply goes on down
                        // the success path.
                        result = code;
                        message = msg;

                    } catch (Exception exc) {
                        Log.e(TAG, "parse json [" + response + "] exception: ", exc);
                    }
                }
                
                if (result != 0) {
                    // The failed reply is logged under code "802" before the callback, and a blank
                    // message becomes a generic "login failed" text.
                    new SaveLogTask("802", CollectLogUtil.generateWoaLogContent(response.toString())).execute();
                    if (StringUtil.isBlank(message)) {
                        message = "登录失败";
                    }
                    callback.handleLoginCallback(result, message, "", "");
                    return;
                }

                try {
                    // data, Phone, Key and Attachment are required; if one is missing, getString
                    // throws into the catch, and Key or Attachment may fail only after local data
                    // has been cleared.
                    JSONObject data = response.getJSONObject("data");
                    String phone = data.getString("Phone");

                    if (!switchAccount) {
                        // In a normal login, a stored phone that differs from the returned one
                        // ends the flow with AK_CLIENT_ERR_LOGIN_MOBILE_NOT_EQUAL, and nothing is
                        // saved.
                        String oldPhone = PreferenceUtil.getStringValue(
                                "ak_main_phonenum", null,
                                AkApplication.getApplication());
                        /* 原手机号与返回手机号不一致 */
                        if (StringUtil.isNotBlank(oldPhone) && !oldPhone.equals(phone)) {
                            callback.handleLoginCallback(
                                    ErrorCodeConstants.AK_CLIENT_ERR_LOGIN_MOBILE_NOT_EQUAL, "", "", "");
                            return;
                        }
                    }

                    // Clearing runs before the new values are written below, so they are not
                    // wiped; loginType 300 skips it.
                    if (loginType != 300) {
                        LoginManageUtil.removeLocalData(false);
                    }

                    String key = data.getString("Key");
                    String push_ip = data.getString("Attachment");

                    /* 第一次登录 */
                    if (data.has("Prompt")) {
                        String Prompt = data.getString("Prompt");
                        // This is checked before ak_main_phonenum is written below; after that
                        // write the preference would always exist and ak_not_comm could never be
                        // set.
                        if (Prompt.equals("1") && !PreferenceUtil.isPreferenceExist(
                                "ak_main_phonenum",
                                AkApplication.getApplication())) {
                            PreferenceUtil.setStringValue(
                                    "ak_not_comm", "1",
                                    AkApplication.getApplication());
                        }
                    }

                    // An empty Attachment leaves the previously stored push address in place.
                    if (null != push_ip && push_ip.length() > 0) {
                        PreferenceUtil.setStringValue(
                                "ak_main_push_ip", push_ip,
                                AkApplication.getApplication());
                    }

                    PreferenceUtil.setStringValue(
                            "ak_main_phonenum", phone,
                            AkApplication.getApplication());
                    LoginManageUtil.setLoginEncryptKey(key);

                    if (data.has("RegisterFlag")) {
                        String registerFlag = data.getString("RegisterFlag");
                        PreferenceUtil.setStringValue(
								"ak_register",
                                registerFlag, AkApplication.getApplication());

                        if (data.has("SndaIdList")) {
                            String sndaIdList = data.getString("SndaIdList");
                            // SndaIdList is read only when RegisterFlag is present, and the
                            // literal "NULL" is stored as an empty string.
                            PreferenceUtil.setStringValue(
                                    "ak_query_info_stub",
                                    ("NULL".equals(sndaIdList)) ? "" : sndaIdList,
                                    AkApplication.getApplication());
                        }
                    }

                    // Records the time of this successful authorization in milliseconds.
                    PreferenceUtil.setLongValue("txz_last_author_time",
                            System.currentTimeMillis(), AkApplication.getApplication());

                    /* 保存当前Sim卡IMSI信息 */
                    LoginManageUtil.saveLoginImsiInfo(mCtx);

                    // On success the callback gets result 0 and whatever message the base class
                    // supplied.
                    callback.handleLoginCallback(result, message, "", "");

                } catch (Exception exc) {
                    // Any JSON error, or an exception thrown while saving state, is logged both
                    // locally and under code "802" and is then reported as AK_BASE_ERR_JSON.
                    Log.e(TAG, "parse json error: ", exc);

                    new SaveLogTask("802", CollectLogUtil.generateWoaLogContent(response.toString())).execute();

                    callback.handleLoginCallback(ErrorCodeConstants.AK_BASE_ERR_JSON,
                            ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON), "", "");
                }
            }
        });
	}
	
	/*
	 * @param params 请求参数,不可为null
	 */
    private void fillParams(Map<String, String> params) {
        if (null == params) {
            params = new HashMap<String, String>(0);
        }

        // Only netFlag and sequence are added here, never a ticket; a sequence the caller already
        // set is kept.
        String seq = "" + AkCommonUtils.getNewSeq();
        String netFlag = AkCommonUtils.getNetworkStatus();

        params.put("netFlag", netFlag);
        if (!params.containsKey("sequence")) {
            params.put("sequence", seq);
        }
    }
}
