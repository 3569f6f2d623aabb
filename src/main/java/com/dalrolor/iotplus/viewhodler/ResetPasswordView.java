/*
 * Drives the login dialog's set-or-reset-password screen for the phone number held in
 * LoginInputPasswordView.phoneNum. Opening the view can fire an SMS code request right away and
 * starts a 60-second lock on the get-code button through a chain of one-second tick threads. Some
 * error codes, and the "cannot get message" link, fetch an upcode and show boxes that switch views
 * or start hasOtherPhoneSend polling. Submitting calls register or reset depending on the static
 * isregistered flag. Each success reply is 3DES-decrypted with Config.RANDOM_KEY and bound to a
 * model, which leads to the activation view or mydialog.successLogin.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.my_guestGetUpcodeCallback;
import com.dalrolor.iotplus.callback.my_oneStepLoginCallback;
import com.dalrolor.iotplus.callback.my_registerCallback;
import com.dalrolor.iotplus.callback.my_requestSmsCodeCallback;
import com.dalrolor.iotplus.callback.my_resetPasswordCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.impl.BaseDialog;
import com.dalrolor.iotplus.model.GeneralModel;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.util.AlertAndToastUtil;
import com.dalrolor.iotplus.util.DESUtil;
import com.dalrolor.iotplus.util.ErrorCodeUtil;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.iotplus.util.PhoneSendMessageUtil;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.iotplus.util.StringUtils;
import com.dalrolor.iotplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**重置密码界面
 * @ClassName: ResetPasswordView.java
 */
public class ResetPasswordView extends ViewHodler implements View.OnClickListener {

	private EditText mPassword;
	private EditText mCode;
	private TextView mSimCodeSendMessage;
	private Button mGetCode;
	private Button mResetPw;
	private Button mCloseButton;
	/**
	 * Refreshed from GamePlus.getSmsCenter() each time initDataAndSetLiscener runs, and pasted
	 * into the upcode instruction text shown by getUpcode.
	 */
	public static String smsCenter="";
	/**
	 * Set only by a successful getUpcode reply and read when the instruction text is built in that
	 * same callback.
	 */
	public static String upcode="";
	private TextView mcannotGetMsg;
	/**
	 * Static so that getlayoutId can fill it before the superclass constructor runs.
	 */
	private static int layoutId;
	/**
	 * Length of the get-code lock in one-second ticks.
	 */
	private  final int CODE_TIME_MAX = 60;
	/**
	 * When true, initDataAndSetLiscener clicks the get-code button itself, so a code is requested
	 * as soon as the view opens.
	 */
	public static boolean ifperformClick=true;

	/**
	 * Seconds left on the get-code lock; while above zero, getsmsCode refuses a new request, and
	 * zero or less means the button is free.
	 */
	private int getCodeTime=0;
	/**
	 * Serves as a token: a tick thread only continues if it is still the one stored here, so
	 * replacing or nulling this field stops older tick chains after their sleep.
	 */
	private volatile Thread countdownThread;
	/**
	 * True sends get-code clicks through the SMS request; false jumps straight to getUpcode, and
	 * every getUpcode reply sets it back to true.
	 */
	public static boolean ifneedChcekSimType=true;
	
	/**
	 * False selects the register-SMS request and my_register; true selects the reset request and
	 * my_resetPassword.
	 */
	public static boolean isregistered = false;
	private static final String TYPE_RESET="2";                        // 重置密码
	private static final String TYPE_GUEST_UPGRADE = "3";

	/**
	 * These three values select the wording of the boxes in getUpcode's switch.
	 */
	private static final int TYPE_CANNOT_RECEIVE_MSG = 1;
	private static final int TYPE_MSG_CHANNEL_CLOSE = 2;
	private static final int TYPE_TEMP_UNABLE_TOGET = 3;
	
	/**
	 * Used only through the public constructor, which works out the layout first.
	 */
	private ResetPasswordView(Activity act, int layoutId,LoginCallback callback, GLoginDialog mydialog) {
		super(act, layoutId,callback, mydialog);
	}
	
