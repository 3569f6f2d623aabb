/*
 * Presents the login-mode chooser inside a GLoginDialog and sends each button to one login path: a
 * ticket login through an account app or the companion app, phone-number login through the
 * password view, or guest login. initDataAndSetLiscener decides once, from Assembly flags, which
 * buttons show and which labels they carry. Each network path checks and sets the dialog's
 * processingFlag, shows progress, and calls GamePlus. Its callback then decrypts the reply with
 * DES3 under Config.RANDOM_KEY and binds it to LoginInfoModel. It ends in doToastAndCallback, the
 * activation view or successLogin, and then removes the progress indicator. The static
 * ghomePhoneNum and ghomeTicket are read here but never written.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.GlobalCallback;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.my_guestLoginCallback;
import com.dalrolor.iotplus.callback.my_loginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.impl.BaseDialog;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.util.AgreementUtil;
import com.dalrolor.iotplus.util.CheckAccountAppInstalled;
import com.dalrolor.iotplus.util.DESUtil;
import com.dalrolor.iotplus.util.ErrorCodeUtil;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.iotplus.util.LogIDUtil;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class SelectLoginModeView extends ViewHodler implements View.OnClickListener {
	
	private Button mCloseButton;
	private TextView mAgreement;
	private Button mLoginFromAPPButton;
	private Button mLoginGhomeButton;
	private Button mLoginGuestButton;
	private View mLoginFromGApp;
	private TextView mLoginFromGAppText;
	
	/**
	 * Static and overwritten on every getlayoutId call, so it always holds the most recently
	 * resolved layout for any instance.
	 */
	private static int layoutId = 0;
	
	private LoginInfoModel mLoginInfo; 
	
	/**
	 * Public static; when non-null it labels the companion-app login row in
	 * initDataAndSetLiscener.
	 */
	public static String ghomePhoneNum ;
	
	/**
	 * Public static ticket passed as-is to the companion-app login when that row is tapped.
	 */
	public static String ghomeTicket;
	
	
	
	/**
	 * The layout id is resolved through getlayoutId inside the this(...) call because it must be
	 * known before the superclass constructor runs.
	 */
	public SelectLoginModeView(Activity act, GLoginDialog mydialog, LoginCallback callbackObj) {
		this(act, getlayoutId(act), callbackObj, mydialog);
		
		this.mydialog = mydialog;
	}

	private SelectLoginModeView(Activity activity, int resource, LoginCallback callbackObj, GLoginDialog mydialog) {
		super(activity, resource, callbackObj, mydialog);
	}

	/**
	 * Every lookup goes through mydialog, so the dialog's content view must already contain these
	 * ids, or the setOnClickListener calls throw on a null view.
	 */
	@Override
	public void initDataAndSetLiscener() {
		mLoginFromGApp  = mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_from_gapp"));
		mLoginGhomeButton = (Button)mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_ghome"));
		mLoginGuestButton = (Button)mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_guest"));
		mLoginFromGAppText = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_login_from_gapp"));
		mCloseButton = (Button)mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close"));
		mAgreement=(TextView)mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_agreement"));
		mAgreement.setOnClickListener(this);
		mLoginFromGApp.setOnClickListener(this);
		mLoginGhomeButton.setOnClickListener(this);
		mLoginGuestButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		mLoginFromAPPButton=(Button)mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_app"));
		mLoginFromAPPButton.setOnClickListener(this);
		// The account-app button shows only when the feature flag is 1 and the host app is not the
		// account app itself. Example: flag 1 with a different package name shows the button and
		// relabels the phone button as "change account".
		if(Assembly.accountAppLogin_enable==1&&!myact.getPackageName().equals(Assembly.accountAppPackageName)){
			mLoginFromAPPButton.setVisibility(View.VISIBLE);
			mLoginGhomeButton.setText(ResourceUtil.getStringId(myact, "gl_login_change_account"));
			mLoginFromAPPButton.setText(ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_APP_LOGIN_BTN_TXT, ""));
		}else{
			mLoginFromAPPButton.setVisibility(View.GONE);
		}
		
		// When the companion-app row is shown, the phone button is relabelled as "change account";
		// otherwise it keeps the plain phone-account label.
		if (Assembly.showGAPPEnable == 1 && Assembly.forceGAPPDIABLE == false) {
			
			mLoginFromGApp.setVisibility(View.VISIBLE);
			
			mLoginGhomeButton.setText(ResourceUtil.getStringId(myact, "gl_login_change_account"));
			if (ghomePhoneNum != null) {
				mLoginFromGAppText.setText("账号" + ghomePhoneNum);
			}
		} else {
			mLoginFromGApp.setVisibility(View.GONE);
			mLoginGhomeButton.setText(ResourceUtil.getStringId(myact, "gl_login_ghome_account"));
		}
		
		
		// The guest button follows guestSubLoginEnable; loginAccountFromGuest checks the same flag
		// again.
		if (Assembly.guestSubLoginEnable == true) {
			
			mLoginGuestButton.setVisibility(View.VISIBLE);
		
		} else {
			
			mLoginGuestButton.setVisibility(View.GONE);
		}
		
	}
		
	/**
	 * View ids are resolved by resource name on every click instead of through generated
	 * constants, so each branch calls ResourceUtil.getId for comparison.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(myact, "gl_btn_login_from_gapp")) {
			loginAccountFromGApp(myact, ghomeTicket, Config.ThirdLoginType_GAPP);
		} else if (id == ResourceUtil.getId(myact, "gl_btn_login_app")) {
			// Passes the stored third-party ticket, or null when no model exists; a null ticket
			// makes loginAccountFromApp launch the account app instead of logging in.
			loginAccountFromApp(myact, (GamePlus.getThirdLoginInfoModel()==null)?null:GamePlus.getThirdLoginInfoModel().thirdTicket, Config.ThirdLoginType_AccAPP);
		}else if(id == ResourceUtil.getId(myact, "gl_btn_login_ghome")){
			loginAccountFromPhoneNumber();
		} else if (id == ResourceUtil.getId(myact, "gl_btn_login_guest")) {
			loginAccountFromGuest();
		} else if (id == ResourceUtil.getId(myact, "gl_btn_close")) {
			gobackView();
		}else if (id == ResourceUtil.getId(myact, "gl_text_agreement")) {
			showagreement();
		}
	}
	
	/**
	 * Builds an anonymous Dialog whose onCreate loads the agreement layout and fills the WebView
	 * through AgreementUtil. Only the close button dismisses it, because touching outside is
	 * disabled.
	 */
	private void showagreement(){
		new Dialog((myact), ResourceUtil.getStyleId(myact, "gl_dialog_agreement")) {

			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(ResourceUtil.getLayoutId(myact, "gl_login_agreement"));
				Button button=(Button)findViewById(ResourceUtil.getId(myact, "gl_button_close"));
				WebView agreementWebV=(WebView)findViewById(ResourceUtil.getId(myact, "gl_web_agreement"));
				AgreementUtil.invokeWebView(myact, agreementWebV);
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			
				this.setCanceledOnTouchOutside(false);
			}

			
			
		}.show();
	}
	
	/**
	 * Chooses the portrait or landscape chooser layout from Assembly.isPortrait and caches the
	 * result in the static layoutId.
	 */
	public static int getlayoutId(Activity activity){
		
		if (Assembly.isPortrait == true) {
			
			layoutId = ResourceUtil.getLayoutId(activity, "gl_login_type_choose_portrait");
		
		} else {
			
			layoutId = ResourceUtil.getLayoutId(activity, "gl_login_type_choose");
		}
		
		return layoutId;
	}
	
	
	/**
	 * 应用账号登录
	 */
	private void loginAccountFromApp(final Activity act, String ticker, String providerId) {		
		// A login already in progress makes this a no-op. Otherwise the chooser dialog is
		// dismissed before either branch runs.
		if (mydialog.processingFlag) {
			return;
		}
		mydialog.dismiss();
		// With no ticket, the account app is started with the caller's package name in the bundle.
		// If the launch fails, a two-button box opens: code -100 opens the download URL, and any
		// other code reports ERROR_GUEST_GLOBAL_RETURN through the global callback.
		if(ticker==null){
			Bundle bundle = new Bundle();
		    bundle.putString("packageName", act.getPackageName());
		    if(!CheckAccountAppInstalled.doStartApplicationWithPackageName(act,Assembly.accountAppPackageName, bundle)){
		     	ShowBox.showUI(act, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_APP_NOT_INSTALLED_TITLE,""), 
		     			ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_APP_NOT_INSTALLED_MSG, ""), "返回", ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_APP_NOT_INSTALLED_BTN_TXT,""),
		     			new LoginCallback() {
					
					@Override
					public void callback(int code, String name, Map<String, String> extras) {
						if(code==-100){
							CheckAccountAppInstalled.doStartDownloadIntent(act, Assembly.accountAppDownloadUrl);	
						}else{
							GlobalCallback globalCallback = GamePlus.my_getGlobalCallback();
							HashMap map = new HashMap();
							map.put("code", ErrorCodeUtil.ERROR_GUEST_GLOBAL_RETURN);
							globalCallback.callback(map);
							mydialog.dismiss();
						}
					}
				}, ShowBox.ShowTwoBut);
		    }
		}else{
			// With a ticket, the busy flag is set so repeated taps return early at the check
			// above.
			mydialog.processingFlag = true;
			my_loginCallback logincallback = new my_loginCallback() {			
				@Override
				public void callback(Map<?,?> map) {
					// A null reply or a reply without "code" is reported as a network timeout.
					if(map == null || map.get("code") == null){
						doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT,  "网络超时"), new HashMap<String, String>());
					}else{
						if("0".equals(map.get("code"))){
							String desdata=(String) map.get("data");
							String data="";
							try {
								// If decryption throws, data stays empty; the null check on
								// mLoginInfo below is the only guard that follows.
								data=DESUtil.des3decrypt(desdata, Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mLoginInfo = JsonUtils.bindData(data, LoginInfoModel.class);
							
							if(mLoginInfo == null){
								doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN,  "请求数据错误"), new HashMap<String, String>());
							}else if(("1").equals(mLoginInfo.getResult()) || (1 == mLoginInfo.getResult())) {
								doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_LOGIN_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_LOGIN_FAILED,  "登录失败"), new HashMap<String, String>());
							}else{
								// Activation "1" sends the user to the activation view and hands
								// the login info over through the static ActivateView.mloginInfo;
								// any other value completes the login.
								String activation=JsonUtils.getValue(data, "activation");
								
								if("1".equals(activation)){//激活状态
									ActivateView.mloginInfo = mLoginInfo;
									switchViews("VIEW_TAG_ACTIVE");
								}else{//正常状态
									mydialog.successLogin(mLoginInfo);
								}									
							}
						}else{
							// Code 18 resets the secure key before the error is reported. The
							// server's "message" is the fallback text when no mapped message
							// exists for the code.
							if("18".equals(map.get("code")))  //重新设置securityKey
								GamePlus.resetSecureKey();
							doToastAndCallback(Integer.valueOf(map.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(map.get("code").toString(),  map.get("message").toString()), new HashMap<String, String>());
						}
					}	
					// Reached on every branch of the callback, so the progress indicator shown
					// before the request is always removed.
					mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
				}
			};
			
			// Progress is shown before the request so the user sees it for the whole round trip.
			mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
			GamePlus.my_thirdlogin(myact, logincallback, ticker,providerId);
		}	
		
	}
	
		
	/**
	 * Same flow as the account-app ticket branch, except that the dialog stays open. Timeouts,
	 * result 1 and non-zero codes also switch to the password view so the user can fall back to
	 * manual login.
	 */
	private void loginAccountFromGApp(final Activity activity, String ticket, String proveiderId) {
		
		if (mydialog.processingFlag) {
			return;
		}
		
		mydialog.processingFlag = true;
		
		my_loginCallback logincallback = new my_loginCallback() {			
			@Override
			public void callback(Map<?,?> map) {
				if(map == null || map.get("code") == null){
					doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT,  "网络超时"), new HashMap<String, String>());
					
					switchViews("VIEW_TAG_INPUT_PASSWORD");
					
				}else{
					if("0".equals(map.get("code"))){
						String desdata=(String) map.get("data");
						String data="";
						try {
							data=DESUtil.des3decrypt(desdata, Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mLoginInfo = JsonUtils.bindData(data, LoginInfoModel.class);
						
						if(mLoginInfo == null){
							doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN,  "请求数据错误"), new HashMap<String, String>());
						}else if(("1").equals(mLoginInfo.getResult()) || (1 == mLoginInfo.getResult())) {
							
							doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_LOGIN_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_LOGIN_FAILED,  "登录失败"), new HashMap<String, String>());
							
							switchViews("VIEW_TAG_INPUT_PASSWORD");
							
						}else{
							String activation=JsonUtils.getValue(data, "activation");
							
							if("1".equals(activation)){//激活状态
								ActivateView.mloginInfo = mLoginInfo;
								switchViews("VIEW_TAG_ACTIVE");
							}else{//正常状态
								mydialog.successLogin(mLoginInfo);
							}									
						}
					}else{
						
						// Switches views first, then reports the server error and resets the key
						// for code 18.
						switchViews("VIEW_TAG_INPUT_PASSWORD");
						
						if("18".equals(map.get("code")))  //重新设置securityKey
							GamePlus.resetSecureKey();
						doToastAndCallback(Integer.valueOf(map.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(map.get("code").toString(),  map.get("message").toString()), new HashMap<String, String>());
					}
				}	
				mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
			}
		};
		
		mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
		GamePlus.my_thirdlogin(myact, logincallback, ticket, proveiderId);
	
	}
	
	
	
	/**
	 * No request is made; the phone-number path only switches to the password-input view.
	 */
	private void loginAccountFromPhoneNumber() {
		
		
		switchViews("VIEW_TAG_INPUT_PASSWORD");
		
		
	}
	
	
	private void loginAccountFromGuest() {
		
		// Rejects the call with ERROR_OPEN_GUEST_FIRST when guest login is disabled, before the
		// busy flag is touched.
		if (Assembly.guestSubLoginEnable == false) {
			
			doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_OPEN_GUEST_FIRST), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_OPEN_GUEST_FIRST,  "请先打开游客登录开关。"), new HashMap<String, String>());
			return;
		}
		
		if (mydialog.processingFlag) {
			return;
		}
		mydialog.processingFlag = true;
		my_guestLoginCallback logincallback = new my_guestLoginCallback() {
			
			@Override
			public void callback(Map<?,?> map) {
				if(map == null || map.get("code") == null){
					doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT,  "网络超时"), new HashMap<String, String>());
				}else{
					if("0".equals(map.get("code"))){
						String desdata=(String) map.get("data");
						String data="";
						try {
							data=DESUtil.des3decrypt(desdata, Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mLoginInfo = JsonUtils.bindData(data, LoginInfoModel.class);
						
						if(mLoginInfo == null){
							doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN,  "请求数据错误"), new HashMap<String, String>());
						}else if(("1").equals(mLoginInfo.getResult()) || (1 == mLoginInfo.getResult())){
							doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_LOGIN_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_LOGIN_FAILED,  "登录失败"), new HashMap<String, String>());
						}else{
							// A successful guest reply must carry guestId. It is saved to shared
							// preferences under "guestid" and set on the model before
							// successLogin; a missing id is reported as a server-return error.
							String guestid=JsonUtils.getValue(data, "guestId");
							if(guestid==null){
								doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN,  "返回信息错误"), new HashMap<String, String>());
							}else{
								SharedPreferencesUtil.setSharedPreferences(myact, "guestid", guestid);
								mLoginInfo.setGuestid(guestid);
								mydialog.successLogin(mLoginInfo);
							}		
						}
					}else{
						if("18".equals(map.get("code")))  //重新设置securityKey
							GamePlus.resetSecureKey();
						doToastAndCallback(Integer.valueOf(map.get("code").toString()), ErrorCodeUtil.getMessageByErrorCode(map.get("code").toString(), map.get("message").toString()), new HashMap<String, String>());
						if("76".equals(map.get("code"))){//游客登录绑定到手机账号，不能被登录
							// On this box, code -100 goes to the password view. Any other code
							// resets the log id and calls loginAccountFromGuest again, which
							// repeats the processingFlag check before sending a new request.
							ShowBox.showUI(myact, "游客登录", "您已经绑定至账号，请使用手机号码登录！", "生成新游客", "返回登录", 
									new LoginCallback() {
								
								@Override
								public void callback(int code, String name, Map<String, String> extras) {
									if(code == -100){
										switchViews("VIEW_TAG_INPUT_PASSWORD");
									}else{
										LogIDUtil.resetLogID(myact);
										loginAccountFromGuest();
									}
								}
							}, ShowBox.ShowTwoBut);
						}
					}
				}	
				mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
			}
		};
		
		mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
		// The guest request takes no ticket; its reply is handled by the callback above.
		GamePlus.my_guestLogin(myact, logincallback);
		
	}

	
}
