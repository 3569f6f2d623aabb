/*
 * Adapts the SDK interface to GamePlus for the fixed market code "A1". initialize fetches the app
 * configuration and pushes its flags into GamePlus and Assembly. It then sets initFlag, which
 * login checks. login and both pay variants first ask GamePlus for network status and branch on
 * it; login marks offline sessions with "offline"="1", and pay registers GHomeWXPayHandler before
 * the flow and removes it on each outcome. Static fields (initFlag, isPortrait, isFullScreen)
 * carry init results into later calls such as the guest upgrade in doExtend. Results go through
 * doCallback, with 1, 2, 3 and 4 as the leading argument for init, login, pay and logout.
 */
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
import com.dalrolor.iotplus.callback.my_checkNetworkStatusCallback;
import com.dalrolor.iotplus.callback.my_guestLoginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.log.LogDebugger;
import com.dalrolor.iotplus.util.AgreementUtil;
import com.dalrolor.iotplus.util.ErrorCodeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GHomeOffline extends GHomeApiBase {

	/**
	 * Lazily created by getInstance and shared by every caller.
	 */
	private static GHomeOffline instance;
	/**
	 * Set true once the configuration callback finishes, whether or not the data parsed, and
	 * cleared by destroy; initialize short-circuits and login refuses based on it.
	 */
	private static boolean initFlag = false;
	private static boolean isFullScreen = false;
	private static boolean isPortrait = false;// TRUE：竖屏 false：横屏
	/**
	 * Reset to false when the global callback reports code "-10869624".
	 */
	private static boolean hasLoginView = false;
	/**
	 * Remembered by login, even when it is rejected, so onNewIntent can replay that call.
	 */
	private Activity act;
	private IGHomeApi.Callback loginCallback;
	/**
	 * Written from the "thirdLogin" intent extra on every onNewIntent.
	 */
	public static boolean isThirdLogin = false;
	private static final String CHANNEL_MARKET_CODE = "A1";
	
	public static GHomeOffline getInstance() {
		if (null == instance) {
			instance = new GHomeOffline();
		}
		return instance;
	}

	@Override
	public void initialize(final Activity activity, final String gameId, final IGHomeApi.Callback callback) {
		LogDebugger.println("GHomeOffline.initialize() -> gameId=" + gameId);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A repeat initialize answers at once with the short doCallback form and leading
				// 0, without fetching configuration again.
				if (initFlag) {
					doCallback(activity, callback, 0, "", new HashMap());
					return;
				}
				try {
					GamePlus.setSdkVersion(Version.VERSION);
					GamePlus.my_initGame(activity, gameId);
					String channelMarketCode = CHANNEL_MARKET_CODE;
					// The request is asynchronous, so everything below, including setting
					// initFlag, happens only once this callback runs.
					GamePlus.my_getAppConfiguration(activity, channelMarketCode, new ConfigurationCallback() {
						@Override
						public void callback(int code, String msg, String data) {
							try {
								LogDebugger.println("GHome.initialize() -> data=" + data);
								JSONObject json = new JSONObject(data);
								int logEnable = json.optInt("log_enable", 0);
								int fullScreen = json.optInt("full_screen", 0);
								// Only 2 means portrait; an absent key defaults to 1, so
								// isPortrait stays false (landscape).
								int orientation = json.optInt("orientation", 1);
								int guestEnabled = json.optInt("guest_enable",0);
								int adBannerEnable = json.optInt("adBanner_enable", 0);
								int gappEnable = json.optInt("gapp_enable", 0);
								int aliFastPayEnable = json.optInt("aliFastPay_enable");
								int needGetCode = json.optInt("needGetCode", 0);
								int smsLoginEnable = json.optInt("smsLogin_enable", 0);
								int debugEnable = json.optInt("debug_enable", 0);
								int accountAppLoginEnable = json.optInt("accountAppLogin_enable", 0);
								String accountAppPackageName = json.optString("accountAppPackageName","");
								String accountAppDownloadUrl = json.optString("accountAppDownloadUrl","");
								String agreementVersion = json.optString("agreementVersion","1.0.0");
								isFullScreen = false;
								isPortrait = (orientation == 2)? true : false;
								GamePlus.setLogEnabled(logEnable == 1);
								LogDebugger.print("gameId = "+gameId+ " CHANNEL_MARKET_CODE = "+CHANNEL_MARKET_CODE+" data="+data);
								GamePlus.setGuestSubLoginEnable(guestEnabled == 1);//是否支持游客+登录
								GamePlus.setaliFastPay(aliFastPayEnable == 1);//是否支持客户端的支付宝支付
								Assembly.smsLogin_enable = smsLoginEnable; //是否支持短信登录
								Assembly.showGAPPEnable = gappEnable;//是否显示gapp登录
								Assembly.accountAppLogin_enable = accountAppLoginEnable;//是否开启账号APP登录功能
								Assembly.accountAppPackageName = accountAppPackageName;//账号APP包名
								Assembly.accountAppDownloadUrl = accountAppDownloadUrl;//账号APP下载地址
								Assembly.agreementVersion = agreementVersion;//协议版本号
								// The SMS center is only set when the key is present, so an absent
								// key leaves GamePlus as it was.
								if(json.has("smsCenterNo")){
									GamePlus.setSmsCenter(activity,json.optString("smsCenterNo", ""));//短信中心号码
								}
								//设置等待超时时间
								if(json.has("loadWaitTime")){
									try {
										// optString yields the text form even for a JSON number,
										// so 30 becomes "30" and parses to 30; a value like "abc"
										// throws, is printed and setLoadWaitTime is skipped.
										GamePlus.setLoadWaitTime(Integer.parseInt(json.optString("loadWaitTime", "")));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// Any nonzero value enables the banner, e.g. 2 counts as true.
								Assembly.adBannerEnable = (adBannerEnable==0 ? false : true);

								//启用调试模式
								if(debugEnable==1){
									// Debug mode swaps the GamePlus message prefixes for their
									// "GT" variants.
									GamePlus.MSG_PROFIX="GT_";
									GamePlus.MSG_RESETPASS="GTP#";
									GamePlus.MSG_GUESTUPDATE = "GTU#";
								}
								GamePlus.my_getErrorCode(activity,gameId, CHANNEL_MARKET_CODE,(needGetCode == 1) );
								//协议更新
								if (AgreementUtil.isAgreementNeedUpdate(activity, Assembly.agreementVersion)) {
									GamePlus.my_updateAgreement(activity);
								}
								// Set before the success callback so a login issued from inside
								// that callback passes the initFlag check.
								initFlag = true;
								GamePlus.my_setGlobalCallback(new GlobalCallback() {
									@Override
									public void callback(Map<?, ?> params) {
										// Matches the code as the string "-10869624" and then
										// reports through the short doCallback form with leading
										// 1.
										if("-10869624".equals(params.get("code"))){
											hasLoginView = false;
											doCallback(activity, callback, 1, "", new HashMap());
										}
									}
								});
								doCallback(activity, callback, 1, "初始化成功", "", 0, "初始化成功", new HashMap());
							} catch (JSONException e) {
								e.printStackTrace();
								LogDebugger.println("GHome.initialize() -> get config error but init success.gameId="+gameId);
								initFlag = true;
								doCallback(activity, callback, 1, "初始化成功", "", 0, "初始化成功", new HashMap());
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					doToastAndCallback(activity, callback, 1, "初始化失败:" + e.getMessage(), "", Constants.ERROR_INIT_FAILED, "初始化失败", new HashMap());
				}
			}
		});
	}

	@Override
	public void destroy(Activity activity) {
		LogDebugger.println("GHomeOffline.destroy()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the flag is cleared; Assembly values and the global callback stay, and the
				// next initialize fetches configuration again.
				initFlag = false;
				LogDebugger.println("GHome.destroy() -> end");
			}
		});
	}

	@Override
	public void login(final Activity activity, final IGHomeApi.Callback callback) {
		LogDebugger.println("GHomeOffline.login() ->activity=" + activity + "callback=" + callback);
		act =activity;
		loginCallback =callback;
		if (!initFlag) {
			doCallback(activity, callback, Constants.ERROR_INIT_NOT_FINISHED, "没有初始化", new HashMap());
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				my_checkNetworkStatusCallback checkNetworkCallback = new my_checkNetworkStatusCallback(){
					@Override
					public void callback(Map param) {
						// Network counts as present only when the status map holds the string "0"
						// under "code"; a null map takes the offline branch.
						if( (param!= null) && (param.get("code")!=null) && "0".equals(param.get("code")) ){
							//有网络
							LogDebugger.println("GHomeOffline.my_guestLoginWithPay() ->activity="+activity+"callback="+callback);
							// Both branches run the same guest login; the game's callback gets a
							// fresh map rather than the guest-login data.
							GamePlus.my_guestLoginWithPay(activity, new my_guestLoginCallback(){
								@Override
								public void callback(Map<?, ?> data) {
									Map params = new HashMap();
									doCallback(activity, callback, 2, "登录成功", "", 0, "登录成功", params);
								}
							});
						}
						else{
							//无网络，离线版登录
							LogDebugger.println("GHomeOffline.my_guestLoginWithPay() offline ->activity="+activity+"callback="+callback);
							GamePlus.my_guestLoginWithPay(activity, new my_guestLoginCallback(){
								@Override
								public void callback(Map<?, ?> data) {
									Map params = new HashMap();
									// Only offline logins carry this marker, so the game can tell
									// the two cases apart.
									params.put("offline","1");
									doCallback(activity, callback, 2, "登录成功", "", 0, "登录成功", params);
								}
							});
						}
					}
				};
				GamePlus.my_checkNetworkStatus(activity, checkNetworkCallback);
			}
		});
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		LogDebugger.println("GHome.onNewIntent()");
		// This replays an earlier login() call with the stored activity and callback; without one
		// there is nothing to replay.
		isThirdLogin = intent.getBooleanExtra("thirdLogin", false);
		if(isThirdLogin && act != null){
			login(act, loginCallback);
		}
	}

	@Override
	public void logout(final Activity activity, final IGHomeApi.Callback callback) {
		LogDebugger.println("GHome.logout()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GamePlus.my_logout(activity,new LogoutCallback() {
					@Override
					public void callback(int code, String msg, Map<String, String> data) {
						// GamePlus's code, message and data are forwarded unchanged.
						doCallback(activity, callback, 4, msg, "", code, msg, data);
					}
				});
			}
		});
	}

	@Override
	public void pay(final Activity activity, final String orderId, final String areaId, final String productId, final String extend, final IGHomeApi.Callback callback) {
		// The listener is installed before the network check and removed in each result branch
		// below.
		GHomeWXPayHandler.getInstance().handle();
		LogDebugger.println("GHomeOffline.pay() ->orderId="+orderId+" areaId="+areaId+" productId="+productId+" extend="+extend);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				my_checkNetworkStatusCallback checkNetworkCallback = new my_checkNetworkStatusCallback() {
					@Override
					public void callback(Map param) {
						if( (param!= null) && (param.get("code")!=null) && "0".equals(param.get("code")) ){//有网络
							LogDebugger.println("GHomeOffline.pay() ->activity="+activity+"callback="+callback);
							GamePlus.my_payInGameProduct(activity, orderId , areaId, productId, extend, new PayCallback() {
								@Override
								public void callback(int code, String msg, Map<String, String> data) {
									doCallback(activity, callback, 3, msg, "", code, msg, data);
									GHomeWXPayHandler.getInstance().destroy();
								}
							});
						}
						else{//无网络
							LogDebugger.println("GHomeOffline.pay() offline ->activity="+activity+"callback="+callback);
							String prompt = "暂不支持离线支付";
							// Without network no payment is attempted; code -1 is reported with
							// the raw network-status map as data.
							doCallback(activity, callback, 3, prompt, "", -1 ,prompt, param);
							GHomeWXPayHandler.getInstance().destroy();
						}
					}
				};
				GamePlus.my_checkNetworkStatus(activity, checkNetworkCallback);
			}
		});
	}
	
	@Override
	public void pay(final Activity activity, final String orderId, final String areaId, final String itemName, final String money, final String extend, final IGHomeApi.Callback callback) {
		GHomeWXPayHandler.getInstance().handle();
		LogDebugger.println("GHomeOffline.pay() ->orderId="+orderId+" areaId="+areaId+" itemName="+itemName+" money="+money+" extend="+extend);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				my_checkNetworkStatusCallback checkNetworkCallback = new my_checkNetworkStatusCallback() {
					@Override
					public void callback(Map param) {
						if( (param!= null) && (param.get("code")!=null) && "0".equals(param.get("code")) ){//有网络
							GamePlus.my_payInGameMoney(activity, orderId , areaId, itemName, money, extend, new PayCallback() {
								@Override
								public void callback(int code, String msg, Map<String, String> data) {
									doCallback(activity, callback, 3, msg, "", code, msg, data);
									GHomeWXPayHandler.getInstance().destroy();
								}
							});
						}
						else{//无网络
							// Without network the payment is still started, but whatever code it
							// returns is reported with the offline prompt in place of GamePlus's
							// message.
							GamePlus.my_payInGameMoney(activity, orderId , areaId, itemName, money, extend, new PayCallback() {
								@Override
								public void callback(int code, String msg, Map<String, String> data) {
									String prompt = "暂不支持离线支付";
									doCallback(activity, callback, 3, prompt, "", code, prompt, data);
									GHomeWXPayHandler.getInstance().destroy();
								}
							});
						}
					}
				};
				GamePlus.my_checkNetworkStatus(activity, checkNetworkCallback);
			}
		});
	}

	@Override
	public void doExtend(final Activity activity, final int command, final Map<String, String> params, final IGHomeApi.Callback callback) {
		LogDebugger.println("GHome.doExtend() ->command="+command+" params="+params);
		// The base class gets a null callback, so only this method reports the result.
		super.doExtend(activity, command, params, null);
		Map<String, String> data = new HashMap<String, String>();
		// Every reply from this method except the null-params error echoes the command number
		// under this key.
		data.put("doExtendRequestCommand", String.valueOf(command));
		//更换 渠道码
		if (command == EXTEND_COMMAND_SET_MARKET_CODE){
			// Null params yields error -10869612; a non-null map lacking "marketCode" still
			// reaches setMarketCode with null and reports success.
			if(params == null) {
				String code = "-10869612";
				doCallback(activity, callback, Integer.parseInt(code),ErrorCodeUtil.getMessageByErrorCode(code, "参数错误"), new HashMap());
				return;
			}
			GamePlus.setMarketCode(params.get("marketCode"));
			String code = "0";
			// ErrorCodeUtil picks the message for the code, with the given text as fallback.
			doCallback(activity, callback, Integer.parseInt(code),ErrorCodeUtil.getMessageByErrorCode(code, "操作成功"), data);

		}else if(command == EXTEND_COMMAND_GUEST_UPGRADE){
			// The upgrade view reuses the orientation and full-screen values stored by initialize.
			GamePlus.my_guestUpgradeView(activity, new LoginCallback() {
				@Override
				public void callback(int code, String msg, Map<String, String> data) {
					if (code == 0){
						// A success with null data sends no callback at all.
						if(data != null){
							String codeSucc = "0";
							doCallback(activity, callback, Integer.parseInt(codeSucc),ErrorCodeUtil.getMessageByErrorCode(codeSucc, "升级成功"), data);
						}
					}else{
						// On failure the message is looked up by the returned code, falling back
						// to GamePlus's msg.
						doCallback(activity, callback, code,ErrorCodeUtil.getMessageByErrorCode(String.valueOf(code), msg), data);
					}
				}
			},isFullScreen,isPortrait);
		}else {
			// Any other command yields -10869613 with the command echo.
			String code = "-10869613";
			doCallback(activity, callback, Integer.parseInt(code),ErrorCodeUtil.getMessageByErrorCode(code, "暂不支持"), data);
		}
	}

	@Override
	public String getChannelCode() {
		return CHANNEL_MARKET_CODE;
	}
	
}