	/**
	 * getlayoutId is static so it can run inside the this(...) call, where instance members are
	 * not yet usable.
	 */
	public ResetPasswordView(Activity act, GLoginDialog mydialog, LoginCallback callback) {
		this(act, getlayoutId(act),callback, mydialog);
		this.mydialog = mydialog;
	}

	/**
	 * Picks the portrait or landscape layout from Assembly.isPortrait and caches the id in the
	 * static field.
	 */
	public static int getlayoutId(Activity act){
		if(Assembly.isPortrait){
			  layoutId = ResourceUtil.getLayoutId(act, "gl_login_reset_password_portrait");
		}else{
			  layoutId = ResourceUtil.getLayoutId(act, "gl_login_reset_password");
		}
		return layoutId;
	}

	/**
	 * Views are found by resource name because ids are looked up at runtime through ResourceUtil,
	 * not generated constants.
	 */
	@Override
	public void initDataAndSetLiscener() {
		smsCenter= GamePlus.getSmsCenter();
		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close"));
		mCloseButton.setOnClickListener(this);
		
		mCode = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_code"));
		mCode.setText("");
		mPassword = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_pw"));
		mPassword.setText("");
		mcannotGetMsg = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_cannot_getmsg"));
		// Without an SMS center the upcode instructions cannot name a destination, so the link is
		// hidden (INVISIBLE keeps its space in the layout).
		if(GamePlus.getSmsCenter()!= null)mcannotGetMsg.setOnClickListener(this);else mcannotGetMsg.setVisibility(View.INVISIBLE);

		mResetPw = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_reset_password"));
		mResetPw.setOnClickListener(this);
		mSimCodeSendMessage=(TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_sendcode_message"));
		mGetCode = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_getcode"));
		// Same red that UpdateGetcode restores when the lock ends, so the button looks enabled
		// from the start.
		mGetCode.setTextColor(0xffdd2026);
		mGetCode.setOnClickListener(this);

		// performClick routes through onClick, so the auto request still passes getsmsCode's lock
		// check.
		if(ifperformClick){
			mGetCode.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are compared against names resolved at call time, in the same way
		// initDataAndSetLiscener bound the views.
		int clickId = v.getId();
		if (clickId == ResourceUtil.getId(myact, "gl_btn_close")) {
			gobackView();
		}else if (clickId == ResourceUtil.getId(myact, "gl_btn_login_getcode")) {
			getsmsCode(ifneedChcekSimType);
		}else if (clickId == ResourceUtil.getId(myact, "gl_btn_login_reset_password")) {
			resetPassword();
		} else if(clickId == ResourceUtil.getId(myact, "gl_btn_cannot_getmsg")){
			showCannotGetMsgBox();
		}
	}


	/**
	 * The static flag, not the parameter, chooses between the SMS request and a direct upcode
	 * fetch; the parameter is only passed on to getUpcode when a failure code maps to an upcode
	 * type.
	 */
	public void getsmsCode(boolean ifneedCheck) {
		if(ifneedChcekSimType){
			if(getCodeTime>0){
				ToastUtil.showMessage(myact, myact.getString((ResourceUtil.getStringId(myact, "gl_too_freq"))));
				return ;
			} else {
				// The lock is armed before the request goes out, so a second tap while waiting for
				// the reply is already refused.
				getCodeTime = CODE_TIME_MAX;
			} 
			my_requestSmsCodeCallback mCallback = new my_requestSmsCodeCallback() {
				@Override
				public void callback(Map<?, ?> map) {
					// A missing map or missing code is reported as a network timeout.
					if (null == map || null == map.get("code")) {
						doToastAndCallback(-10869601, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT,myact.getString(ResourceUtil.getStringId(myact, "gl_network_timeout"))), new HashMap<String, String>());
					} else {
						// For any non-zero code, 18 also resets the secure key, and three groups
						// of codes first open an upcode box: -10264039 the closed-channel box,
						// -10264022 the cannot-receive box, and 1022 to 1024 the too-frequent box.
						if(!("0").equals(map.get("code"))) {
							if("18".equals(map.get("code"))){
								GamePlus.resetSecureKey();
							}
							PhoneSendMessageUtil.checkgPhoneType(myact);
							if("-10264039".equals(map.get("code"))){
								getUpcode(TYPE_MSG_CHANNEL_CLOSE,ifneedCheck);
							}else if("-10264022".equals(map.get("code"))){
								getUpcode(TYPE_CANNOT_RECEIVE_MSG,ifneedCheck);
							}else if("1022".equals(map.get("code")) || "1023".equals(map.get("code")) || "1024".equals(map.get("code")))  {
								getUpcode(TYPE_TEMP_UNABLE_TOGET,ifneedCheck);
							}
							doToastAndCallback(Integer.valueOf(map.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(map.get("code").toString(),map.get("message").toString()), new HashMap<String, String>());
							// Setting the counter to 0 before UpdateGetcode makes its decrement
							// give -1, which takes the unlock branch and nulls countdownThread, so
							// the pending tick thread stops.
							getCodeTime =0;
							UpdateGetcode();
						} else if("0".equals(map.get("code"))){
							// On a decrypt exception the stack trace is printed and data stays an
							// empty string for bindData.
							String originData = (String) map.get("data");
							String data = "";
							try {
								data = DESUtil.des3decrypt(originData,Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GeneralModel generalInfo = JsonUtils.bindData(data, GeneralModel.class);
							if (generalInfo == null) {
								doToastAndCallback(Integer.valueOf(map.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(String.valueOf(map.get("code")),myact.getString(ResourceUtil.getStringId(myact, "gl_req_error"))), new HashMap<String, String>());
							} else if ("0".equals(generalInfo.getResult()) || 0 == generalInfo.getResult()){  //成功
								MessageHasSend();
							} else if("1".equals(generalInfo.getResult()) || 1 == generalInfo.getResult()) {
								doToastAndCallback(Integer.valueOf(map.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(String.valueOf(map.get("code")),generalInfo.getMessage()), new HashMap<String, String>());
								getCodeTime =0;
								UpdateGetcode();
							} else {
								MessageHasSend();
							}
						}
					}
				}
			};
			// Starts the countdown: 60 becomes 59, the button shows "(59)" and a tick thread is
			// started; about 59 seconds later the button unlocks.
			UpdateGetcode();
			// Unregistered numbers get the registration SMS; registered ones reach the reset
			// request with type "2".
			if(!isregistered) {
				System.out.println("register");
				GamePlus.my_requestRegisterSmsCode(myact, mCallback, LoginInputPasswordView.phoneNum);
			} else {
				if(GLoginDialog.update && !isregistered) {
					System.out.println("update");
					GamePlus.my_requestSmsCode(myact, mCallback, LoginInputPasswordView.phoneNum, TYPE_GUEST_UPGRADE);
				} else {
					System.out.println("reset");
					GamePlus.my_requestSmsCode(myact, mCallback, LoginInputPasswordView.phoneNum, TYPE_RESET);
				}
			}

		} else {
			// With the flag off, no SMS is requested; the cannot-receive box is fetched without a
			// SIM check.
			getUpcode(TYPE_CANNOT_RECEIVE_MSG,false);
		}

	}
	
	/**
	 * The link always uses the cannot-receive wording and asks for the SIM check.
	 */
	private void showCannotGetMsgBox() {
		getUpcode(TYPE_CANNOT_RECEIVE_MSG,true);
	}

	/**
	 * 获取号码可以发信的短信中心
	 * @param type |1:验证码无法发送(接受短信)|2:短信发送验证码通道被关闭|3:短信暂时不可获取
	 */
	public void getUpcode(int type, final boolean ifCheckSimType) {
		// Runs when the upcode reply arrives; type and ifCheckSimType are captured from the call.
		my_guestGetUpcodeCallback callback = new my_guestGetUpcodeCallback() {
			@Override
			public void callback(int code, String message, Map<String, String> map) {
				if (0 == code) {
					upcode = map.get("upcode");
					System.out.println("ifchecksimtype !!!!!!!!!!!!!"+ifCheckSimType);
					// Stays 1 unless the SIM check runs, so without the check the manual-SMS box
					// is always chosen.
					int sendType = 1;
					if(ifCheckSimType){
						sendType=PhoneSendMessageUtil.checkgPhoneType(myact);
					}
					switch (type) {
					case TYPE_CANNOT_RECEIVE_MSG:
						// sendType 0 picks a box whose second button switches to
						// VIEW_TAG_SETPASSWORD_AND_ENTERGAME; any other value picks a box that
						// shows upcode and smsCenter and whose second button starts
						// hasOtherPhoneSend.
						if (sendType==0){
							ShowBox.showUI(myact, "无法收到验证码？", "短信验证码可能被拦截\n您可以尝试使用该账号注册手机发送短信的方法直接设置密码；移动运营商将收取相应短信费用", "返回", "立即设置密码", new LoginCallback() {
								@Override
								public void callback(int code, String message,Map<String, String> map) {
									// Only result -100 from ShowBox acts; any other result just
									// closes the box.
									if(code == -100){
										switchViews("VIEW_TAG_SETPASSWORD_AND_ENTERGAME");
									}
								}
							},ShowBox.ShowTwoBut);
						} else {
							// Built at reply time, so it uses the upcode just stored and the
							// smsCenter read when the view was set up.
							String errmessageTwo ="短信验证码可能被拦截\n您可以尝试使用该账号对应手机编辑短信“gua#新密码#" + upcode + "”发送到" + smsCenter + "直接设置密码；新密码需为6-15位数字或字母，此授权码10分钟内有效，请及时发送；移动运营商将收取相应的短信费用";
							ShowBox.showUI(myact, "无法收到验证码？", errmessageTwo, "返回", "我已发送短信", new LoginCallback() {
								@Override
								public void callback(int code, String message,Map<String, String> map) {
									if (code == -100) {
										hasOtherPhoneSend(myact);
									}
								}
							},ShowBox.ShowTwoBut);
						}
						break;

					case TYPE_MSG_CHANNEL_CLOSE:
						if (sendType==0){
							ShowBox.showUI(myact, "无法收到验证码？", "短信验证码可能被拦截\n您可以尝试使用该账号注册手机发送短信的方法直接设置密码；移动运营商将收取相应短信费用", "返回", "立即设置密码", new LoginCallback() {
								@Override
								public void callback(int code, String message,Map<String, String> map) {
									if(code == -100){
										switchViews("VIEW_TAG_SETPASSWORD_AND_ENTERGAME");
									}
								}
							},ShowBox.ShowTwoBut);

						} else
						{
							String  errmessageTwo = "抱歉为您带来不便\n您可以尝试使用该账号注册手机编辑短信“gua#新密码#" + upcode + "”发送到" + smsCenter + "直接设置密码；新密码需为6-15位数字或字母，此授权码10分钟内有效，请及时发送；移动运营商将收取相应的短信费用";
							ShowBox.showUI(myact, "短信通道因故关闭", errmessageTwo, "返回", "我已发送短信", new LoginCallback() {
								@Override
								public void callback(int code, String message,Map<String, String> map) {
									if (code == -100) {
										hasOtherPhoneSend(myact);

									}
								}
							},ShowBox.ShowTwoBut);

						}
						break;

					// Same two-box choice as above, with the too-frequent wording.
					case TYPE_TEMP_UNABLE_TOGET:
						if(sendType==0) {
							String errorMessage = "您获取短信验证码过于频繁\n您可以尝试使用该账号注册手机发送短信的方法直接设置密码；移动运营商将收取相应短信费用";
							ShowBox.showUI(myact,"暂时无法获取短信验证码",errorMessage,"返回","立即设置密码",new LoginCallback() {
								@Override
								public void callback(int code, String message,Map<String, String> map) {
									if(code == -100){
										switchViews("VIEW_TAG_SETPASSWORD_AND_ENTERGAME");
									}
								}
							},ShowBox.ShowTwoBut);
						} else {
							String errorMessage = "您获取短信验证码过于频繁\n您可以尝试使用该账号注册手机编辑短信“gua#新密码#" + upcode + "”发送到" + smsCenter + "直接设置密码；新密码需为6-15位数字或字母，此授权码10分钟内有效，请及时发送；移动运营商将收取相应的短信费用";
							ShowBox.showUI(myact,"暂时无法获取短信验证码",errorMessage,"返回","我已发送短信",new LoginCallback() {
								@Override
								public void callback(int code, String message,Map<String, String> map) {
									if(code == -100){
										hasOtherPhoneSend(myact);
									}
								}
							},ShowBox.ShowTwoBut);
						}
						break;
					default:
						break;
					}
					
				} else {
					// The reply can arrive off the UI thread, so the toast is posted to it.
					myact.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showMessage(myact, message);
						}
					});
				}
				// Runs after both the success and failure branches, which pairs with the
				// SHOW_PROGRESS sent before the request and re-enables the SMS path for the next
				// get-code click.
				mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
				ifneedChcekSimType=true;
			}
		};
		mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
		// GamePlus.TYPE_RESETPW_GETUPCODE is passed for every type; the type only changes the box
		// shown afterwards.
		GamePlus.my_guestgetUpcode(myact, callback, GamePlus.TYPE_RESETPW_GETUPCODE, LoginInputPasswordView.phoneNum);
	}
	
	/**
	 * Each call is one tick: it decrements the counter on the UI thread, then either shows the
	 * count and schedules the next tick one second later, or unlocks the button.
	 */
	private void UpdateGetcode() {
		// If the dialog is closed, the tick does nothing and the chain ends with getCodeTime
		// unchanged.
		if(!mydialog.isShowing()) return;
    	myact.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getCodeTime--;
				if(getCodeTime>0) {
					if( mGetCode != null){
						mGetCode.setClickable(false);
						mGetCode.setEnabled(false);
						mGetCode.setTextColor(0xffbfbfbf);
						mGetCode.setText("("+getCodeTime+")");
					}
					// Each tick starts a fresh thread that sleeps 1000 ms and calls back in, so
					// the chain lasts until the counter reaches zero.
					countdownThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// A thread that is no longer the stored token exits, so resetting the
							// counter elsewhere does not leave two chains running.
							if (Thread.currentThread() != countdownThread) return;
							UpdateGetcode();
						}
					});
					countdownThread.start();
				} else {
					getCodeTime=0;
					countdownThread = null;
					if( mGetCode != null) {
						mGetCode.setClickable(true);
						mGetCode.setEnabled(true);
						mGetCode.setText(ResourceUtil.getStringId(myact, "gl_get_code"));
						mGetCode.setTextColor(0xffdd2026);
					}
					// Clears the sent-code message once the lock ends.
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
    
    private void MessageHasSend() {
    	myact.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The notice's display type also comes from ERROR_MESSAGE_HASSEND.
				AlertAndToastUtil.showMessage(myact, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_MESSAGE_HASSEND,myact.getString(ResourceUtil.getStringId(myact, "gl_sms_sent"))), ErrorCodeUtil.getTypeByErrorCode(ErrorCodeUtil.ERROR_MESSAGE_HASSEND));
			}
		});
    }
    

    /**
     * Both fields are trimmed, and an empty value stops with a toast before any request is sent.
     */
    private void resetPassword() {
    	String password = mPassword.getText().toString().trim();
		String smsCode = mCode.getText().toString().trim();
		if(StringUtils.isNull(password)) {
			ToastUtil.showMessage(myact, ResourceUtil.getStringId(myact, "gl_new_password"));
			return;
		}

		if(StringUtils.isNull(smsCode)) {
			ToastUtil.showMessage(myact, ResourceUtil.getStringId(myact, "gl_input_checkcode"));
			return;
		}
		
		// processingFlag is set here so that repeated taps send only one request; this method does
		// not clear it.
		if(!mydialog.processingFlag){
			mydialog.processingFlag = true;
	    	if(!isregistered){
				my_registerCallback callback = new my_registerCallback() {
					@Override
					public void callback(Map<?, ?> map) {
						// Both callbacks below treat replies the same way: a missing code means
						// timeout, non-zero is shown (18 also resets the secure key), and code 0
						// is decrypted and bound to LoginInfoModel.
						if (null == map || null == map.get("code")) {
							doToastAndCallback(-10869601, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT,myact.getString(ResourceUtil.getStringId(myact, "gl_network_timeout"))), new HashMap<String, String>());
						} else {
							if(!"0".equals(map.get("code"))){
								if("18".equals(map.get("code"))){
									GamePlus.resetSecureKey();
								}
								doToastAndCallback(Integer.valueOf(map.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(map.get("code").toString(),map.get("message").toString()), new HashMap<String, String>());
							}else{
								//取出data数据
								String originData = (String) map.get("data");
								String data = "";
								try {
									data = DESUtil.des3decrypt(originData,Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								LoginInfoModel loginInfo = JsonUtils.bindData(data, LoginInfoModel.class);
								if(loginInfo == null){ 
									doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN,myact.getString(ResourceUtil.getStringId(myact, "gl_req_error"))), new HashMap<String, String>());
								}else if("0".equals(loginInfo.getResult()) || 0 == loginInfo.getResult()){
									loginInfo.setPhone(LoginInputPasswordView.phoneNum);
									String activation=JsonUtils.getValue(data, "activation");
									// An activation value of "1" hands the login info to
									// ActivateView and switches views; otherwise the dialog
									// finishes the login.
									if("1".equals(activation)){
										ActivateView.mloginInfo=loginInfo;
										switchViews("VIEW_TAG_ACTIVE");
									}else{
										mydialog.successLogin(loginInfo);
									}
								}else {
									//异常流程结束通知客户端登录结束
									doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN,myact.getString(ResourceUtil.getStringId(myact, "gl_req_error"))), new HashMap<String, String>());
								}
							}
						}
						// Progress is removed at the end of every path in this callback.
						mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
					}
				};
				// Argument order here is phone, code, password, while my_resetPassword below takes
				// phone, password, code.
				GamePlus.my_register(myact, callback, LoginInputPasswordView.phoneNum, smsCode, password);
			}else{
				my_resetPasswordCallback callback = new my_resetPasswordCallback() {
					@Override
					public void callback(Map<?, ?> map) {
						if (null == map || null == map.get("code")) {
							doToastAndCallback(-10869601, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT,myact.getString(ResourceUtil.getStringId(myact, "gl_network_timeout"))), new HashMap<String, String>());
						} else {
							if(!("0").equals(map.get("code"))){
								if("18".equals(map.get("code"))){
									GamePlus.resetSecureKey();
								}
								doToastAndCallback(Integer.valueOf(map.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(map.get("code").toString(),map.get("message").toString()), new HashMap<String, String>());
							}else{
								//取出data数据
								String originData = (String) map.get("data");
								String data = "";
								try {
									data = DESUtil.des3decrypt(originData,Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								LoginInfoModel loginInfo = JsonUtils.bindData(data, LoginInfoModel.class);
								if(loginInfo == null){ 
									doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN,myact.getString(ResourceUtil.getStringId(myact, "gl_req_error"))), new HashMap<String, String>());
								}else if("0".equals(loginInfo.getResult()) || 0 == loginInfo.getResult()){
									loginInfo.setPhone(LoginInputPasswordView.phoneNum);
									String activation=JsonUtils.getValue(data, "activation");
									if("1".equals(activation)){
										ActivateView.mloginInfo=loginInfo;
										switchViews("VIEW_TAG_ACTIVE");
									}else{
										mydialog.successLogin(loginInfo);
									}
								}else {
									//异常流程结束通知客户端登录结束
									doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN,myact.getString(ResourceUtil.getStringId(myact, "gl_req_error"))), new HashMap<String, String>());
								}
							}
						}
						mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
					}
				};
				mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
				GamePlus.my_resetPassword(myact, callback, LoginInputPasswordView.phoneNum, password, smsCode);
			}
		}
	}
    
	/**
	 * Ignores a null code and does nothing before the code field is bound.
	 */
	public void setsmsCode(String sms){
		if(mCode!= null && sms != null){
			mCode.setText(sms);
		}
		
	}
	
	/**
	 * Asks the server whether the user's own SMS carrying the upcode has arrived, and logs in if
	 * it has.
	 */
	public void hasOtherPhoneSend(Activity act) {
		my_oneStepLoginCallback imeicallback = new my_oneStepLoginCallback() {
			@Override
			public void callback(Map<?, ?> map) {
				// GamePlus.timeCount counts replies across retries and is reset to 0 when polling
				// gives up.
				GamePlus.timeCount++;
				if (null == map || null == map.get("code")) {
					mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
					doToastAndCallback(-10869601, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT,myact.getString(ResourceUtil.getStringId(myact, "gl_network_timeout"))), new HashMap<String, String>());
				} else {
					if(!("0").equals(map.get("code"))){
						// Code 70 means the check should be repeated: while timeCount is at most
						// GamePlus.LOOP_TIME_SEND_MSG_SELF, a needLoopsmsup message is posted to
						// GamePlus.mHandler 2000 ms later and the progress stays shown.
						if("70".equals(map.get("code"))){
							if(GamePlus.timeCount<=GamePlus.LOOP_TIME_SEND_MSG_SELF){
								Message msg=new Message();
								msg.what=GamePlus.needLoopsmsup;
								GamePlus.mHandler.sendMessageDelayed(msg, 2000);
							}else{
								mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
								GamePlus.timeCount=0;
								// After the retries run out, this box's second button fetches a
								// new cannot-receive upcode without a SIM check.
								ShowBox.showUI(myact, "设置密码失败", "对不起，尚未收到有效的设置密码短信,请确认设置密码的账号与该手机号一致，新密码为6-15位数字或字母", "返回", "重新发送", new LoginCallback() {
									@Override
									public void callback(int code, String message, Map<String, String> map) {
										if(code == -100){
											getUpcode(TYPE_CANNOT_RECEIVE_MSG,false);
										}
									}
								},ShowBox.ShowTwoBut);
							}
						}else{
							mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
							doToastAndCallback(Integer.valueOf(map.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(map.get("code").toString(),String.valueOf(map.get("message"))), new HashMap<String, String>());
						}
					}else if("0".equals(map.get("code"))){
						//发送短信完成
						mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
						String originData = (String) map.get("data");
						String data = "";
						try {
							data = DESUtil.des3decrypt(originData,Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
						}
						LoginInfoModel loginInfo = JsonUtils.bindData(data, LoginInfoModel.class);
						if(loginInfo == null){ 
							doToastAndCallback(-10869602, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN,myact.getString(ResourceUtil.getStringId(myact, "gl_req_error"))), new HashMap<String, String>());
						}else if("1".equals(loginInfo.getResult()) || 1 == loginInfo.getResult()) {
							//通知用户本次通道注册失败请采用其他方式
							doToastAndCallback(-10869615, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_REGISTER_FAILED,myact.getString(ResourceUtil.getStringId(myact, "gl_register_failed"))), new HashMap<String, String>());
						}else{
							String activation=JsonUtils.getValue(data, "activation");
							if("1".equals(activation)){
								ActivateView.mloginInfo=loginInfo;
								switchViews("VIEW_TAG_ACTIVE");
							}else{
								mydialog.successLogin(loginInfo);
							}
						}	
					}
				}
			}
		};
		GamePlus.my_oneStepLogin(act, imeicallback,"1");
		// Progress is requested after the call is issued; the callback's branches remove it,
		// except while code 70 keeps polling.
		mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
	}
	
}
