package com.dalrolor.ghome.sdk;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.ghome.sdk.common.Constants;
import com.dalrolor.ghome.sdk.common.GHomeApiBase;
import com.dalrolor.ghome.sdk.common.IGHomeApi;
import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.ConfigurationCallback;
import com.dalrolor.iotplus.callback.GlobalCallback;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.LogoutCallback;
import com.dalrolor.iotplus.callback.PayCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.log.LogDebugger;
import com.dalrolor.iotplus.util.AgreementUtil;
import com.dalrolor.iotplus.util.ErrorCodeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over GamePlus. All state flags are static, so every GHome instance shares the same init
 * and login state.
 */
public final class GHome extends GHomeApiBase {

	private static final String CHANNEL_MARKET_CODE = "A1";

	private static GHome instance;
	private static boolean isPortrait;
	public static boolean isThirdLogin = false;
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static GHome getInstance() {
		if (instance == null) {
			instance = new GHome();
		}
		return instance;
	}

	private static boolean hasLoginView = false; // 是否有登录界面
	private static boolean isFullScreen = false;
	private static boolean initFlag = false;
	
	private Activity act;
	private IGHomeApi.Callback loginCallback;

	@Override
	public void initialize(final Activity activity, final String gameId, final IGHomeApi.Callback callback) {
		LogDebugger.println("GHome.initialize() -> gameId=" + gameId);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// A repeat call after a successful init reports straight away and does not fetch
				// the configuration again. Only destroy() clears the flag.
				if (initFlag) {
					doCallback(activity, callback, 0, "", new HashMap<String, String>());
					return;
				} else {
					try {
						GamePlus.setSdkVersion("3.3.2.8");
						// 开始初始化登陆账号系统
						GamePlus.my_initGame(activity, gameId);
						GamePlus.my_getAppConfiguration(activity, CHANNEL_MARKET_CODE, new ConfigurationCallback() {
							@Override
							public void callback(int code, String message, String data) {
								try {
									LogDebugger.println("GHome.initialize() -> data=" + data);
									JSONObject response = new JSONObject(data);

									int  key_logEnabled     =response.optInt("log_enable", 0);
									int  key_full_screen    =response.optInt("full_screen", 0);
									// Defaults to 1 when absent. Only the value 2 selects
									// portrait.
									int  key_portraitSwitch =response.optInt("orientation", 1);// 2为竖屏
									int  key_guestEnable    =response.optInt("guest_enable", 0);
									int  key_adBannerEnable =response.optInt("adBanner_enable", 0);
									int  key_showGAPP       =response.optInt("gapp_enable", 0);
									// This key has no explicit default, so optInt yields 0 when it
									// is missing or not numeric, which leaves fast pay disabled.
									int  key_aliFastPay     =response.optInt("aliFastPay_enable");
									int  key_showGetErroCode=response.optInt("needGetCode", 0);
									int  key_smsEnable   	=response.optInt("smsLogin_enable", 0);
									int  key_debug_enable   =response.optInt("debug_enable", 0);
									int  key_accountAppLogin_enable   =response.optInt("accountAppLogin_enable", 0);
									String key_accountAppPackageName =response.optString("accountAppPackageName", "");
									String key_accountAppDownloadUrl =response.optString("accountAppDownloadUrl", "");
									String key_agreementVersion = response.optString("agreementVersion", "1.0.0");

									// Always forced to false, whatever "full_screen" says.
									isFullScreen         = false;
									isPortrait     = key_portraitSwitch==2;
									// 控制日志打印
									GamePlus.setLogEnabled(key_logEnabled==1);
									LogDebugger.print("gameId = "+gameId+" CHANNEL_MARKET_CODE = "+CHANNEL_MARKET_CODE+" data="+data);
									// 设置是否启用游客子登陆
									GamePlus.setGuestSubLoginEnable(key_guestEnable==1);
									GamePlus.setaliFastPay(key_aliFastPay==1);
									Assembly.smsLogin_enable = key_smsEnable;
									Assembly.showGAPPEnable = key_showGAPP;
									Assembly.accountAppLogin_enable = key_accountAppLogin_enable;
									Assembly.accountAppPackageName = key_accountAppPackageName;
									Assembly.accountAppDownloadUrl = key_accountAppDownloadUrl;
									Assembly.agreementVersion = key_agreementVersion;
									if(response.has("smsCenterNo")){
										GamePlus.setSmsCenter(activity, response.optString("smsCenterNo", ""));
									}

									// The value is read through its string form, so both "30" and
									// 30 parse. An unparsable value is only printed, and the wait
									// time is left unset.
									if(response.has("loadWaitTime")){
										try {
											int loadWaitTime_s = Integer.parseInt(response.optString("loadWaitTime", ""));
											GamePlus.setLoadWaitTime(loadWaitTime_s);
										} catch (Exception e) {
											e.printStackTrace();
										}	
									}

									Assembly.adBannerEnable = key_adBannerEnable != 0;
									
									// The message prefixes are replaced only when the value is 1.
									// Nothing here restores them when it is 0.
									if(key_debug_enable==1){
										GamePlus.MSG_PROFIX = "GT_";
										GamePlus.MSG_RESETPASS = "GTP#";
										GamePlus.MSG_GUESTUPDATE = "GTU#";
									}
									
									GamePlus.my_getErrorCode(activity, gameId,CHANNEL_MARKET_CODE,key_showGetErroCode==1);
									//当协议版本发生变化的时候需要重新进行协议更新的操作
									if(AgreementUtil.isAgreementNeedUpdate(activity,Assembly.agreementVersion)){
										GamePlus.my_updateAgreement(activity);
									}

									// Set only after the configuration has been applied. Until
									// then login() answers -10869611.
									initFlag = true;
									GamePlus.my_setGlobalCallback(new GlobalCallback() {
										@Override
										public void callback(Map<?, ?> map) {

											final Activity activity_global = activity;
											final IGHomeApi.Callback callback_global = callback;
											String ERROR_INVALIDSESION			=	"-10869624";//下线

											// The code is compared as a String, so a numeric code
											// value never matches. On a lost session, the login
											// view flag is cleared so the next login() opens a new
											// view.
											if(ERROR_INVALIDSESION.equals(map.get("code")))//下线特殊处理
											{
												hasLoginView = false;
												doCallback(activity_global, callback_global, 1, "", new HashMap<String, String>());
											}

										}
									});
									
									doCallback(activity, callback, 1, "初始化成功", "", 0, "初始化成功", new HashMap<String, String>());
								} catch (JSONException e) {
									e.printStackTrace();
									// initFlag stays false on a parse failure, so initialize() can
									// be retried.
									doToastAndCallback(activity, callback, 1, "初始化失败:" + e.getMessage(), "", Constants.ERROR_INIT_FAILED, "初始化失败", new HashMap<String, String>());
								}	
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						doToastAndCallback(activity, callback, 1, "初始化失败:" + e.getMessage(), "", Constants.ERROR_INIT_FAILED, "初始化失败", new HashMap<String, String>());
						return;
					}
				}
			}
		});
	}

