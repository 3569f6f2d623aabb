/*
 * Sends client usage-step events to a logging endpoint as fire-and-forget GET requests. Callers
 * give a step name, usually one of the STEP_NAME constants, plus up to three free extra values.
 * fillParams then adds fixed product and log ids, the current time, the encrypted phone number,
 * the app version and device and network details to the same map. The server's reply is ignored.
 */
package com.dalrolor.iotaccountkey.business.http.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.login.LoginManageUtil;
import com.dalrolor.whq.android.util.AppUtil;
import com.dalrolor.whq.android.util.DeviceUtil;
import com.dalrolor.whq.android.util.NetworkUtil;
import com.dalrolor.whq.android.util.StringUtil;
import com.dalrolor.whq.android.util.code.des.DesEcbUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日志上传接口
 */
public class SubmitLogHttpQuery extends BaseHttpQuery {

	/** 产品ID **/
	private static final String PARAM_PRODUCT_ID_VALUE = "ghome";

    /** 日志ID: client **/
    private static final String PARAM_LOG_ID_VALUE = "client";

	/**
	 * DES加密Key值
	 */
	private static final String DES_KEY = "CHANGEME";

	/**
	 * Each step-name constant holds the same text as its suffix, and it is sent as StepName.
	 */
	public static final String STEP_NAME_Mine_CallCrmPhone = "Mine_CallCrmPhone";
	public static final String STEP_NAME_Mine_CallCrmVipPhone = "Mine_CallCrmVipPhone";

	public static final String STEP_NAME_DownApp_TryDown = "DownApp_TryDown";
	public static final String STEP_NAME_DownApp_TryUpdate = "DownApp_TryUpdate";

	public static final String STEP_NAME_Login_ExceptionCallCrmPhone = "Login_ExceptionCallCrmPhone";
	public static final String STEP_NAME_Login_ExceptionCallCrmVipPhone = "Login_ExceptionCallCrmVipPhone";
	public static final String STEP_NAME_Acccount_LockSafetySwitchAgain = "Acccount_LockSafetySwitchAgain";
	public static final String STEP_NAME_Login_ExceptionLockDianquanSwitch = "Login_ExceptionLockDianquanSwitch";
	public static final String STEP_NAME_Login_ExceptionEditStaticPwd = "Login_ExceptionEditStaticPwd";

	public static final String STEP_NAME_Privilege_OpenApp = "Privilege_OpenApp";

	public static final String STEP_NAME_Recommend_Gspot = "Recommend_Gspot";
	public static final String STEP_NAME_Recommend_Mobile_Homepage = "Recommend_Mobile_Homepage";
	public static final String STEP_NAME_Recommend_Serial_Detailpage = "Recommend_Serial_Detailpage";
	public static final String STEP_NAME_Recommend_Share = "Recommend_Share";
	public static final String STEP_NAME_Recommend_Ads = "Recommend_Ads";
	public static final String STEP_NAME_Recommend_Gift_Homepage = "Recommend_Gift_Homepage";
	public static final String STEP_NAME_Recommend_Gift_GiftDetailPage = "Recommend_Gift_GiftDetailPage";
	public static final String STEP_NAME_Recommend_Serials_Homepage = "Recommend_Serials_Homepage";
	public static final String STEP_NAME_Recommend_Assistant_Homepage = "Recommend_Assistant_Homepage";
	public static final String STEP_NAME_Recommend_PC_Homepage = "Recommend_PC_Homepage";
	public static final String STEP_NAME_Recommend_Homepage = "Recommend_Homepage";

	private static final String TAG = SubmitLogHttpQuery.class.getSimpleName();

    public SubmitLogHttpQuery(Context ctx) {
        super(ctx);
    }

	/**
	 * Shorthand for an event with no extras; the three extend fields are sent as empty strings,
	 * not left out.
	 */
	public void requestSubmitLog(String stepName) {
		requestSubmitLog(stepName, "", "", "");
	}

    /**
     * The caller's four values go in first, and fillParams adds the shared fields to the same map
     * before it is sent.
     */
    public void requestSubmitLog(String stepName, String extend1, String extend2, String extend3) {
        String requestUrl = "http://api.g.service.example/log/setLog";

        Map<String, String> params = new HashMap<String, String>(0);
		params.put("StepName", stepName);
		params.put("Extend1", extend1);
		params.put("Extend2", extend2);
		params.put("Extend3", extend3);

        fillParams(params);

        // The callback is empty, so neither success nor failure is reported or retried.
        super.requestByGetWithoutHeaderReponseJson(requestUrl, params, new BaseHttpQueryCallback() {

            @Override
            public void handleBaseHttpQueryResult(int result, String message, JSONObject response,
                                                  AjaxStatus ajaxStatus) {

            }
        });
    }
    
    /**
     * Writes the shared fields into the given map in place; its only caller passes a non-null map.
     */
    private void fillParams(Map<String, String> params) {
        if (null == params) {
            params = new HashMap<String, String>(0);
        }
        
        // A new formatter is built on each call; the 24-hour local time it yields fills both
        // LogTime and UserLocalTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curTime = sdf.format(new Date());

        params.put("ProductId", PARAM_PRODUCT_ID_VALUE);
        params.put("LogId", PARAM_LOG_ID_VALUE);
        params.put("SessionId", "");
        // Every event is sent with ReturnCode 0 and with empty session, message, comment and flow
        // fields.
        params.put("ReturnCode", "0");
        params.put("ReturnMsg", "");
        params.put("ReturnComment", "");
        params.put("FlowId", "");
        params.put("LogTime", curTime);
        
        // The phone number goes out DES-ECB encrypted with DES_KEY; a blank number or a failed
        // encryption sends an empty string, and the failure is only logged.
        String phone = LoginManageUtil.getPhoneNum();
        String phoneVal = "";
        if (StringUtil.isNotBlank(phone)) {
        	try {
				phoneVal = DesEcbUtil.encryptDES(phone, DES_KEY);
			} catch (Exception e) {
				Log.e(TAG, "encrypt phonenum exception: ", e);
			}
        }
        params.put("Phone", phoneVal);
        
        params.put("Mid", "");
        params.put("Pt", "");
        params.put("SndaId", "");
        
        // AppName reuses the product id value.
        params.put("AppName", PARAM_PRODUCT_ID_VALUE);
        params.put("AppVersion", (AppUtil.getVersionName(mCtx)));
        params.put("SystemType", "android");
        params.put("UserIp", "");
        params.put("UserX", "");
        params.put("UserY", "");
        params.put("UserLocalTime", curTime);
        // Device identifiers and network type come from the shared utilities using this query's
        // context.
        params.put("MacId", DeviceUtil.getLocalMacAddress(mCtx));
        params.put("MachineId", DeviceUtil.getImei(mCtx));
        params.put("NetType", NetworkUtil.getNetworkType(mCtx));
        params.put("MobileCompany", "");
        // SystemVersion is the Android release string, such as "8.1.0".
        params.put("SystemVersion", Build.VERSION.RELEASE);
    }

}
