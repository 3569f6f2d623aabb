/*
 * Gives channel adapters shared behaviour. Engine, environment, area, ticket and configuration
 * calls are passed to GamePlus, while initialize, getChannelCode, login, logout, destroy and the
 * six-argument pay are left for subclasses. GamePlus results come back through doCallback, which
 * rewrites the message with ErrorCodeUtil and, when an Activity is given, delivers the Callback on
 * that activity's UI thread. doExtend answers the role-submit and role-create commands with
 * success at once, then posts an encrypted role report; it answers any other command as
 * unsupported. The lifecycle hooks here only log, so subclasses override the ones they need.
 */
package com.dalrolor.ghome.sdk.common;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.api.impl.network.GLPostRequest;
import com.dalrolor.iotplus.api.impl.network.GLRequestExecutor;
import com.dalrolor.iotplus.callback.ConfigurationCallback;
import com.dalrolor.iotplus.callback.GetTicketCallback;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.log.LogDebugger;
import com.dalrolor.iotplus.util.AlertAndToastUtil;
import com.dalrolor.iotplus.util.DESUtil;
import com.dalrolor.iotplus.util.EncoderUtil;
import com.dalrolor.iotplus.util.ErrorCodeUtil;
import com.dalrolor.iotplus.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GHomeApiBase implements IGHomeApi {


	@Override
	public void setGameEngine(String gameEngine) {
		LogDebugger.println("GHomeApiBase.setGameEngine() -> gameEngine=" + gameEngine);
		GamePlus.setGameEngine(gameEngine);
		LogDebugger.println("GHomeApiBase.setGameEngine() -> end");
	}

	@Override
	public void setReleaseEnvironment(boolean releaseEnvironment) {
		LogDebugger.println("GHomeApiBase.setReleaseEnvironment() -> release=" + releaseEnvironment);

		GamePlus.setReleaseEnvironment(releaseEnvironment);
		LogDebugger.println("GHomeApiBase.setReleaseEnvironment() -> end");
	}

	@Override
	public void loginArea(final Activity activity, final String falcoZoneId) {
		LogDebugger.println("GHomeApiBase.loginArea() -> areaId=" + falcoZoneId);
		// GamePlus is called later, on the UI thread, and loginArea returns before that runs.
		// activity is dereferenced here, so a null activity throws.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GamePlus.my_setGameArea(activity, falcoZoneId);
				LogDebugger.println("GHomeApiBase.loginArea() -> end");
			}
		});

	}

	@Override
	public void switchAccount(final Activity activity, final Callback callback) {
		LogDebugger.println("GHomeApiBase.switchAccount() -> ");
		// The logout result is ignored: login starts whatever code logout reports, and the
		// caller's callback gets only the login result.
		logout(activity, new Callback() {

			@Override
			public void callback(int code, String msg, Map<String, String> data) {
				login(activity, callback);
				LogDebugger.println("GHomeApiBase.switchAccount() -> end");
			}
		});
	}

	@Override
	public void getTicket(final Activity activity, final String appId, final String areaId, final Callback callback) {
		LogDebugger.println("GHomeApiBase.getTicket() ->appId=" + appId + " areaId=" + areaId);
		final GetTicketCallback getTicketCallback = new GetTicketCallback() {

			@Override
			public void callback(int code, String message, Map<String, String> userinfo) {
				// The 5 and the empty string fill the unused slots of the eight-argument
				// doCallback, which passes on only code, message and userinfo.
				doCallback(activity, callback, 5, message, "",code, message, userinfo);
			}
		};
		// With an Activity, the GamePlus request is posted to the UI thread. Without one it runs
		// on the calling thread, and GamePlus receives a null activity.
		if(activity!=null){
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					GamePlus.my_getTicket(activity, appId, areaId, getTicketCallback);
				}
			});
		}
		else{
			GamePlus.my_getTicket(activity, appId, areaId, getTicketCallback);
		}
	}

	@Override
	public void pause(Activity activity) {
		LogDebugger.println("GHomeApiBase.pause()");
	}

	@Override
	public void resume(Activity activity) {
		LogDebugger.println("GHomeApiBase.resume()");
	}

	@Override
	public void stop(Activity activity) {
		LogDebugger.println("GHomeApiBase.stop()");
	}

	@Override
	public void start(Activity activity) {
		LogDebugger.println("GHomeApiBase.start()");
	}

	@Override
	public void restart(Activity activity) {
		LogDebugger.println("GHomeApiBase.restart()");
	}

	@Override
	public void create(Activity activity) {
		LogDebugger.println("GHomeApiBase.create()");
	}


	@Override
	public void showFloatIcon(final Activity activity, boolean show, int iconPosition) {
		LogDebugger.println("GHomeApiBase.showFloatIcon() ->show=" + show + " position=" + iconPosition);
	}

	@Override
	public void getAreaConfig(final Activity activity, final Callback callback) {
		LogDebugger.println("GHomeApiBase.getAreaConfig()");
		final ConfigurationCallback configurationCallback = new ConfigurationCallback(){

			@Override
			public void callback(int code, String message, String json) {
				// The raw configuration JSON is put under the key data, since Callback carries
				// only a string map.
				Map<String, String> userinfo = new HashMap<String, String>();
				userinfo.put("data", json);
				doCallback(activity, callback, 6, message, "", code, message, userinfo);
			}

		};
		// Same threading choice as getTicket: posted to the UI thread when an Activity exists,
		// otherwise run inline on the caller's thread.
		if(activity!=null){
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					GamePlus.my_getAreaConfiguration(configurationCallback);
				}
			});
		}
		else{
			GamePlus.my_getAreaConfiguration(configurationCallback);	
		}
	}

	@Override
	public void getProductConfig(final Activity activity, final Callback callback) {
		LogDebugger.println("GHomeApiBase.getProductConfig()");
		final ConfigurationCallback configurationCallback = new ConfigurationCallback(){

			@Override
			public void callback(int code, String message, String json) {
				Map<String, String> userinfo = new HashMap<String, String>();
				userinfo.put("data", json);
				doCallback(activity, callback, 7, message, "", code, message, userinfo);
			}

		};
		if(activity!=null){
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					GamePlus.my_getProductConfiguration(configurationCallback);
				}
			});
		}
		else{
			GamePlus.my_getProductConfiguration(configurationCallback);	
		}
	}

	@Override
	public void doExtend(Activity activity, int extendRequestCommand, Map<String, String> params, Callback callback) {
		LogDebugger.println("GHomeApiBase.doExtend() ->command=" + extendRequestCommand + " params=" + params);
		Map<String, String> userinfo = new HashMap<String, String>();
		String areaId = "";
		String level = "";
		String roleName = "";
		String from = "";
		// Only the two role commands set needReportRole and from: from is 2 for a data submit and
		// 1 for a new role. The flag decides whether the report branch below runs and returns
		// early.
		Boolean needReportRole = false;
		switch (extendRequestCommand) {
		case IGHomeApi.EXTEND_COMMAND_SUBMIT_EXTEND_DATA:
			// A null map is rejected with ERROR_PARAMS_ERROR before anything is read, and no
			// report is sent.
			if(params==null){
				doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR,Constants.getErrorMsg(Constants.ERROR_PARAMS_ERROR), new HashMap<String, String>());
				return;
			}
			// remove takes ucAction out of the caller's own map, so the entry is gone from that
			// map after this call.
			String ucAction = params.remove("ucAction");
			String json = params.get("data") == null ? "" : params.get("data");
			JSONObject jsonObj = null;
			try {
				// A missing data entry becomes the empty string, which is not valid JSON. The
				// exception is only printed, areaId, level and roleName stay empty, and the code
				// goes on to the report step with those empty values.
				jsonObj = new JSONObject(json);
				// optString gives an empty string for an absent key, so {"zoneId":"7"} yields
				// areaId 7 with empty level and roleName.
				areaId = jsonObj.optString("zoneId"); 
				level = jsonObj.optString("roleLevel");
				roleName = jsonObj.optString("roleName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 打印去掉ucAction后的json字符串
			LogDebugger.println("GHomeApiBase.doExtend() ->json after delete ucAction : " + jsonObj);
			LogDebugger.println("GHomeApiBase.doExtend()->SUBMIT_EXTEND_DATA");
			// Success is sent to the caller before the role report is posted, so the callback
			// never reflects whether the report succeeded.
			doCallback(activity, callback, 0, "", userinfo);
			needReportRole = true;
			from = "2";
			break;

		case IGHomeApi.EXTEND_COMMAND_CREATE_NEW_ROLE:
			if(params==null){
				doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR,Constants.getErrorMsg(Constants.ERROR_PARAMS_ERROR), new HashMap<String, String>());
				return;
			}
			String ucAction1 = params.remove("ucAction");
			String json1 = params.get("data") == null ? "" : params.get("data");
			JSONObject jsonObj1 = null;
			try {
				// Same parsing as the submit case; only the from value set below differs.
				jsonObj1 = new JSONObject(json1);
				areaId = jsonObj1.optString("zoneId"); 
				level = jsonObj1.optString("roleLevel");
				roleName = jsonObj1.optString("roleName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 打印去掉ucAction后的json字符串
			LogDebugger.println("GHomeApiBase.doExtend() ->json after delete ucAction : " + jsonObj1);
			LogDebugger.println("GHomeApiBase.doExtend()->CREATE_NEW_ROLE");
			doCallback(activity, callback, 0, "", userinfo);
			needReportRole = true;
			from = "1";
			break;
		default:
			break;
		}		
		//上报角色信息
		if(needReportRole == true){ 
			// The signed string lists keys in alphabetical order with raw values. For zone 7,
			// level 10, role Hero, from 2 it is areaId=7&from=2&level=10&roleName=Hero. The
			// encrypted body below uses another key order, with each value passed through
			// EncoderUtil.encode.
			String reportSign = SignUtil.sign("areaId=" +  areaId + "&from="+ from + "&level="+ level + "&roleName="+ roleName);
			String reportPre = "roleName="+EncoderUtil.encode(roleName)+"&level="+EncoderUtil.encode(level)+"&from="+EncoderUtil.encode(from)+"&areaId="+EncoderUtil.encode(areaId);
			String reportBase64 = "";
			try{
				// The body is the query string encrypted by DESUtil.des3encrypt with
				// Config.RANDOM_KEY. If that throws, reportBase64 keeps its initial empty value.
				reportBase64 = DESUtil.des3encrypt(reportPre, Config.RANDOM_KEY);
			}catch (Exception e) {
				e.printStackTrace();
			}
			if ("" == reportBase64) {
				return;
			}
			// The POST runs asynchronously. Its success or failure is only logged and never
			// reaches the caller's callback.
			GLRequestExecutor.doAsync(new GLPostRequest(getReportUrl(), reportBase64, reportSign) {
			
				@Override
				protected void onSuccess(Map<?, ?> map) {
					super.onSuccess(map);
					LogDebugger.println("角色信息上报成功");
				}
				@Override
				protected void onFailure(Map<?, ?> map) {
					super.onFailure(map);
					LogDebugger.println("角色信息上报失败："+map.get("message").toString());
				}
			}
			);
			needReportRole=false;
			// Returning here keeps the role commands from falling through to the
			// unsupported-operation answer below.
			return;
		}
	
		//回调操作不支持
		userinfo.put("doExtendRequestCommand", String.valueOf(extendRequestCommand));
		// With no callback, nothing more happens.
		if(callback==null)return;
		doCallback(activity, callback, Constants.ERROR_OPERATION_NOT_SUPPORTED, Constants.getErrorMsg(Constants.ERROR_OPERATION_NOT_SUPPORTED), userinfo);	
	}

	@Override
	public void onNewIntent(Intent intent){
		LogDebugger.println("GHomeApiBase.onNewIntent()");
	}

	@Override
	public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
		LogDebugger.println("GHomeApiBase.onActivityResult()");
	}

	/**
	 * Works like doCallback but also shows the rewritten message through AlertAndToastUtil, with a
	 * display type that ErrorCodeUtil picks from the code. The message is shown from the calling
	 * thread, while the callback is posted to the UI thread. With no Activity there is no message,
	 * only a direct callback on the caller's thread.
	 */
	protected static void doToastAndCallback(final Activity activity, final Callback callback, final int errorCode, final String errorMsg, final Map<String, String> params){
		LogDebugger.println("GHomeApiBase.doToastAndCallback() -> code=" + errorCode + " msg=" + errorMsg + " data=" + params);
		final String newMsg = ErrorCodeUtil.getMessageByErrorCode(String.valueOf(errorCode), errorMsg);
		if(activity != null){
			AlertAndToastUtil.showMessage(activity, newMsg, ErrorCodeUtil.getTypeByErrorCode(String.valueOf(errorCode)));
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(callback != null){
						callback.callback(errorCode, newMsg, params);
					}
				}
			});
		}else{
			if(callback != null){
				callback.callback(errorCode, newMsg, params);
			}
		}
	}
	/**
	 * fbCode, fbMsg and testString are dropped; only errorCode, errorMsg and params reach the
	 * five-argument form.
	 */
	protected static void doToastAndCallback(final Activity activity, final Callback callback, int fbCode, final String fbMsg, String testString, int errorCode, final String errorMsg, final Map<String, String> params){
		doToastAndCallback(activity, callback, errorCode, errorMsg, params);	
	}
	/**
	 * As with the overload above, only the last three values are passed on; the first code and
	 * message are ignored.
	 */
	protected static void doCallback(final Activity activity, final Callback callback, int fbCode, final String fbMsg, String testString, int errorCode, final String errorMsg, final Map<String, String> params){
		doCallback(activity, callback, errorCode, errorMsg, params);	
	}
	/**
	 * The message goes through ErrorCodeUtil.getMessageByErrorCode with the code as a string, so
	 * the text the callback receives may differ from errorMsg. With an Activity the callback runs
	 * later on that activity's UI thread; without one it runs synchronously on the caller's
	 * thread. A null callback is allowed and is skipped.
	 */
	protected static void doCallback(final Activity activity, final Callback callback, final int errorCode, final String errorMsg, final Map<String, String> params){
		LogDebugger.println("GHomeApiBase.doCallback() -> activity="+activity+" callback="+callback+"code="+errorCode+" msg="+errorMsg+" data="+params);
		final String newMsg = ErrorCodeUtil.getMessageByErrorCode(String.valueOf(errorCode), errorMsg);
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(callback != null){
						callback.callback(errorCode, newMsg, params);
					}
				}
			});
		}else{
			if(callback != null){
				callback.callback(errorCode, newMsg, params);
			}
		}
	}
	
	@Override
	public void pay(Activity activity, String amount, String productCode, String productName, String productDesc,String extraInfo, Callback callback) {
		LogDebugger.println("GHomeApiBase.pay()");
	}
	
	private static final String getReportUrl() {
    	// The report endpoint is this path appended to Config.DOMAIN.
    	String uri = "/v1/account/reportRole";
    	return Config.DOMAIN + uri;
    }
	/**
	 * 打点上报，此处为空实现
	 */
	public static void logReport(Activity activity,int reportId,int areaId, String openAreaName, String roleName) {
	   
	}

}