	@Override
	public void destroy(final Activity activity) {
		LogDebugger.println("GHome.destroy()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// 初始化Flag设为false
				initFlag = false;
				LogDebugger.println("GHome.destroy() -> end");
			}
		});

	}

	@Override
	public void login(final Activity activity, final IGHomeApi.Callback callback) {
		LogDebugger.println("GHome.login()");
		// Kept so onNewIntent() can replay this login with the same activity and callback.
		act = activity;
		loginCallback = callback;
		if (!initFlag) {
			doCallback(activity, callback, Constants.ERROR_INIT_NOT_FINISHED, "没有初始化", new HashMap<String, String>());
			return;
		} else if (hasLoginView) {
			// 页面已存在
			LogDebugger.println("login view existed");
		} else {
			// 开始登陆账号系统
			activity.runOnUiThread(new Runnable() {
				public void run() {
					hasLoginView = true;
					GamePlus.my_loginView(activity, new LoginCallback() {
						@Override
						public void callback(int code, String message, Map<String, String> result) {
							// 0 为登录成功，-100 为取消
							if (code == 0 || code == -100) {
								hasLoginView = false;
								doCallback(activity, callback, 2, message, "", code, message, result);
							}
						}
					}, isFullScreen, isPortrait);
				}
			});
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		LogDebugger.println("GHome.onNewIntent()");
		// When the intent carries thirdLogin=true, the last login() call is replayed.
		isThirdLogin = intent.getBooleanExtra("thirdLogin", false);
		if (isThirdLogin && act != null) {
			// 跳回了之前的Activity继续登陆操作
			login(act, loginCallback);
		}
	}

	@Override
	public void logout(final Activity activity, final IGHomeApi.Callback callback) {
		LogDebugger.println("GHome.logout()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GamePlus.my_logout(activity, new LogoutCallback() {
					@Override
					public void callback(int code, String message, Map<String, String> result) {
						doCallback(activity, callback, 4, message, "", code, message, result);
					}
				});
			}
		});
	}

	@Override
	public void pay(final Activity activity, final String orderId, final String areaId, final String productId, final String extend, final IGHomeApi.Callback callback) {
		// The handler is released only inside the pay callback. If that callback never fires, the
		// handler is never released.
		GHomeWXPayHandler.getInstance().handle();
		LogDebugger.println("GHome.pay() ->" + "orderId=" + orderId + " areaId=" + areaId + " productId=" + productId + " extend=" + extend);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GamePlus.my_payInGameProduct(activity, orderId, areaId, productId, extend, new PayCallback() {
					@Override
					public void callback(int code, String message, Map<String, String> result) {
						doCallback(activity, callback, 3, message, "", code, message, result);
						GHomeWXPayHandler.getInstance().destroy();
					}
				});
			}
		});
	}

	@Override
	public void pay(final Activity activity, final String orderId, final String areaId, final String itemName, final String money, final String extend, final IGHomeApi.Callback callback) {
		GHomeWXPayHandler.getInstance().handle();
		LogDebugger.println("GHome.pay() ->" + "orderId=" + orderId + " areaId=" + areaId + " itemName=" + itemName + " money=" + money + " extend=" + extend);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GamePlus.my_payInGameMoney(activity, orderId, areaId, itemName, money, extend, new PayCallback() {
					@Override
					public void callback(int code, String message, Map<String, String> result) {
						doCallback(activity, callback, 3, message, "", code, message, result);
						GHomeWXPayHandler.getInstance().destroy();
					}
				});
			}
		});
	}

	@Override
	public void doExtend(final Activity activity, final int command, final Map<String, String> params, final IGHomeApi.Callback callback) {
		LogDebugger.println("GHome.doExtend() ->" + "command=" + command + " params=" + params);
		// The base class gets a null callback, so only this method reports to the caller.
		super.doExtend(activity, command, params, null);

		Map<String, String> result = new HashMap<String, String>();
		result.put("doExtendRequestCommand", String.valueOf(command));
		
		// 1006: 设置渠道码
		if (command == EXTEND_COMMAND_SET_MARKET_CODE) {

			// A null map is rejected. A map without "marketCode" passes null to setMarketCode.
			if (params == null) {
				// 游戏传过来的参数是空的
				doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", "参数错误"), new HashMap<String, String>());
			} else {
				GamePlus.setMarketCode(params.get("marketCode"));
				doCallback(activity, callback, Constants.ERROR_CODE_SUCCESS, ErrorCodeUtil.getMessageByErrorCode("0", "操作成功"), result);}
		// 1009: 显示游客升级界面
		} else if (command == EXTEND_COMMAND_GUEST_UPGRADE) {
			GamePlus.my_guestUpgradeView(activity, new LoginCallback() {
				@Override
				public void callback(int code, String message, Map<String, String> result) {
					System.out.println("MyLoginCallback code " + code);
					if (code == 0) {
						// A success with a null result sends no callback at all.
						if (result != null) {
							doCallback(activity, callback, Constants.ERROR_CODE_SUCCESS, ErrorCodeUtil.getMessageByErrorCode("0", "升级成功"), result);
						}
					} else {
						// This `result` is the callback's own map, not the outer map that echoes
						// the command.
						doCallback(activity, callback, code, ErrorCodeUtil.getMessageByErrorCode(String.valueOf(code), message), result);
					}
				}
			}, isFullScreen, isPortrait);
		}else {
			// Unknown commands get -10869613, with the command echoed back under
			// "doExtendRequestCommand".
			doCallback(activity, callback, Constants.ERROR_OPERATION_NOT_SUPPORTED, ErrorCodeUtil.getMessageByErrorCode("-10869613", "暂不支持"), result);
		}
	}

	@Override
	public String getChannelCode() {
		// The same fixed code is sent with the configuration and error-code requests.
		return CHANNEL_MARKET_CODE;
	}
}
