/*
 * Runs the phone-and-password login screen inside the login dialog, along with an SMS-based
 * one-step login and a rotating ad banner. initDataAndSetLiscener binds the widgets, prefills the
 * phone field from the static phoneNum left by earlier screens, and fetches ads. onClick then
 * routes each tap to the password login, the country-code picker, register or lost-password
 * navigation, the agreement dialog or the one-step flow. Both login paths decrypt the server data
 * with Config.RANDOM_KEY and bind it to LoginInfoModel, then either open the activation view or
 * pass the model to mydialog.successLogin. The dialog's processingFlag is checked before a request
 * starts, and each navigation away also removes the ad Runnable from mHandler.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.my_adInfoCallback;
import com.dalrolor.iotplus.callback.my_checkNetworkStatusCallback;
import com.dalrolor.iotplus.callback.my_handshakeCallback;
import com.dalrolor.iotplus.callback.my_loginCallback;
import com.dalrolor.iotplus.callback.my_oneStepLoginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.impl.BaseDialog;
import com.dalrolor.iotplus.model.AdInfoModel;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.util.AgreementUtil;
import com.dalrolor.iotplus.util.AlertAndToastUtil;
import com.dalrolor.iotplus.util.DESUtil;
import com.dalrolor.iotplus.util.ErrorCodeUtil;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.iotplus.util.MD5Util;
import com.dalrolor.iotplus.util.PhoneSendMessageUtil;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.iotplus.util.StringUtils;
import com.dalrolor.iotplus.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginInputPasswordView  extends ViewHodler implements View.OnClickListener{
	/**
	 * Static so getlayoutId can fill it before the superclass constructor runs, since its value is
	 * passed as a constructor argument.
	 */
	private static int layoutId;
	private Button mCloseButton;
	private LinearLayout mSelectCountryCode;
	private TextView mCountryCode;
	private EditText mPhone;
	private EditText mPassword;
	private TextView mRegisterNext;
	private TextView mLostPassword;
	private Button mLogin;
	private Button mOneStepRegister;
	private RelativeLayout agreementRelative;
    private TextView mLoginMessage;
    private TextView mOneStepRegistertext;
    private TextView agreementtextview;
    
    /**
     * Shared with other views and holds one of two shapes: "countryCode-digits" when written by
     * loginFromPassword, or bare digits when written by RegisterOrLostPassword. The prefill in
     * initDataAndSetLiscener handles both shapes.
     */
    public static String phoneNum = "";
    /**
     * Digits only, with no country code and no sub-account part.
     */
    public static String phoneNumPart = "";
    /**
     * Either empty or "#" followed by the second part of the split phone input.
     */
    public static String subAccount = "";
    
    // 登录信息
    private LoginInfoModel mLoginInfo;
    
    // 广告
    private AdInfoModel mAdInfoCur;  // 当前广告
	private List<AdInfoModel> mAdInfoList;
	private TextView adInfoView;
	/**
	 * Display time in seconds for each ad, in the same order as mAdInfoList.
	 */
	private int[] periodArray;
	/**
	 * Position of the next ad to show. It wraps back to 0 after the last ad.
	 */
	private int index = 0;
	/**
	 * Bound to the main looper so the banner Runnable updates the TextView on the UI thread. myact
	 * is usable here because field initializers run after the superclass constructor.
	 */
	private Handler mHandler = new Handler(myact.getMainLooper());
	private Runnable task;
	
	private LoginInputPasswordView(Activity activity, int layoutId, LoginCallback callback, GLoginDialog mydialog) {
		super(activity, layoutId, callback, mydialog);
	}
	
	/**
	 * getlayoutId is evaluated as an argument before this(...) runs, so the layout is chosen
	 * before the superclass inflates anything.
	 */
	public LoginInputPasswordView(Activity activity, GLoginDialog mydialog, LoginCallback callback) {
		this(activity, getlayoutId(activity), callback, mydialog);
		this.mydialog = mydialog;
	}
	
	/**
	 * Chooses the portrait or landscape layout by Assembly.isPortrait and caches the id in the
	 * static field.
	 */
	public static int getlayoutId(Activity activity){
		if(Assembly.isPortrait){
			layoutId = ResourceUtil.getLayoutId(activity, "gl_login_password_portrait");
		}else {
			layoutId = ResourceUtil.getLayoutId(activity, "gl_login_password");
		}
		return layoutId;
		
	}
	
	@Override
	public void initDataAndSetLiscener() {
		mCloseButton = (Button)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_btn_close"));
		mSelectCountryCode = (LinearLayout)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_edit_login_phone_countrycode"));
		mCountryCode = (TextView)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_login_phone_countrycode"));
		mPhone = (EditText)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_edit_login_phone"));
		mPassword = (EditText)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_edit_login_pw"));
		mRegisterNext = (TextView)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_btn_login_next_register"));
		mLostPassword = (TextView)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_btn_login_lost_pw"));
		mLogin = (Button)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_btn_login_submit"));
        mOneStepRegister = (Button)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_btn_onestep_register"));
		mLoginMessage = (TextView)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_text_login_message"));
        mOneStepRegistertext = (TextView)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_text_onestep_register"));
		agreementRelative = (RelativeLayout)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "agreementrelativeLayout"));
		agreementtextview = (TextView)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_text_agreement"));
		agreementtextview.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		mCountryCode.setOnClickListener(this);
		mSelectCountryCode.setOnClickListener(this);
		mRegisterNext.setOnClickListener(this);
		mLostPassword.setOnClickListener(this);
		mLogin.setOnClickListener(this);
        mOneStepRegister.setOnClickListener(this);
		if(mPhone != null ){
			// 1. 手机号
			// 静态变量存储最后一次有效的，带分隔符的完整电话号码
			if(phoneNum.indexOf("-") > 0){
				if(phoneNum!= null && phoneNum.substring(0, phoneNum.indexOf("-")).equals("+86")){
					// 需要验证手机号的合法性
					if(phoneNum.substring(phoneNum.indexOf("-")+1, phoneNum.length()).length()==11){
						mPhone.setText(phoneNum.substring(phoneNum.indexOf("-")+1, phoneNum.length()));// 去掉带分隔符的区号
					}else
						// 手机号不是11位,置空
						mPhone.setText("");
				}else{
					mPhone.setText("");		
            }
			}else{
				// 没有分隔符时，区号为+86且号码为11位才显示
				if(CountryCodeView.countryCode != null && CountryCodeView.countryCode.equals("+86") && phoneNum.length() == 11){
					String phoneNum_new = phoneNum.substring(0,phoneNum.length());
					mPhone.setText(phoneNum_new.substring(phoneNum.length()-11,phoneNum.length()));
				}else
					// 非+86或号码不是11位,置空
					mPhone.setText("");
			}
		}

			// The one-step button and its caption are hidden when SMS login is disabled or no SMS
			// center number is available. The agreement row stays visible either way.
			if (mOneStepRegister != null) {
					if (Assembly.smsLogin_enable == 0 || GamePlus.getSmsCenter() == null)
							{mOneStepRegister.setVisibility(View.GONE);
                                mOneStepRegistertext.setVisibility(View.GONE);
								agreementRelative.setVisibility(View.VISIBLE);}
					else {mOneStepRegister.setVisibility(View.VISIBLE);
					   mOneStepRegistertext.setVisibility(View.VISIBLE);
						   agreementRelative.setVisibility(View.VISIBLE);}
					}
		if(mCountryCode != null) {
			// 优先使用已选择的区号
			if(CountryCodeView.countryCode != null)
					mCountryCode.setText(CountryCodeView.countryCode);
			else mCountryCode.setText(CountryCodeView.tempCountryCode);
				}
		//广告功能
		if(Assembly.adBannerEnable) {
			GamePlus.my_getAdInfo(myact, "storm", new my_adInfoCallback() {
				@Override
				public void callback(List<AdInfoModel> adInfoList) {
					// Only a non-empty list starts the banner. A null or empty list leaves the ad
					// view untouched.
					if (adInfoList != null && adInfoList.size() > 0) {
						mAdInfoList = adInfoList;
						// 显示广告
						initAdInfoView();
					}
				}
			});
		}
	}
	/*************************************广告**************************************/
	private void initAdInfoView() {
		
		int[] periods = new int[mAdInfoList.size()];
		for (int i = 0; i < mAdInfoList.size(); i++) {
			// Each duration string is parsed with Integer.valueOf, so a non-numeric duration
			// throws NumberFormatException here.
			periods[i] = Integer.valueOf( mAdInfoList.get(i).getDuration() );
		}
		
		// 广告
		adInfoView = (TextView)this.mydialog.findViewById(ResourceUtil.getId(this.myact, "gl_adInfoView"));
		
		periodArray = periods;
		// The Runnable shows the ad at index and reschedules itself using that same ad's duration
		// before it advances index. For example, with durations [5, 3], ad 0 shows for 5 s, then
		// ad 1 for 3 s, then ad 0 again.
		task = new Runnable() {
		    public void run() {
		    	mAdInfoCur = mAdInfoList.get(index);
		    	adInfoView.setText(mAdInfoCur.getAdtext());
		    	mHandler.postDelayed(this, periodArray[index]*1000);
				if (index >= mAdInfoList.size() - 1) {
					index = 0;
				}else{
					index++;
				}
		    }
		};  
		mHandler.postDelayed(task, 0);// 立即开始轮播，之后按各广告时长切换
		
		// Opens the current ad's URL with an ACTION_VIEW intent. Taps before the first ad is shown
		// do nothing, because mAdInfoCur is still null.
		adInfoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mAdInfoCur != null) {
			         Intent it = new Intent(Intent.ACTION_VIEW);
			         it.setData(Uri.parse(mAdInfoCur.getUrl()));
			         myact.startActivity(it);
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		// Ids are resolved by name at runtime through ResourceUtil rather than as constants, which
		// is why this is an if-chain and not a switch. Both the country-code row and its label
		// open the picker.
		int id = v.getId();
		if (id == ResourceUtil.getId(this.myact, "gl_edit_login_phone_countrycode") || id == ResourceUtil.getId(this.myact, "gl_login_phone_countrycode")){
			selectCountryCodeView();
		}else if (id == ResourceUtil.getId(this.myact, "gl_btn_login_submit")) {
			loginFromPassword();
		}else if (id == ResourceUtil.getId(this.myact, "gl_btn_close")) {
			// Closing also stops the banner, so the Runnable does not keep posting after the view
			// is gone.
			gobackView();
			if (task != null) {
	    		mHandler.removeCallbacks(task);
	    	}
		}else if(id == ResourceUtil.getId(this.myact, "gl_btn_onestep_register")) {
		    oneStepLogin();
        }else if (id == ResourceUtil.getId(this.myact, "gl_btn_login_next_register")
                || id == ResourceUtil.getId(this.myact, "gl_btn_login_lost_pw")   ){
		    RegisterOrLostPassword(id);
		} else if (id == ResourceUtil.getId(this.myact, "gl_text_agreement")) {
			showagreement();
		}
		
	}
	
	/**
	 * 使用密码登录
	 */
	private void loginFromPassword(){
		// Validation order: split the input, default the code to "+86", check the part count,
		// apply the 11-digit rule for "+86", apply the general 6–15 digit numeric rule, then
		// require a non-empty password. Each failure shows a toast and returns before any state
		// changes.
		String phone = mPhone.getText().toString().trim();
		String countryCode = mCountryCode.getText().toString().trim();
	
		// 增加分机号辅助登录
		String[] phoneNumArray = StringUtils.splitPond(phone);
		
		// 判断国际区号，默认+86
		if (StringUtils.isNull(countryCode)) {
			countryCode = "+86";
		}
		
		// StringUtils.splitPond must return one or two parts. Any other count is rejected as a bad
		// phone number.
		if (phoneNumArray.length > 2 || phoneNumArray.length == 0) {
			ToastUtil.showMessage(this.myact, ResourceUtil.getStringId(this.myact, "gl_phone_incorrect"));
			return;
		}

		if (countryCode.equals("+86")){
			if (StringUtils.isNULL(phoneNumArray[0]) || phoneNumArray[0].length() !=11){
				// 电话号码有误
				ToastUtil.showMessage(this.myact, ResourceUtil.getStringId(this.myact, "gl_phone_incorrect"));
				return;
			}
		}

		// 判断号码合法性，不能为空
		if (StringUtils.isNull(phoneNumArray[0]) || (phoneNumArray[0].length() < 6) || (phoneNumArray[0].length() > 15) || !StringUtils.isNumber(phoneNumArray[0])){
			// 电话号码有误
			ToastUtil.showMessage(this.myact, ResourceUtil.getStringId(this.myact, "gl_phone_incorrect"));
			return;
		}
		
		String password = mPassword.getText().toString().trim();

		// 判断密码合法性 不能为空
		if ( StringUtils.isNull(password) ){
			ToastUtil.showMessage(this.myact, ResourceUtil.getStringId(this.myact,"gl_enter_password"));
			return;
		}
		
		//纯手机号
		phoneNumPart = phoneNumArray[0];  
		// Reset so a sub-account from an earlier attempt does not carry over to this one.
		subAccount = "";
		
		if(phoneNumArray.length == 2 && phoneNumArray[1] != ""){	
			subAccount = "#" + phoneNumArray[1];
		}
		
		//带区号的完整phone
		phoneNum =  countryCode + "-" + phoneNumArray[0];
		//登录
		this.loginAccount(phoneNum + subAccount, password);
	}
	
	
	//跳转到选择国际区号界面
	private void selectCountryCodeView() {
		// Leaving for the picker stops the banner. initDataAndSetLiscener starts it again when the
		// view is rebuilt.
		switchViews("VIEW_TAG_SELECT_COUNTRY_CODE");
		if (task != null) {
    		mHandler.removeCallbacks(task);
    	}
	}
	
	
	/**
	 * Marks the dialog busy, resets GamePlus.timeCount, and registers a waiting callback on the
	 * dialog. Only a nonzero code reaches this class, which then removes the progress indicator
	 * and reports the code. Code 0 is ignored here.
	 */
	public void InitWaitingDlg(){
    mydialog.processingFlag = true;
	// 初始化等待框 + 计数
	GamePlus.timeCount = 0;
	this.mydialog.setIsWaitingDlg(true, new LoginCallback(){
		@Override
		public void callback(int code, String msg, Map<String, String> params) {
			if (code != 0) {
				LoginInputPasswordView.this.mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
				LoginInputPasswordView.this.doToastAndCallback(code, msg, new HashMap<>());
			}
			
		}
		});
  }
	
  /**
   * Runs a three-step chain: network check, then handshake, then sending an SMS. A failure at
   * either of the first two steps removes the progress indicator and reports its own error code.
   * The outcome of the send arrives later in onstepLoginResult.
   */
  private void oneStepLogin(){
	// Returns without action while another request holds the dialog's processingFlag.
	if (mydialog.processingFlag) {
		return;
	}
	// 初始化等待框 + 计数
	this.InitWaitingDlg();
	this.mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
	
	//调用网络探测
	GamePlus.my_checkNetworkStatus(this.myact, new my_checkNetworkStatusCallback() {
		//调用握手接口
		@Override
		public void callback(Map<?, ?> msg) {	
				   if(msg != null && msg.get("code") != null && "0".equals(msg.get("code"))) {
					   GamePlus.my_handshake(myact, new my_handshakeCallback() {
						   @Override
						public void callback(Map<?, ?> msg) {
								if (msg != null && msg.get("code") != null && "0".equals(msg.get("code"))) {	
									// 短信内容+随机字符串
									String smsContent = GamePlus.MSG_PROFIX + Config.TOKEN + "_"+MD5Util.md5(Config.RANDOM_KEY).toLowerCase().subSequence(0, 16);
									// Registered before sending so the dialog can route the
									// sent-status broadcast back to this view.
									mydialog.waitForSmsSent(LoginInputPasswordView.this);
									PhoneSendMessageUtil.sendSimMessage(myact,GamePlus.getSmsCenter(), smsContent);	
								}  else {
									LoginInputPasswordView.this.mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
									LoginInputPasswordView.this.doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_HANDSHAKE_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_HANDSHAKE_FAILED, ""), new HashMap<>());
								}
						}
				   });
			} else {
				LoginInputPasswordView.this.mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
				LoginInputPasswordView.this.doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_CHECK_NETWORK), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_CHECK_NETWORK, ""), new HashMap<>());
			} 	
		}
	 });
 }


	/**
	 * 正常登陆
	 */
	private void loginAccount(final String phone, String password){
		// 根据【processingFlag】判断是否是唯一操作
		if (this.mydialog.processingFlag) {
			return;
		}
		this.mydialog.processingFlag = true;

		my_loginCallback callback = new my_loginCallback() {
			@Override
			public void callback(Map<?, ?> msg) {	
				if(msg != null && msg.get("code")!=null){
					if(!"0".equals(msg.get("code"))){
						// Code "18" makes GamePlus reset its secure key before the failure message
						// is shown.
						if ("18".equals(msg.get("code"))) {
							//重新获取密钥
							GamePlus.resetSecureKey();
						}
						final String myCode = msg.get("code").toString();
                        String message = msg.get("message").toString();
						//登录失败弹出吐司
						final String myMsg = message;
						// runOnUiThread puts the alert on the UI thread whatever thread the
						// callback runs on.
						myact.runOnUiThread(new Runnable() {
							public void run() {
								AlertAndToastUtil.showMessage(myact, myMsg,ErrorCodeUtil.getTypeByErrorCode(String.valueOf(myCode)));
							}
						});
					}else{
						// A decryption error continues with an empty string. A null model from
						// bindData is then reported as a server-return error.
						String result = (String)msg.get("data");
				   		try {
							result = DESUtil.des3decrypt(result, Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
							result = "";
						}
						mLoginInfo = JsonUtils.bindData(result, LoginInfoModel.class);
						if (mLoginInfo == null) {
							LoginInputPasswordView.this.doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN, "\u8bf7\u6c42\u6570\u636e\u9519\u8bef"), new HashMap<>());
						} else {
						  // A result of 1 goes to the login-failed branch. Any other result
						  // attaches the entered phone to the model and continues.
						  if(!"1".equals(mLoginInfo.getResult()) && 1!=mLoginInfo.getResult()){
                              mLoginInfo.setPhone(phone);
					   		// 激活状态
						   if("1".equals(JsonUtils.getValue(result, "activation"))) {
								// 设置映射帐号 用于激活
								ActivateView.mloginInfo = mLoginInfo;
								// 跳转到激活界面
								switchViews("VIEW_TAG_ACTIVE");
								if (task != null) {
						    		mHandler.removeCallbacks(task);
						    	}
							}else{
								// 停止广告动画
								if (task != null) {
						    		mHandler.removeCallbacks(task);
						    	}
								// 登录成功返回到终端平台层
								LoginInputPasswordView.this.mydialog.successLogin(mLoginInfo);
								
							}
						  }else{
							  LoginInputPasswordView.this.doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_LOGIN_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_LOGIN_FAILED, "\u767b\u5f55\u5931\u8d25"), new HashMap<>());
						  }
						}
					}
				}else{
					LoginInputPasswordView.this.doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "\u7f51\u7edc\u8d85\u65f6"), new HashMap<>());
				}
				// Runs after every branch of a response, so the progress indicator goes away on
				// both success and failure.
				LoginInputPasswordView.this.mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
			}
			
		};
		this.mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
		GamePlus.my_login(this.myact, callback, phone, password);
		 
	}

	/**
	 * Called for the sent-SMS broadcast and ignores any other action. If the send succeeded, it
	 * polls my_oneStepLogin with "1", handling the reply the same way as the password path.
	 */
	public void onstepLoginResult(Context context, Intent intent, BroadcastReceiver receiver) {
		if(!(intent.getAction().equals("SENT_SMS_ACTION")))	return;
		// 短信是否发出成功
		if(receiver.getResultCode() != Activity.RESULT_OK) {
			this.mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
			// 发送短信失败
			LoginInputPasswordView.this.doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_ONEKEY_LOGIN_SENDMSG_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_ONEKEY_LOGIN_SENDMSG_FAILED, "\u53d1\u9001\u77ed\u4fe1\u5931\u8d25"), new HashMap<>());
		} else {
				GamePlus.my_oneStepLogin(context, new my_oneStepLoginCallback() {
				@Override
				public void callback(Map<?, ?> request) {
				// Counts poll responses since InitWaitingDlg reset the counter to 0.
				GamePlus.timeCount ++;
					if(request != null && request.get("code")!=null){
						if(!"0".equals(request.get("code"))){
							// Code "70" schedules another poll 2000 ms later through
							// GamePlus.mHandler using needLoopsmsup. Polling stops instead, and
							// the counter resets, once processingFlag has been cleared.
							if ("70".equals(request.get("code"))) {
								//2s后再进行轮询
                                if(!LoginInputPasswordView.this.mydialog.processingFlag) {
                                	GamePlus.timeCount = 0;
                                	return;
								}
								Message msgs = new Message();
					    		msgs.what = GamePlus.needLoopsmsup;
					    		GamePlus.mHandler.sendMessageDelayed(msgs, 2000);
							} else {
								LoginInputPasswordView.this.mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
								// Any other nonzero code is reported with ErrorCodeUtil's message
								// for it, using the server's message as the fallback text.
								LoginInputPasswordView.this.doToastAndCallback(Integer.valueOf(request.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(request.get("code").toString(), String.valueOf(request.get("message"))), new HashMap<>());
							}
						}else{
							String result = (String)request.get("data");
					   		try {
								result = DESUtil.des3decrypt(result, Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
								result = "";
							}
							mLoginInfo = JsonUtils.bindData(result, LoginInfoModel.class);
							
							if (mLoginInfo == null) {
								LoginInputPasswordView.this.doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN, "\u8bf7\u6c42\u6570\u636e\u9519\u8bef"), new HashMap<>());
							} else {
							 // Unlike the password path, a result of 1 here is reported as a
							 // register failure, and the phone is not set on the model.
							 if(!"1".equals(mLoginInfo.getResult()) && 1!=mLoginInfo.getResult()){
						   		// 激活状态
									if("1".equals(JsonUtils.getValue(result, "activation"))) {
										// 设置映射帐号 用于激活
										ActivateView.mloginInfo = mLoginInfo;
										// 跳转到激活界面
										switchViews("VIEW_TAG_ACTIVE");
											if (task != null) {
									    		mHandler.removeCallbacks(task);
									    		}
									} else {
										// 停止广告动画
										if (task != null) {
								    		mHandler.removeCallbacks(task);
								    	}
										// 登录成功返回到终端平台层
										LoginInputPasswordView.this.mydialog.successLogin(mLoginInfo);
									}
								
							 }else{
								//注册失败
								 LoginInputPasswordView.this.doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_REGISTER_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_REGISTER_FAILED, "\u6ce8\u518c\u5931\u8d25"), new HashMap<>());
							 }
							
							}
						}
					}else{
						// Reached when there is no response or the response has no code. It is
						// reported as a network timeout.
						LoginInputPasswordView.this.doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "\u7f51\u7edc\u8d85\u65f6"), new HashMap<>());
					}				
				}
			}, "1");
							
			}
	
		}

	/**
	 * When GLoginDialog.update is false, copies the entered digits into the static phone fields
	 * and the country code into CountryCodeView (default "+86"), then sets the register or reset
	 * flag and opens the phone-input view. When update is true, it opens the reset view instead.
	 */
	private void RegisterOrLostPassword(int id) {
		
			if(!GLoginDialog.update){
				phoneNum = mPhone.getText().toString().trim();
				phoneNumPart = mPhone.getText().toString().trim();
				String countryCode = mCountryCode.getText().toString().trim();
				if(StringUtils.isNull(countryCode))
					CountryCodeView.countryCode = "+86";
				else
					CountryCodeView.countryCode = countryCode;
				
				// An invalid number blanks phoneNum so the next screen's prefill is empty. For
				// example, "+86" with 10 digits gives "". phoneNumPart keeps the raw input.
				if(CountryCodeView.countryCode.equals("+86")){
					if (StringUtils.isNull(phoneNum) || phoneNum.length() !=11){
						// 电话号码有误
						phoneNum = "";
					}
				}
				// 判断号码合法性，不能为空
				if (StringUtils.isNull(phoneNum) || (phoneNum.length() < 6) || (phoneNum.length() > 15) || StringUtils.isNull(countryCode) || !StringUtils.isNumber(phoneNum)){
					// 电话号码有误
					phoneNum = "";
				}
				
				// The two flags are set as a pair, so exactly one of register and restpw is true.
				if(id == ResourceUtil.getId(myact, "gl_btn_login_next_register")){
					this.mydialog.register = true;
					this.mydialog.restpw = false;
				}else{
					this.mydialog.register = false;
					this.mydialog.restpw = true;
				}
				switchViews("VIEW_TAG_INPUT_PHONE");
				if (task != null) {
		    		mHandler.removeCallbacks(task);
		    	}
			}else{
				switchViews("VIEW_TAG_RESET");
				if (task != null) {
		    		mHandler.removeCallbacks(task);
		    	}
			}
			
	}
	
	/**
	 * Builds a dialog whose onCreate loads the agreement layout and fills its WebView through
	 * AgreementUtil. The close button dismisses the dialog, and touches outside it do not cancel
	 * it.
	 */
	private void showagreement(){
			Dialog mDialog = new Dialog(myact,ResourceUtil.getStyleId(myact, "gl_dialog_agreement")) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(ResourceUtil.getLayoutId(myact, "gl_login_agreement"));	
				Button getButton = (Button) findViewById(ResourceUtil.getId(myact,"gl_button_close"));
				WebView getWebView = (WebView) findViewById(ResourceUtil.getId(myact,"gl_web_agreement"));
				AgreementUtil.invokeWebView(myact,getWebView);
				getButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				this.setCanceledOnTouchOutside(false);
			} 
												};
			mDialog.show();
		}
}
