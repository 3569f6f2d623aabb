/*
 * Upgrades a guest account to a phone-bound account through an SMS check. On setup it asks for a
 * code straight away, and a 60-tick countdown on the button throttles repeat requests. The verify
 * button sends the typed code to GamePlus.verifySmsUpgrade. When the server reports that a code
 * cannot be delivered, getUpcode fetches an authorization code and offers to send an SMS, either
 * from this phone (the send result comes back through guestUpgradeResult) or from another phone.
 * Both routes run a handshake first, then loopMessage polls one-step login until it succeeds or
 * loopTime is used up. The phone number is read from LoginInputPasswordView.phoneNum, and upcode,
 * smsCenter, CurrentType and loopTime are kept in static fields.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.GlobalCallback;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.my_guestGetUpcodeCallback;
import com.dalrolor.iotplus.callback.my_guestUpgradeCallback;
import com.dalrolor.iotplus.callback.my_handshakeCallback;
import com.dalrolor.iotplus.callback.my_oneStepLoginCallback;
import com.dalrolor.iotplus.callback.my_requestSmsCodeCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.impl.BaseDialog;
import com.dalrolor.iotplus.model.GeneralModel;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.util.AlertAndToastUtil;
import com.dalrolor.iotplus.util.CheckAccountAppInstalled;
import com.dalrolor.iotplus.util.DESUtil;
import com.dalrolor.iotplus.util.ErrorCodeUtil;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.iotplus.util.LogIDUtil;
import com.dalrolor.iotplus.util.PhoneSendMessageUtil;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;
import com.dalrolor.iotplus.util.StringUtils;
import com.dalrolor.iotplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class GuestGetCodeView extends ViewHodler implements View.OnClickListener {
	/**
	 * Set by getlayoutId each time it runs, so it holds the layout chosen by the latest call.
	 */
	private static int layoutId;
	private Button mCloseButton;
	public static boolean isregistered;
	private Button mGetSmsCode;
	/**
	 * Upper bound on poll responses in loopMessage; hasSendMsg sets it to the self or the
	 * other-phone limit before polling starts.
	 */
	public static int loopTime = GamePlus.LOOP_TIME_SEND_MSG_SELF;
	private Button mVerifySmsCode;
	private EditText mCode;
	private TextView mCannotReceiveMsg;
	static String mSmsGuid;

	/**
	 * The trimmed code from the last verify attempt.
	 */
	public static String mSmsCode;
	public static String smsCenter;
	/**
	 * Authorization code from getUpcode; it goes into the SMS text shown to the user or sent by
	 * hasSendMsg.
	 */
	public static String upcode = "";
	private TextView mSimCodeSendMessage;
	/**
	 * The three fallback reasons pick the title and wording of the dialogs in getUpcode.
	 */
	private static final int TYPE_CANNOT_RECEIVE_MSG = 1;
	private static final int TYPE_MSG_CHANNEL_CLOSE = 2;
	private static final int TYPE_TEMP_UNABLE_TOGET = 3;
	private static final String TYPE_RESET = "2";
	private static final String TYPE_GUEST_UPGRADE = "3";
	/**
	 * Reason used by the last getUpcode call, so the resend button in showUpdateFailView repeats
	 * the same fallback.
	 */
	private static int CurrentType;
	/**
	 * Countdown length in ticks; each tick waits about 1000 ms, so this is roughly one minute.
	 */
	private final int CODE_TIME_MAX = 60;
	/**
	 * Ticks left before another code may be requested; any value above zero makes getsmsCode
	 * refuse.
	 */
	private int getCodeTime = 0;

	private GuestGetCodeView(Activity context, int layoutId, LoginCallback callback,
			GLoginDialog mydialog) {
		super(context, layoutId, callback, mydialog);
	}

	/**
	 * Resolves the layout from the current orientation before the base constructor runs.
	 */
	public GuestGetCodeView(Activity context, GLoginDialog mydialog,
			LoginCallback callback) {
		this(context, getlayoutId(context), callback, mydialog);
		this.mydialog = mydialog;
	}

	/**
	 * Picks the portrait or landscape resource by Assembly.isPortrait and looks it up by name at
	 * run time.
	 */
	public static int getlayoutId(Activity context) {
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(context,
					"gl_guest_account_smscode_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(context,
					"gl_guest_account_smscode");
		}
		return layoutId;
	}

	// 初始化内容
	@Override
	public void initDataAndSetLiscener() {
		// Cached here so the dialog texts and the outgoing SMS in hasSendMsg use the same number.
		smsCenter = GamePlus.getSmsCenter();

		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_btn_close"));
		mCloseButton.setOnClickListener(this);

		mCannotReceiveMsg = (TextView) mydialog.findViewById(ResourceUtil
				.getId(myact, "gl_btn_cannot_getmsg"));
		// The "cannot receive" fallback needs a number to text, so without an SMS center the link
		// is hidden rather than left clickable.
		if (GamePlus.getSmsCenter() != null) {
			mCannotReceiveMsg.setOnClickListener(this);
		} else {
			mCannotReceiveMsg.setVisibility(View.INVISIBLE);
		}

		mSimCodeSendMessage = (TextView) mydialog.findViewById(ResourceUtil
				.getId(myact, "gl_text_sendcode_message"));

		mCode = (EditText) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_edit_login_code"));
		// Clears any code left from an earlier showing of the dialog.
		if (mCode != null) {
			mCode.setText("");
		}

		mGetSmsCode = (Button) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_btn_account_getcode"));
		mGetSmsCode.setTextColor(0xFFDD2026);
		mGetSmsCode.setOnClickListener(this);
		// Needs the listener set on the line above, otherwise the automatic first request would
		// not reach getsmsCode.
		mGetSmsCode.performClick();// 自动点击发送验证码
		mVerifySmsCode = (Button) mydialog.findViewById(ResourceUtil.getId(
				myact, "gl_btn_account_sms_verity"));
		mVerifySmsCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by resource name at run time, so each branch compares against a lookup
		// rather than a constant.
		int viewId = v.getId();

		if (viewId == ResourceUtil.getId(myact, "gl_btn_close")) {
			gobackView();
		} else if (viewId == ResourceUtil.getId(myact, "gl_btn_account_getcode")) {
			getsmsCode();
		} else if (viewId == ResourceUtil.getId(myact,
				"gl_btn_account_sms_verity")) {
			guestUpgrade();
		} else if (viewId == ResourceUtil.getId(myact, "gl_btn_cannot_getmsg")) {
			getUpcode(TYPE_CANNOT_RECEIVE_MSG);
		}
	}

	// 获取验证码
	public void getsmsCode() {
		// The throttle: while the countdown runs, a second click only shows a toast.
		if (getCodeTime > 0) {
			ToastUtil.showMessage(myact, "请不要频繁请求");
			return;
		}
		// Set before the request so UpdateGetcode starts at once; its first tick lowers it to 59
		// and shows "(59)".
		getCodeTime = CODE_TIME_MAX;
		my_requestSmsCodeCallback callback = new my_requestSmsCodeCallback() {

			@Override
			public void callback(final Map<?, ?> map) {

				// A missing map or missing code is reported as a network timeout, and the
				// countdown keeps running.
				if (map == null || (map != null && (map.get("code") == null))) {
					doToastAndCallback(-10869601, ErrorCodeUtil
							.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时，请稍候再试"),
							new HashMap<String, String>());
				} else {
					if (!"0".equals(map.get("code"))) {
						// The key reset happens in addition to the normal error handling below,
						// not instead of it.
						if ("18".equals(map.get("code"))) {// 重置密钥
							GamePlus.resetSecureKey();
						}
						// These codes also open a fallback dialog, and the error toast below is
						// still shown.
						if ("-10264039".equals(map.get("code"))) {// 需要发短信升级
							getUpcode(TYPE_MSG_CHANNEL_CLOSE);
						} else if ("-10264022".equals(map.get("code"))) {
							getUpcode(TYPE_CANNOT_RECEIVE_MSG);
						} else if ("1022".equals(map.get("code"))
								|| "1023".equals(map.get("code"))
								|| "1024".equals(map.get("code"))
								|| "".equals(map.get("code"))) {
							getUpcode(TYPE_TEMP_UNABLE_TOGET);
						}
						doToastAndCallback(parseIntOrDefault(map.get("code")
								.toString(), -10869602), ErrorCodeUtil
								.getMessageByErrorCode(map.get("code")
										.toString(),
										map.get("message").toString()),
								new HashMap<String, String>());
						// Zeroing the counter lets the next UpdateGetcode tick fall below one and
						// enable the button again.
						getCodeTime = 0;
						UpdateGetcode();
					} else {
						// A success code carries 3DES-encrypted data, decrypted with
						// Config.RANDOM_KEY and bound to GeneralModel.
						String data = (String) map.get("data");
						String decryptData = "";
						try {
							decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
						}
						GeneralModel model = JsonUtils
								.bindData(decryptData, GeneralModel.class);
						if (model == null) {
							doToastAndCallback(
									Integer.valueOf(map.get("code").toString()),
									ErrorCodeUtil.getMessageByErrorCode(map
											.get("code").toString(), "请求数据错误"),
									new HashMap<String, String>());
						} else if ("1".equals(model.getResult())
								|| 1 == model.getResult()) {
							doToastAndCallback(
									Integer.valueOf(map.get("code").toString()),
									ErrorCodeUtil.getMessageByErrorCode(map
											.get("code").toString(), model
											.getMessage()),
									new HashMap<String, String>());
							getCodeTime = 0;
							UpdateGetcode();
						} else {
							// Any other result means the SMS went out; the countdown is left
							// running.
							MessageHasSend();
						}
					}
				}
			}
		};
		// Disables the button and starts ticking before the network call, so a fast double click
		// cannot slip through.
		UpdateGetcode();
		// The "3" type marks this request as a guest upgrade.
		GamePlus.my_requestSmsCode(myact, callback,
				LoginInputPasswordView.phoneNum, TYPE_GUEST_UPGRADE);
	}

	/** 获取短信升级授权码 */
	public void getUpcode(final int type) {
		// Saved so showUpdateFailView can repeat the same fallback later.
		CurrentType = type;
		my_guestGetUpcodeCallback callback = new my_guestGetUpcodeCallback() {
			@Override
			public void callback(int errorCode, final String message,
					Map<String, String> dataMap) {
				if (errorCode == 0) {

					upcode = dataMap.get("upcode");
					// A flag of 0 leads to dialogs that send the SMS automatically, 1 to dialogs
					// that ask the user to send it by hand; any other value shows no dialog.
					int flag = PhoneSendMessageUtil.checkgPhoneType(myact);

					if (flag == 0) {
						switch (type) {
						case TYPE_CANNOT_RECEIVE_MSG:
							ShowBox.showUI(
									myact,
									"无法收到验证码？",
									"短信验证码可能被拦截\n您可以尝试使用该账号注册手机发送短信的方法直接设置密码；移动运营商将收取相应短信费用",
									"返回", "立即绑定", new LoginCallback() {
										@Override
										public void callback(int errorCode,
												String message,
												Map<String, String> dataMap) {
											// Only -100 from the dialog starts the send; any other
											// result just closes it.
											if (errorCode == -100) {
												hasSendMsg(true);
											}
										}
									}, ShowBox.ShowTwoBut);
							break;
						case TYPE_MSG_CHANNEL_CLOSE:
							ShowBox.showUI(
									myact,
									"短信通道因故关闭",
									"抱歉为您带来不便\n您可以尝试使用该账号注册手机发送短信的方法直接设置密码；移动运营商将收取相应短信费用",
									"返回", "立即绑定", new LoginCallback() {
										@Override
										public void callback(int errorCode,
												String message,
												Map<String, String> dataMap) {
											if (errorCode == -100) {
												hasSendMsg(true);
											}
										}
									}, ShowBox.ShowTwoBut);
							break;
						case TYPE_TEMP_UNABLE_TOGET:
							ShowBox.showUI(
									myact,
									"暂时无法获取短信验证码",
									"您获取短信验证码过于频繁\n您可以尝试使用该账号注册手机发送短信的方法直接设置密码；移动运营商将收取相应短信费用",
									"返回", "立即绑定", new LoginCallback() {
										@Override
										public void callback(int errorCode,
												String message,
												Map<String, String> dataMap) {
											if (errorCode == -100) {
												hasSendMsg(true);
											}
										}
									}, ShowBox.ShowTwoBut);
							break;
						}
					} else if (1 == flag) {
						// Default text for the manual route; the reasons below either keep it or
						// replace the first line with their own.
						String dialog_message = "抱歉为您带来不便\n您可以尝试使用该账号注册手机编辑短信"
								+ "“" + GamePlus.MSG_GUESTUPDATE + upcode
								+ "”发送到" + smsCenter
								+ ";此授权码十分钟内有效，请及时发送;"
								+ "成功发送后请点击“我已发送短信”按钮;"
								+ "移动运营商将收取相应的短信费用";
						switch (type) {
						case TYPE_CANNOT_RECEIVE_MSG:
							dialog_message = "短信验证码可能被拦截\n您可以尝试使用该账号注册手机编辑短信"
									+ "“"
									+ GamePlus.MSG_GUESTUPDATE
									+ upcode
									+ "”发送到"
									+ smsCenter
									+ ";此授权码十分钟内有效，请及时发送;"
									+ "成功发送后请点击“我已发送短信”按钮;"
									+ "移动运营商将收取相应的短信费用";
							ShowBox.showUI(myact, "无法收到验证码？",
									dialog_message, "返回", "我已发送短信",
									new LoginCallback() {
										@Override
										public void callback(int errorCode,
												String message,
												Map<String, String> dataMap) {
											if (errorCode == -100) {
												// false means the user sent the SMS from another
												// phone, so hasSendMsg skips sending and goes
												// straight to polling.
												hasSendMsg(false);
											}
										}
									}, ShowBox.ShowTwoBut);
							break;
						case TYPE_MSG_CHANNEL_CLOSE:
							ShowBox.showUI(myact, "短信通道因故关闭",
									dialog_message, "返回", "我已发送短信",
									new LoginCallback() {
										@Override
										public void callback(int errorCode,
												String message,
												Map<String, String> dataMap) {
											if (errorCode == -100) {
												hasSendMsg(false);
											}
										}
									}, ShowBox.ShowTwoBut);
							break;
						case TYPE_TEMP_UNABLE_TOGET:
							dialog_message = "您获取短信验证码过于频繁\n您可以尝试使用该账号注册手机编辑短信"
									+ "“"
									+ GamePlus.MSG_GUESTUPDATE
									+ upcode
									+ "”发送到"
									+ smsCenter
									+ ";此授权码十分钟内有效，请及时发送;"
									+ "成功发送后请点击“我已发送短信”按钮;"
									+ "移动运营商将收取相应的短信费用";
							ShowBox.showUI(myact, "暂时无法获取短信验证码",
									dialog_message, "返回", "我已发送短信",
									new LoginCallback() {
										@Override
										public void callback(int errorCode,
												String message,
												Map<String, String> dataMap) {
											if (errorCode == -100) {
												hasSendMsg(false);
											}
										}
									}, ShowBox.ShowTwoBut);
							break;
						}
					}
				} else {
					// The callback may run off the UI thread, so the toast is posted to it.
					myact.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showMessage(myact, message);
						}
					});
				}
				// Runs after every branch, so the spinner shown below is always removed.
				mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
			}
		};
		mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
		GamePlus.my_guestgetUpcode(myact, callback, GamePlus.TYPE_GUEST_GETUPCODE,
				LoginInputPasswordView.phoneNum);
	}

	/**
	 * Counts down one tick per pass. A background thread sleeps one second and then calls this
	 * method again, and each pass runs on the UI thread. The loop stops once the dialog is no
	 * longer showing.
	 */
	private void UpdateGetcode() {
		if (!mydialog.isShowing()) {
			return;
		}
		myact.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The decrement comes before the check, so a counter set to 0 elsewhere reaches -1
				// here and takes the reset branch.
				getCodeTime--;
				if (getCodeTime > 0) {
					if (mGetSmsCode != null) {
						mGetSmsCode.setClickable(false);
						mGetSmsCode.setEnabled(false);
						mGetSmsCode.setTextColor(0xFFBFBFBF);
						mGetSmsCode.setText("(" + getCodeTime + ")");
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							UpdateGetcode();
						}

					}).start();
				} else {
					// Clamped back to 0 so getsmsCode accepts the next click.
					getCodeTime = 0;
					if (mGetSmsCode != null) {
						mGetSmsCode.setClickable(true);
						mGetSmsCode.setEnabled(true);
						mGetSmsCode.setText(ResourceUtil.getStringId(myact,
								"gl_get_code"));
						mGetSmsCode.setTextColor(0xFFDD2026);
					}
					// Clears the "code sent" note once the countdown ends.
					GetCodeTimeout();
				}
			}
		});
	}

	private void GetCodeTimeout() {
		myact.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSimCodeSendMessage.setText("");
			}
		});
	}

	// 已发送短信
	private void MessageHasSend() {
		// Confirms the send with a message whose text and kind come from ErrorCodeUtil under
		// ERROR_MESSAGE_HASSEND.
		myact.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertAndToastUtil.showMessage(
						myact,
						ErrorCodeUtil.getMessageByErrorCode(
								ErrorCodeUtil.ERROR_MESSAGE_HASSEND,
								myact.getString(ResourceUtil.getStringId(myact,
										"gl_sms_sent"))),
						ErrorCodeUtil.getTypeByErrorCode(ErrorCodeUtil.ERROR_MESSAGE_HASSEND));
			}
		});
	}

	// 解析整数，失败时返回默认值
	private static int parseIntOrDefault(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	// 验证短信
	private void guestUpgrade() {
		// Trimmed, so input made only of spaces counts as empty and is refused.
		mSmsCode = mCode.getText().toString().trim();
		if (StringUtils.isNull(mSmsCode)) {
			ToastUtil.showMessage(myact, "请输入验证码！");
			return;
		}
		// The spinner shown before the call is removed at the end of every branch of this
		// callback.
		my_guestUpgradeCallback callback = new my_guestUpgradeCallback() {
			@Override
			public void callback(int errorCode, String msg,
					Map<String, String> dataMap) {

				String dialog_message2 = "";
				if (errorCode == 0) {// 成功
					String registered = dataMap.get("registered");
					String regTips = dataMap.get("tip");
					LoginInfoModel temp = new LoginInfoModel();
					// A registered value of "0" stores the login, keeps smsGuid and moves on to
					// setting a password; any other value finishes the binding here.
					if ("0".equals(registered)) {
						temp.setTicket(dataMap.get("ticket"));
						temp.setAutokey(dataMap.get("autokey"));
						temp.setUserid(dataMap.get("userid"));
						// A missing or non-numeric activation becomes -1.
						temp.setActivation(
								parseIntOrDefault(dataMap.get("activation"), -1));
						// 缓存登录数据
						GamePlus.setLoginInfo(myact, temp);
						mSmsGuid = dataMap.get("smsGuid");
						switchViews("VIEW_TAG_ACCOUNT_SET_PW");// 设置密码
					} else {
						temp.setTicket(dataMap.get("ticket"));
						temp.setAutokey(dataMap.get("autokey"));
						temp.setUserid(dataMap.get("userid"));
						temp.setActivation(
								parseIntOrDefault(dataMap.get("activation"), -1));
						// 缓存登录数据
						GamePlus.setLoginInfo(myact, temp);
						// Records that a guest upgrade has completed on this device.
						SharedPreferencesUtil.setSharedPreferences(myact,
								"mGuestAccountLoginSuccess", true);
						
						int customFlag = ShowBox.ShowOnePannelBut;
						// With the account app enabled, an extra message is appended, and a second
						// button is offered when that app is not installed.
						if (Assembly.accountAppLogin_enable == 1) {
							dialog_message2 = ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_BIND_GUEST_MSG, "");
							if (!CheckAccountAppInstalled.chkAccountAppInstalled(myact)) {
							customFlag = ShowBox.ShowTwoBut;
						}
						}
						ShowBox.showUI(myact, "游客账号绑定", regTips + "\n"
								+ dialog_message2, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_BIND_GUEST_BTN_TXT,
										"下载"), "进入游戏", new LoginCallback() {

							@Override
							public void callback(int errorCode, String message,
									Map<String, String> dataMap) {
								// -100 reports ERROR_GUEST_GLOBAL_RETURN to the global callback
								// and closes the dialog; any other result starts the account app
								// download.
								if (errorCode == -100) {
									GlobalCallback gcallback = GamePlus
											.my_getGlobalCallback();
									Map<String, String> temp = new HashMap<String, String>();
									temp.put("code", ErrorCodeUtil.ERROR_GUEST_GLOBAL_RETURN);
									gcallback.callback(temp);
									mydialog.dismiss();
								} else {
									CheckAccountAppInstalled.doStartDownloadIntent(
											myact,Assembly.accountAppDownloadUrl);
								}
							}
						},customFlag);
					}
				} else if (errorCode == 76) {// 账号存在
					ShowBox.showUI(myact, "游客账号绑定", "对不起，绑定失败\n您的账号"
							+ LoginInputPasswordView.phoneNumPart
							+ "在当前程序下已存在角色\n请选择其他账号进行绑定",
							"选择其他账号", "选择其他账号", new LoginCallback() {

								@Override
								public void callback(int errorCode,
										String message,
										Map<String, String> dataMap) {
									if (errorCode == -100) {
										switchViews("VIEW_TAG_INPUT_PHONE");
									}
								}
							}, ShowBox.ShowOnePannelBut);
					switchViews("VIEW_TAG_ACCOUNT_UPDATE_FAIL");
				} else if (errorCode == 77) {
					ToastUtil.showMessage(myact, msg);
				} else {
					// Other errors are passed on together with the server message.
					doToastAndCallback(errorCode, "" + msg,
							new HashMap<String, String>());
				}
				mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
			}
		};
		mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
		GamePlus.verifySmsUpgrade(myact, callback, mSmsCode,
				SharedPreferencesUtil.getSharedPreferencesValue(myact,
						"guestid", ""), LogIDUtil.sID,
				LoginInputPasswordView.phoneNum);

	}

	/**
	 * Only fills the field; the code is checked when the verify button is pressed.
	 */
	public void setcode(String str) {
		mCode.setText(str);
	}

	// 我已发送短信
	private void hasSendMsg(final boolean thisPhone) {
		// Ignores the request while the dialog is still busy, so a second tap cannot start another
		// send or poll.
		if (mydialog.processingFlag) {
			return;
		}
		mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
		// The handshake must succeed before anything is sent or polled.
		GamePlus.my_handshake(myact, new my_handshakeCallback() {

			@Override
			public void callback(Map<?, ?> map) {
				if (map != null && map.get("code") != null
						&& "0".equals(map.get("code"))) {
					if (thisPhone) {
						// 发短信
						GuestGetCodeView.loopTime = GamePlus.LOOP_TIME_SEND_MSG_SELF;
						// The text combines the upgrade prefix, the authorization code and
						// Config.TOKEN, separated by "#".
						String msg = GamePlus.MSG_GUESTUPDATE + upcode + "#"
								+ Config.TOKEN;
						// The view is registered with the dialog before the SMS is sent, ahead of
						// any send result.
						mydialog.waitForSmsSent(GuestGetCodeView.this);
						PhoneSendMessageUtil.sendSimMessage(myact, smsCenter,
								msg);
					} else {
						// The other phone has its own poll limit, and polling starts at once
						// because nothing is sent from here.
						GuestGetCodeView.loopTime = GamePlus.LOOP_TIME_SEND_MSG_OTHER;
						loopMessage(myact);
					}
				} else {

					mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
					doToastAndCallback(-10869623, ErrorCodeUtil
							.getMessageByErrorCode(ErrorCodeUtil.ERROR_HANDSHAKE_FAILED, ""),
							new HashMap<String, String>());
				}
			}
		});
	}

	// 短信广播
	public void guestUpgradeResult(Context context, Intent intent,
			BroadcastReceiver MyBroadCastReceiver) {
		// Only the SMS-sent action is handled; other actions are ignored.
		String msgAction = intent.getAction();
		if (msgAction.equals("SENT_SMS_ACTION")) {
			switch (MyBroadCastReceiver.getResultCode()) {
			// Polling starts only once the system reports that the SMS left the phone, and the
			// spinner stays up while it runs.
			case Activity.RESULT_OK:
				loopMessage(context);
				break;
			default:
				mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
				doToastAndCallback(-10869621, ErrorCodeUtil
						.getMessageByErrorCode(ErrorCodeUtil.ERROR_ONEKEY_LOGIN_SENDMSG_FAILED, "发送短信失败"),
						new HashMap<String, String>());
				break;
			}
		}

	}

	// 循环请求短连接
	public void loopMessage(Context context) {
		// Each response adds one to GamePlus.timeCount. Code "70" is retried: the retry is posted
		// to GamePlus.mHandler with a 2000 ms delay, not called directly. With a loopTime of 10,
		// responses 1 to 10 post a retry and the 11th gives up and resets the count.
		my_oneStepLoginCallback callback = new my_oneStepLoginCallback() {
			@Override
			public void callback(final Map<?, ?> map) {
				GamePlus.timeCount++;
				if (map == null
						|| (map != null && map.get("code") == null)) {
					mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
					doToastAndCallback(-10869601, ErrorCodeUtil
							.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"),
							new HashMap<String, String>());
				} else {
					if (!"0".equals(map.get("code"))) {
						if ("70".equals(map.get("code"))) {
							if (GamePlus.timeCount <= loopTime) {
								Message msg = new Message();
								msg.what = GamePlus.needLoopsmsup;
								GamePlus.mHandler.sendMessageDelayed(msg, 2000);
							} else {
								mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
								GamePlus.timeCount = 0;
								showUpdateFailView();
							}
						} else {
							// Any other failure code ends polling and resets the count.
							mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
							GamePlus.timeCount = 0;
							doToastAndCallback(parseIntOrDefault(map.get("code")
									.toString(), -10869602), ErrorCodeUtil
									.getMessageByErrorCode(map.get("code")
											.toString(), "请求数据错误"),
									new HashMap<String, String>());
						}
					} else {
						mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
						String data = (String) map.get("data");
						String decryptData = "";
						try {
							decryptData = DESUtil.des3decrypt(data,
									Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The decrypted data is bound straight to LoginInfoModel, and a result of
						// 1 means registration failed.
						LoginInfoModel temp = JsonUtils.bindData(decryptData,
								LoginInfoModel.class);
						String dialog_message2 = "";
						if (temp == null) {
							doToastAndCallback(-10869602, ErrorCodeUtil
									.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN, "请求数据错误"),
									new HashMap<String, String>());
						} else if ("1".equals(temp.getResult())
								|| 1 == temp.getResult()) {
							doToastAndCallback(-10869615, ErrorCodeUtil
									.getMessageByErrorCode(ErrorCodeUtil.ERROR_REGISTER_FAILED, "注册失败"),
									new HashMap<String, String>());
						} else {
							// 需要激活
							if ("1".equals(JsonUtils.getValue(decryptData,
									"activation"))) {
								ActivateView.mloginInfo = temp;
								switchViews("VIEW_TAG_ACTIVE");
							} else {
								// Otherwise it follows the same store-and-bind dialog path as
								// guestUpgrade.
								GamePlus.setLoginInfo(myact, temp);
								SharedPreferencesUtil.setSharedPreferences(myact,
										"mGuestAccountLoginSuccess", true);
								int customFlag = ShowBox.ShowOnePannelBut;
								if (Assembly.accountAppLogin_enable == 1) {
									dialog_message2 = ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_BIND_GUEST_MSG, "");
									if (!CheckAccountAppInstalled.chkAccountAppInstalled(myact)) {
									customFlag = ShowBox.ShowTwoBut;
								}
								
								}
								ShowBox.showUI(myact, "游客账号绑定", temp.getTip() + "\n"
										+ dialog_message2,
										 ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_BIND_GUEST_BTN_TXT,
												"下载"), "进入游戏",
										new LoginCallback() {

											@Override
											public void callback(int errorCode,
													String message,
													Map<String, String> dataMap) {
												if (errorCode == -100) {
													GlobalCallback callback = GamePlus
															.my_getGlobalCallback();
													Map<String, String> temp = new HashMap<String, String>();
													temp.put("code", ErrorCodeUtil.ERROR_GUEST_GLOBAL_RETURN);
													callback.callback(temp);
													mydialog.dismiss();
												}else{
													CheckAccountAppInstalled.doStartDownloadIntent(
															myact,Assembly.accountAppDownloadUrl);
												}
											}
										},customFlag);
							}
						}
					}
				}
			}
		};
		// The "3" type is the same value that getsmsCode sends for a guest upgrade.
		GamePlus.my_oneStepLogin(context, callback, "3");

	}

	public void showUpdateFailView() {
		// -100 from the resend button fetches a new authorization code for the last fallback
		// reason; any other result just closes the dialog.
		ShowBox.showUI(myact, "游客账号绑定", "对不起，尚未收到有效的授权码短信，请确认升级账号与发短信的手机号一致", "返回",
				"重新发送", new LoginCallback() {

					@Override
					public void callback(int errorCode, String message,
							Map<String, String> dataMap) {
						if (errorCode == -100) {
							getUpcode(CurrentType);
						}
					}
				}, ShowBox.ShowTwoBut);
	}
}
