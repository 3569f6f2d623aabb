/*
 * Static helpers for an SDK's login flow, plus small file, text, time and locale utilities. The
 * public autoLogin picks either a stored third-party ticket or the saved user id and auto key, and
 * sends the request through GamePlus behind a progress dialog. Each response is decrypted with
 * Config.RANDOM_KEY, bound to a LoginInfoModel, and ends in AutoLoginSuccess (persist, then
 * callback code 0) or autoLoginFailure (report, then show the login UI). The static
 * myProcessingFlag is shared by both request paths: it is set before a request and cleared only in
 * removeProgress, so a second call while one is pending does nothing. checkToken reports its
 * outcome to a Handler instead, with message 2 for a valid or refreshed session and 3 for failure.
 */
package com.dalrolor.iotplus.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.view.KeyEvent;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.CheckGAppInstalledCallback;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.my_autoLoginCallback;
import com.dalrolor.iotplus.callback.my_checkTokenCallback;
import com.dalrolor.iotplus.callback.my_loginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.impl.LoginUI;
import com.dalrolor.iotplus.log.LogDebugger;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.model.SubLoginInfoModel;
import com.dalrolor.iotplus.model.ThirdLoginInfoModel;
import com.dalrolor.iotplus.viewhodler.ActivateView;
import com.dalrolor.iotplus.viewhodler.SelectLoginModeView;
import com.dalrolor.iotplus.viewhodler.ShowBox;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util{
	/**
	 * Guards against overlapping login requests. doThirdLogin and AutoLogin set it before sending
	 * and return silently, without any callback, while it is true; only removeProgress clears it.
	 */
	private static boolean myProcessingFlag = false;
	public static final String LOGIN_SUCCESS = "login_success";
	public static final int LOGIN_CODE = 100;
	/**
	 * One shared formatter, used by DateCompare for both timestamps; both inputs must match this
	 * pattern exactly.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 27 index labels: a Chinese heading entry first, then the 26 letters A to Z in order.
	 */
	public static String[] mAlphabetList = { "热", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	/**
	 * Linear search for the first sub-account whose subname equals the last login name from
	 * GamePlus. Returns its position, or -1 when the list is empty or nothing matches; with two
	 * equal subnames the earlier index wins.
	 */
	public static int CheckLastLoginSubName(Context context,List<SubLoginInfoModel> mdata) {
		int i;
			String mychoiceSubName=GamePlus.getLastLoginName(context);
			for (i = 0; i < mdata.size(); i++) {
				if (mychoiceSubName.equals(mdata.get(i).getSubname())) {
					return i;
				}
			}
		return -1;
	}
	/**
	 * Third-party branch of autoLogin; callers reach it only when GamePlus holds a
	 * ThirdLoginInfoModel.
	 */
	private static void ThirdLogin(final Activity act,final LoginCallback mLoginCallback){
		String myUserId = GamePlus.getLoginInfo(act).getUserid();
		final ThirdLoginInfoModel model = GamePlus.getThirdLoginInfoModel();
		// Without a ticket nothing can be sent, so control drops straight to the login UI through
		// autoLoginFailure.
		if (model.thirdTicket != null) {
		    // A confirmation dialog appears only when an account is already stored, meaning the
		    // saved user id is non-empty, and the ticket belongs to a different user id. A
		    // matching or empty stored id logs in directly.
		    if (!model.thirdUserId.equals(myUserId) && !myUserId.equals("")) {
		        act.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		                ShowBox.showUI(act, "您正在切换账号登陆游戏", "您正在使用另一账号登录游戏\n原有账号将会被注销，所有未保存的游戏\n进度将会丢失，是否继续？",
		                               "继续登陆", "取消登陆", new LoginCallback() {
		                    @Override
		                    public void callback(int code, String msg,
		                            Map<String, String> data) {
		                        // Dialog result 0 proceeds with the ticket login and -100 falls
		                        // back to the login UI. Any other code does nothing, which leaves
		                        // the caller without a callback.
		                        if (code == 0) {
		                            doThirdLogin(act, mLoginCallback, model);
		                        } else if (code == -100) {
		                            autoLoginFailure(act, mLoginCallback);
		                        }
		                    }
		                }, ShowBox.ShowTwoBut);
		            }
		        });
		    } else {
		        doThirdLogin(act, mLoginCallback, model);
		    }

		} else {
		    autoLoginFailure(act, mLoginCallback);
		}
	}
	
	/**
	 * Sends the third-party ticket and type through GamePlus and handles the reply the same way
	 * AutoLogin does. This covers decryption, the result check, the activation prompt, and the
	 * success or failure routing.
	 */
	private static void doThirdLogin(final Activity act,final LoginCallback mLoginCallback,ThirdLoginInfoModel model){
		if(myProcessingFlag==false){
			myProcessingFlag=true;
			final ProgressDialog mProgressDialog=new ProgressDialog(act);
			mProgressDialog.setMessage(act.getString(ResourceUtil.getStringId(act, "gl_waitting")));
			// A cancelable dialog can be dismissed with back, but the flag stays set until the
			// response reaches removeProgress.
			mProgressDialog.setCancelable(true);
			my_loginCallback thirdLoginCallback=new my_loginCallback() {
				@Override
				public void callback(Map<?, ?> data) {
					// A null map or a missing code is handled in the outer else below and treated
					// as a network timeout.
					if(data!=null&&data.get("code")!=null){
						if("0".equals(data.get("code"))){
							String passData = (String)data.get("data");
							String loginData = "";
							try {
								// If decryption throws, loginData stays empty, so bindData below
								// gets an empty string and the null-model branch reports a request
								// data error.
								loginData = DESUtil.des3decrypt(passData, Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Each of the three localized branches below chooses its text by
							// IsChinese(): 0 for simplified, 2 for traditional, otherwise English.
							// ErrorCodeUtil may substitute its own message for the code.
							LoginInfoModel loginInfo=JsonUtils.bindData(loginData, LoginInfoModel.class);
							if(loginInfo==null){
								if(IsChinese() ==0){
									doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "请求数据错误"), new HashMap<String, String> (), mLoginCallback);
								}else if(IsChinese() ==2){
									doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "請求數據錯誤"), new HashMap<String, String> (), mLoginCallback);
								}else{
									doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "request data error"), new HashMap<String, String> (), mLoginCallback);
								}
								autoLoginFailure(act, mLoginCallback);
							}else{
								// A result equal to 1, as text or as a number, counts as a failed
								// login and its server message is shown. Any other result is a
								// success.
								if(!"1".equals(loginInfo.getResult()) && 1 != loginInfo.getResult()){
									loginInfo.setPhone(model.phoneNum);
									// The raw decrypted JSON, not the model, carries the
									// activation flag. Only the exact text 1 opens the activation
									// UI on the UI thread; anything else, including a missing key,
									// completes the login.
									String data2 = "1".equals(JsonUtils.getValue(loginData, "activation"))?"1":"0";
									if("1".equals(data2)){
										act.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												LoginUI.showActivateUI(act, mLoginCallback);
											}
										});
									}else{
										AutoLoginSuccess(act, mLoginCallback,loginInfo);
									}
								}else{
									doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_REGISTER_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_REGISTER_FAILED, loginInfo.getMessage()), new HashMap<String, String> (), mLoginCallback);
									autoLoginFailure(act, mLoginCallback);
								}
							}
						}else{
							// Server code 18 first resets the secure key through GamePlus, then is
							// reported like every other non-zero code.
							if("18".equals(data.get("code"))){
								GamePlus.resetSecureKey();
							}
							// The code is parsed with Integer.valueOf, so it must be decimal text.
							// The caller's callback receives the error, and the login UI follows
							// through autoLoginFailure.
							doToastAndCallback(act, Integer.valueOf(data.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(data.get("code").toString(), data.get("message").toString()), new HashMap<String, String> (), mLoginCallback);
							autoLoginFailure(act, mLoginCallback);
						}
					}else{
						// A null response or a missing code is reported as a network timeout in
						// the device language, then falls back to the login UI.
						if(IsChinese() ==0){
							doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时，请稍候再试。"), new HashMap<String, String> (), mLoginCallback);
						}else if(IsChinese() ==2){
							doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "網絡超時，請稍候再試。"), new HashMap<String, String> (), mLoginCallback);
						}else{
							doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "Netword connection timeout, Please try again later"), new HashMap<String, String> (), mLoginCallback);
						}
						autoLoginFailure(act, mLoginCallback);
					}
					// Runs after every branch above, so the dialog is closed and myProcessingFlag
					// cleared whatever the outcome.
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							removeProgress(mProgressDialog);
						}
					});
				}
			};
			// The dialog is shown before the request is sent, so a quick response still has a
			// dialog to dismiss.
			showProgress(mProgressDialog);
			GamePlus.my_thirdlogin(act,thirdLoginCallback,model.thirdTicket,model.thirdType);
		}
	}
	
	/**
	 * Public entry point: a pending third-party login model takes precedence over the stored
	 * credentials; isLastAccount is only used on the stored-credential path.
	 */
	public static void autoLogin(final Activity activity,final boolean isLastAccount,final LoginCallback mLoginCallback) {
		if(GamePlus.getThirdLoginInfoModel() != null){
			ThirdLogin(activity, mLoginCallback);
		}else{
			AutoLogin(activity, isLastAccount, mLoginCallback);		
		}
	}
	
	/**
	 * 尝试自动登录
	 * */
	private static void AutoLogin(final Activity act,final boolean isLastAccount,final LoginCallback mLoginCallback) {
		// Stored credentials from the last login; the phone is kept here because the server
		// reply's model gets it copied back in below.
		LoginInfoModel loginInfo = GamePlus.getLoginInfo(act);
		String myID = loginInfo.getUserid();
		String autokey = loginInfo.getAutokey();
		String mPhone = loginInfo.getPhone();
		
		// Any of these conditions means no auto login is attempted: isLastAccount false, a missing
		// user id, or a missing auto key. The user goes straight to the login UI.
		if((isLastAccount==false)||(StringUtils.isNull(myID)||StringUtils.isNull(autokey))){
			autoLoginFailure(act, mLoginCallback);
		}else{
			// While another request is pending, the call is dropped with no dialog and no
			// callback.
			if(myProcessingFlag==false){
				myProcessingFlag=true;
				final ProgressDialog mProgressDialog=new ProgressDialog(act);
				mProgressDialog.setMessage(act.getString(ResourceUtil.getStringId(act, "gl_waitting")));
				mProgressDialog.setCancelable(true);
				my_autoLoginCallback autoLoginCallback = new my_autoLoginCallback() {
					@Override
					public void callback(Map<?, ?> data) {
							// A null response offers a two-button dialog instead of a toast.
							// Result 0 abandons auto login for the login UI, and any other result
							// calls AutoLogin again with the same arguments.
							if(data==null){
								if(IsChinese() ==0){
									ShowBox.showUI(act, "网络连接失败", "尝试连接服务器超时，请稍后重试。", "其他登录方式", "重试", new LoginCallback() {
										@Override
										public void callback(int code, String msg, Map<String, String> data) {
											act.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// The retry re-enters AutoLogin, which sends only if
													// removeProgress has cleared myProcessingFlag by
													// then.
													if(code == 0){
														autoLoginFailure(act, mLoginCallback);
													}
													else{
														AutoLogin(act, isLastAccount, mLoginCallback);
													}
												}
											});
										}
									}, ShowBox.ShowTwoBut);
								}else if(IsChinese() ==2){
									ShowBox.showUI(act, "網絡連接失敗", "嘗試連接服務器超時，請稍後重試。", "其他登錄方式", "重試", new LoginCallback() {
										@Override
										public void callback(int code, String msg, Map<String, String> data) {
											act.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if(code == 0){
														autoLoginFailure(act, mLoginCallback);
													}
													else{
														AutoLogin(act, isLastAccount, mLoginCallback);
													}
												}
											});
										}
									}, ShowBox.ShowTwoBut);
								}else{
									ShowBox.showUI(act, "Network request failed", "Network request failed", "Other login", "Retry", new LoginCallback() {
										@Override
										public void callback(int code, String msg, Map<String, String> data) {
											act.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if(code == 0){
														autoLoginFailure(act, mLoginCallback);
													}
													else{
														AutoLogin(act, isLastAccount, mLoginCallback);
													}
												}
											});
										}
									}, ShowBox.ShowTwoBut);
								}
							}
							else if(data.get("code")==null){
								// A response map without a code is reported as a server timeout,
								// then the login UI is shown.
								if(IsChinese() ==0){
									doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时，请稍候再试。"), new HashMap<String, String> (), mLoginCallback);
								}else if(IsChinese() ==2){
									doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "網絡超時，請稍候再試。"), new HashMap<String, String> (), mLoginCallback);
								}else{
									doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "Server connection timeout! Please try again later"), new HashMap<String, String> (), mLoginCallback);
								}
								autoLoginFailure(act, mLoginCallback);
							}else if("0".equals(data.get("code"))){
								String passData = (String)data.get("data");
								String loginData = "";
								try {
									loginData = DESUtil.des3decrypt(passData, Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								LoginInfoModel loginInfo=JsonUtils.bindData(loginData, LoginInfoModel.class);
								if(loginInfo==null){
									if(IsChinese() ==0){
										doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "请求数据错误"), new HashMap<String, String> (), mLoginCallback);
									}else if(IsChinese() ==2){
										doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "請求數據錯誤"), new HashMap<String, String> (), mLoginCallback);
									}else{
										doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "request data error"), new HashMap<String, String> (), mLoginCallback);
									}
									autoLoginFailure(act, mLoginCallback);
								}else{
									// Same rule as the third-party path: a result of 1, as text or
									// number, is a failure with the server's message; anything
									// else succeeds.
									if(!"1".equals(loginInfo.getResult()) && 1 != loginInfo.getResult()){
										loginInfo.setPhone(mPhone);
										
										// The activation flag is read from the decrypted JSON.
										// Only the text 1 triggers activation; a missing or
										// different value logs in directly.
										String data2 = "1".equals(JsonUtils.getValue(loginData, "activation"))?"1":"0";
										if("1".equals(data2)){
											// The model is handed to ActivateView through a static
											// field before the activation UI is shown, so that
											// view can finish the login with it.
											ActivateView.mloginInfo = loginInfo;
											act.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													LoginUI.showActivateUI(act, mLoginCallback);
												}
											});
										}else{
											AutoLoginSuccess(act, mLoginCallback,loginInfo);
										}
									}else{
										doToastAndCallback(act, Integer.valueOf(ErrorCodeUtil.ERROR_REGISTER_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_REGISTER_FAILED, loginInfo.getMessage()), new HashMap<String, String> (), mLoginCallback);
										autoLoginFailure(act, mLoginCallback);
									}
								}
							}else{
								// Code 18 resets the secure key first; every non-zero code then
								// goes to the caller and afterwards to the login UI.
								if("18".equals(data.get("code"))){
									GamePlus.resetSecureKey();
								}
								doToastAndCallback(act, Integer.valueOf(data.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(data.get("code").toString(), data.get("message").toString()), new HashMap<String, String> (), mLoginCallback);
								autoLoginFailure(act, mLoginCallback);
							}
							// Posted after each branch, including the retry dialog, so the
							// progress dialog closes and the guard flag clears once per response.
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									removeProgress(mProgressDialog);
								}
							});
					}
				};
				showProgress(mProgressDialog);
				// The user id and auto key were checked non-empty above, so only complete
				// credentials are sent.
				GamePlus.my_autoLogin(act, autoLoginCallback, myID, autokey);
			}
		}
	}

	/**
	 * Shows the message immediately, with a display type looked up from the code as text. It then
	 * delivers the same code, message and data to the callback on the UI thread, skipping a null
	 * callback.
	 */
	private static void doToastAndCallback(final Activity activity, final int code,
			final String msg, final Map<String, String> data,
			final LoginCallback mLoginCallback) {
		AlertAndToastUtil.showMessage(activity, msg,
				ErrorCodeUtil.getTypeByErrorCode(String.valueOf(code)));
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mLoginCallback != null) {
						mLoginCallback.callback(code, msg, data);
					}
				}
			});
	}
	
	/**
	 * Exceptions from showing the dialog are printed and swallowed, so the request still goes out.
	 */
	protected static void showProgress(ProgressDialog mProgressDialog) {
        try {
            mProgressDialog.show();
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface arg0, int keyID, KeyEvent arg2)
                {
                    // Returning true consumes only the search key; every other key, including
                    // back, falls through to the dialog's default handling.
                    if ( keyID == KeyEvent.KEYCODE_SEARCH) { return true;}
                    else{
                        return false;
                    }
                }
            });
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * Also clears myProcessingFlag; this is the only place that releases the login guard. The flag
	 * is reset before dismiss, so a failing dismiss still unblocks later logins.
	 */
	protected static void removeProgress(ProgressDialog mProgressDialog){
		try {
			myProcessingFlag=false;
			mProgressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 自动登录失败，验证ghome状态，后续逻辑
	 * @param act
	 * @param mLoginCallback
	 */
	private static void autoLoginFailure(final Activity act, final LoginCallback mLoginCallback) {
		// Always runs on the UI thread because every path here ends in showing dialogs or the
		// login UI.
		act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the third-party model means the next autoLogin call uses stored
                // credentials instead of the same ticket.
                GamePlus.setThirdLoginInfoModel(null);
                final CheckGAppInstalledCallback ghomeCallback = new CheckGAppInstalledCallback() {
                    @Override
                    public void callback(int resultCode, String resultMsg, String ghomeTicket, String ghomePhoneNum) {
                    	System.out.println("code ==   " + resultCode);
                        // A non-zero check result sets showGAPPEnable to 0, so later failures skip
                        // this check. Success stores the returned phone number and ticket for the
                        // login mode view. Both cases then show the login UI.
                        if (resultCode != 0) {
                            Assembly.showGAPPEnable = 0;
                        } else {
                            Assembly.showGAPPEnable = 1;
                            SelectLoginModeView.ghomePhoneNum = ghomePhoneNum;
                            SelectLoginModeView.ghomeTicket = ghomeTicket;
                        }
                        LoginUI.showUI(act, mLoginCallback);
                    }
                };
                // The companion-app check only runs when it is enabled and not forced off;
                // otherwise the login UI opens at once.
                if (Assembly.showGAPPEnable == 1 && Assembly.forceGAPPDIABLE == false) {
                    CheckGPlusAPPInstalled.registerReceiverAndGetTicket(act, ghomeCallback);
                } else {
                    if (Assembly.accountAppLogin_enable == 1) {
                    	LoginUI.showUI(act, mLoginCallback);
                    } else {
                    	LoginUI.showUI(act, mLoginCallback);
                    }
                }
            }
        });
	}
	
	/**
	 * 自动登录成功
	 * @param act
	 * @param mLoginCallback
	 * @param logininfo
	 */
	private static void AutoLoginSuccess(final Activity act,final LoginCallback mLoginCallback,final LoginInfoModel logininfo){
		// Hops to the UI thread before clearing the third-party model and invoking the caller's
		// callback.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GamePlus.setThirdLoginInfoModel(null);
				AutoLoginSuccessCallBack(act, mLoginCallback,logininfo);
			    System.out.println("登录成功！！！！！！！！！！！！！！！！！！");
			}
		});
	}
	/**
	 * 登录成功后保存登录信息并回调
	 * @param activity
	 * @param callback
	 * @param model
	 */
	private static void AutoLoginSuccessCallBack(Activity activity, LoginCallback callback,LoginInfoModel model){
		// The callback map carries phone, userid and ticket taken from the model; absent fields
		// are stored as null values.
		Map<String, String> callbackData = new HashMap<String, String>();
		String mPhone=model.getPhone();
		String ticket=model.getTicket();
		String myID=model.getUserid();
		callbackData.put("phone", mPhone);
		callbackData.put("userid", myID);
		callbackData.put("ticket", ticket);
		
		// Login info is saved through GamePlus before the callback runs, so the caller can read it
		// back while handling code 0.
		GamePlus.setLoginInfo(activity, model);
		if (callback != null) {
			System.out.println("exampleuser");
			callback.callback(0, "", callbackData);
		}
	}
	
	/**
	 * Returns the first run of consecutive digits in msg, or an empty string when there is none.
	 * For "code 4821 ok" the run starts at 5 and ends at 9, giving "4821"; for "x99" it runs to
	 * the end, giving "99".
	 */
	public static String getValidationNum(String msg) {
		int temp = -1;
		int lastTemp = -1;
		// temp marks the start of the first digit run and lastTemp the first non-digit after it;
		// later runs never move either index.
		for (int i = 0; i < msg.length(); i++) {
			Character mCharacter = msg.charAt(i);
			if (isNumeric(mCharacter)) {
				if (temp < 0) {
					temp = i;
					continue;
				}
				continue;
			}
			// Records the end of the first digit run exactly once, because lastTemp is only
			// written while it is still negative.
			if (isNumeric(mCharacter) == false && temp >= 0 && lastTemp < 0) {
				lastTemp = i;
			}
		}
		// A run that reaches the end of the string has no closing non-digit, so the string length
		// becomes its end.
		if (temp >= 0 && lastTemp < 0) {
			lastTemp = msg.length();
		}
		if (temp < 0 || lastTemp < 0) {
			return "";
		}
		return msg.substring(temp, lastTemp);
	}


	/**
	 * Verifies the stored session through GamePlus and reports to handler: message 2 when the
	 * token is valid or a silent auto login succeeds, 3 otherwise. Failures are also shown as
	 * toasts.
	 */
	protected void checkToken(final Activity activity,final Handler handler) {
		LoginInfoModel loginInfo = GamePlus.getLoginInfo(activity);
		final String myID = loginInfo.getUserid();
		final String autokey = loginInfo.getAutokey();
		boolean islogin = GamePlus.isLogin(activity);
		// With no login, no request is made; the user is told to log in and message 3 is sent.
		if (islogin==true) {
			my_checkTokenCallback checkTokenCallback = new my_checkTokenCallback() {

				@Override
				public void callback(Map<?, ?> data) {

					if (data != null && data.get("code") != null) {
						if ("0".equals(data.get("code"))) {
							String myData = (String) data.get("data");
							String isLoginStatus = JsonUtils.getValue(myData, "status");
							// Status 1 in the reply's data means the session is still valid; any
							// other status triggers a re-login attempt.
							if ("1".equals(isLoginStatus)) {
								sendMessage(2, handler);
							} else {
								// The secure key is reset before re-logging in with the stored
								// user id and auto key.
								GamePlus.resetSecureKey();
								// The re-login is only attempted with both credentials present;
								// otherwise the user is asked to log in and 3 is sent.
								if (StringUtils.isNull(myID) == false
										&& StringUtils.isNull(autokey) == false) {
									my_autoLoginCallback autoLoginCallback = new my_autoLoginCallback() {

										@Override
										public void callback(Map<?, ?> data) {
											if (data != null && data.get("code") != null) {
												if ("0".equals(data.get("code"))) {
													String myData = (String) data.get("data");
													String loginData = "";
													try {
														loginData = DESUtil.des3decrypt(myData, Config.RANDOM_KEY);
													} catch (Exception e) {
														e.printStackTrace();
													}
													LoginInfoModel loginInfo = JsonUtils
															.bindData(loginData,
																	LoginInfoModel.class);
													if (loginInfo == null) {
														if(IsChinese() ==0){
															ToastUtil.showMessage(activity, "请求数据错误");
														}else if(IsChinese() ==2){
															ToastUtil.showMessage(activity, "請求數據錯誤");
														}else{
															ToastUtil.showMessage(activity, "request data error");
														}
														sendMessage(3, handler);
													} else {
														// Here only the text 1 counts as a failed result. On
														// success the phone comes from the gl_phone
														// preference, defaulting to empty, because the
														// server model lacks it.
														if (!"1".equals(loginInfo
																.getResult())) {
															String mPhone = SharedPreferencesUtil
																	.getSharedPreferencesValue(
																			activity,
																			"gl_phone",
																			"");
															loginInfo
																	.setPhone(mPhone);
															GamePlus.setLoginInfo(activity, loginInfo);
															sendMessage(2, handler);
														} else {
															ToastUtil
																	.showMessage(
																			activity,
																			loginInfo
																					.getMessage()
																					+ "");
															sendMessage(3, handler);
														}
													}
												} else {
													ToastUtil
															.showMessage(
																	activity,
																	""
																			+ data.get("message"));
													sendMessage(3, handler);
												}
											} else {
												if(IsChinese() ==0){
													ToastUtil.showMessage(activity, "网络超时，请稍候再试。");
												}else if(IsChinese() ==2){
													ToastUtil.showMessage(activity, "網絡超時，請稍候再試。");
												}else{
													ToastUtil.showMessage(activity, "Server connection timeout! Please try again later");
												}
												sendMessage(3, handler);
											}
										}
									};
									GamePlus.my_autoLogin(activity,
											autoLoginCallback, myID, autokey);
								} else {
									if(IsChinese() ==0){
										ToastUtil.showMessage(activity, "请您先登录。");
									}else if(IsChinese() ==2){
										ToastUtil.showMessage(activity, "請您先登錄。");
									}else{
										ToastUtil.showMessage(activity, "lease login exampleapp first.");
									}
									sendMessage(3, handler);
								}
							}
						} else {
							ToastUtil.showMessage(
									activity,
									""+data.get("message"));
							sendMessage(3, handler);
						}
					} else {
						if(IsChinese() ==0){
							ToastUtil.showMessage(activity, "网络超时，请稍候再试。");
						}else if(IsChinese() ==2){
							ToastUtil.showMessage(activity, "網絡超時，請稍候再試。");
						}else{
							ToastUtil.showMessage(activity, "Server connection timeout! Please try again later");
						}
						sendMessage(3, handler);
					}
				}
			};
			GamePlus.my_checkToken(activity, checkTokenCallback);
		} else {
			if(IsChinese() ==0){
				ToastUtil.showMessage(activity, "请您先登录。");
			}else if(IsChinese() ==2){
				ToastUtil.showMessage(activity, "請您先登錄。");
			}else{
				ToastUtil.showMessage(activity, "lease login exampleapp first.");
			}
			sendMessage(3, handler);
		}

	}

	/**
	 * Sends a bare message whose what field is the status; the handler's own thread receives it.
	 */
	private void sendMessage(int status, Handler handler) {
		handler.sendMessage(handler.obtainMessage(status));
	}
	
	/**
	 * True only for a single ASCII digit 0 to 9: the pattern allows an empty match, but
	 * String.valueOf of a character always has length one.
	 */
	private static boolean isNumeric(Character s) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(String.valueOf(s));
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Handles an SMS-received broadcast: each PDU in the pdus extra is rebuilt into an SmsMessage.
	 * Every message's sender and body are then logged; other actions and a missing extras bundle
	 * are ignored.
	 */
	public static void handsmsReceive(Context mContext,Intent intent){
		
		if("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())){
			
			Bundle bundle = intent.getExtras();
			
			if(null != bundle){
				
				//获取智能手机短信消息
				Object[] pduses = (Object[])bundle.get("pdus");
				
				//解析短信消息
				SmsMessage[] messages = new SmsMessage[pduses.length];
				// One SmsMessage per PDU, built with the single-argument createFromPdu.
				for(int i = 0; i < pduses.length; i++){
					messages[i] = SmsMessage.createFromPdu((byte[])pduses[i]);
				}				
				
				for(SmsMessage message : messages){
					
					//短信的内容
					String content = message.getDisplayMessageBody();
					
					if(!StringUtils.isNull(content)){
						if(content.indexOf("闪优网络")>-1||content.indexOf("闪优")>-1){
							content.indexOf("验证码");
						}
					}
					// Logs every message, whether or not its body matched the keywords above.
					LogDebugger.println("来信号码：" + message.getDisplayOriginatingAddress() + "\n" + "短信内容：" + message.getDisplayMessageBody());
				}
			}
		}
	}
	
	/**
	 * 将object 序列化到文件中
	 * 
	 * @param mContext
	 *            上下文
	 * @param mObject
	 *            序列化的对象
	 * @param filename
	 *            保存后的文件名
	 * @return true:序列化成功; false:序列化失败;
	 */
	public static boolean saveObject(Context mContext, Object mObject,
			String filename) {
		// Returns true only when both writeObject and flush complete; any exception, including a
		// non-serializable object, returns false.
		boolean flag = false;
		ObjectOutputStream mObjectOutputStream = null;
		FileOutputStream mFileOutputStream = null;
		try {
			// MODE_PRIVATE replaces any existing file of this name in the app's private files
			// directory.
			mFileOutputStream = mContext.openFileOutput(filename,
					Context.MODE_PRIVATE);
			mObjectOutputStream = new ObjectOutputStream(mFileOutputStream);
			mObjectOutputStream.writeObject(mObject);
			mObjectOutputStream.flush();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			// Close failures are swallowed; if opening failed, the null streams throw here and are
			// ignored, leaving the result false.
			try {
				mObjectOutputStream.close();
			} catch (Exception e) {
			}
			try {
				mFileOutputStream.close();
			} catch (Exception e) {
			}
		}

		return flag;
	}

	/**
	 * 从文件中读取序列化对象
	 * 
	 * @param mContext
	 *            上下文
	 * @param filename
	 *            已经序列化后的文件名
	 * @return 读取到的对象，失败时返回null
	 */
	public static Object readObject(Context mContext, String filename) {
		// Returns null at once when the file is absent, so no exception is printed for a missing
		// cache.
		boolean flag = isExistDataCache(mContext, filename);
		if (!flag) {
			return null;
		}

		ObjectInputStream mObjectInputStream = null;
		FileInputStream mFileInputStream = null;
		try {
			mFileInputStream = mContext.openFileInput(filename);
			mObjectInputStream = new ObjectInputStream(mFileInputStream);
			return mObjectInputStream.readObject();
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			// An InvalidClassException means the stored data no longer matches the current class,
			// so the cache file is deleted. The next read then returns null early instead of
			// failing again.
			if (e instanceof InvalidClassException) {
				File data = mContext.getFileStreamPath(filename);
				data.delete();
			}
		} finally {
			try {
				mObjectInputStream.close();
			} catch (Exception e) {
			}
			try {
				mFileInputStream.close();
			} catch (Exception e) {
			}
		}

		return null;
	}

	/**
	 * 从文件中读取序列化对象 * @param mContext * @param filename * @return
	 */
	public static Object readObjectFromResource(Context mContext, String filename) {
		ObjectInputStream mObjectInputStream = null;
		InputStream mFileInputStream = null;
		try {
			mFileInputStream = mContext.getAssets().open(filename);
			mObjectInputStream = new ObjectInputStream(mFileInputStream);
			return mObjectInputStream.readObject();
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			// The asset itself cannot be deleted; on InvalidClassException this removes a
			// same-named file in the private files directory, if present.
			if (e instanceof InvalidClassException) {
				File data = mContext.getFileStreamPath(filename);
				data.delete();
			}
		} finally {
			try {
				mObjectInputStream.close();
			} catch (Exception e) {
			}
			try {
				mFileInputStream.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 判断缓存的Data是否存在
	 * 
	 * @param mContext
	 * @param cachefile
	 * @return
	 */
	public static boolean isExistDataCache(Context mContext, String cachefile) {
		boolean exist = false;
		// Looks only in the app's private files directory, the same place saveObject writes and
		// readObject reads.
		File data = mContext.getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	/**
	 * 判断应用的文件目录是否存在
	 * 
	 * @return 目录存在则返回true，否则返回false
	 */
	public static boolean isExistSDCard(Context mContext, String cacheFile) {
		boolean isExist = false;
		// Checks only whether the app's private files directory exists; cacheFile is not
		// consulted.
		File file = mContext.getFilesDir();
		if (file.exists()) {
			isExist = true;
		}
		return isExist;
	}
	
	/**
	 * 判断两个时间相差是否小于4分钟
	 * */
	public static boolean DateCompare(String date1, String date2) {
        try {
            // Both strings must parse with sdf; a parse failure lands in the catch and returns
            // false.
            Date d1 = sdf.parse(date1);
            Date d2 = sdf.parse(date2);
            System.out.println(Math.abs(d1.getTime() - d2.getTime()));
            // Difference in whole minutes, truncated toward zero: 10:00:00 and 10:03:59 differ by
            // 239 seconds, giving 3, so true. 10:04:00 gives 4, so false. Argument order does not
            // matter.
            long value = Math.abs((d1.getTime() - d2.getTime()) / (1000 * 60));
            return value < 4;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
	
	public static void saveFileFromBytes(String s, String outputFile) { 
		// Bytes use the platform default charset; an existing file at outputFile is overwritten.
		byte[] buf = s.getBytes();
		BufferedOutputStream bos = null; 
		FileOutputStream fos = null; 
		File file = null; 
		try { 
			file = new File(outputFile); 
			fos = new FileOutputStream(file); 
			bos = new BufferedOutputStream(fos); 
			bos.write(buf); 
		} catch (Exception e) { 
			e.printStackTrace(); 
		}finally { 
			// Closing the buffered stream also flushes the buffer and closes the underlying
			// FileOutputStream. Errors are only printed and nothing reports failure to the caller.
			if (bos != null) { 
				try { 
					bos.close(); 
				} catch (IOException e1) { 
					e1.printStackTrace(); 
				} 
			} 
			
		}  

	}
	
	/**
     * 0:中文
     * 1:英文
     * 2:繁体中文
     * 
     * @param  无
     * @return int
     */
	public static int IsChinese(){
		// Uses the default locale's string form, for example zh_CN giving 0, zh_TW giving 2, en_US
		// giving 1.
		String mLanguage = Locale.getDefault().toString();
		if(mLanguage.toLowerCase().contains("zh")){
			// Any Chinese locale whose string also contains tw, hk or hant, in any case, counts as
			// traditional Chinese; other Chinese locales count as simplified.
			if(mLanguage.toLowerCase().contains("tw")||//台湾
					mLanguage.toLowerCase().contains("hk")||//香港
					mLanguage.toLowerCase().contains("hant")){//hant
				return 2;
			}
			return 0;
		}else{
			return 1;
		}
	}
}
