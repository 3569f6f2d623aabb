/*
 * Shows the guest-login screen inside the login dialog. Its return button goes back to the
 * password view, and its continue button starts a guest login through GamePlus.my_guestLogin.
 * Before the request goes out, the code checks the guest-login switch in Assembly, checks whether
 * a user is already logged in, and checks the dialog's shared processingFlag. The asynchronous
 * callback decrypts the returned payload and binds it to a LoginInfoModel. It then stores the
 * guest id in shared preferences and passes the model to the dialog's successLogin.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.my_guestLoginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.impl.BaseDialog;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.util.DESUtil;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class GuestLoginView extends ViewHodler implements
		android.view.View.OnClickListener {
	private Button mGuestAccontLoginReturn;
	private Button mGuestAccoutnLoginContinue;
	/**
	 * Static, so every instance shares it, and each getlayoutId call overwrites it.
	 */
	private static int layoutId;

	public GuestLoginView(Activity act, GLoginDialog mydialog,
						  LoginCallback callback) {
		// The layout is chosen here, before the base constructor runs, so Assembly.isPortrait at
		// construction time decides which layout id the base class receives.
		this(act, getlayoutId(act), callback, mydialog);
		this.mydialog = mydialog;
	}

	private GuestLoginView(Activity act, int layoutId, LoginCallback callback,
						   GLoginDialog mydialog) {
		super(act, layoutId, callback, mydialog);
	}

	/**
	 * 获取layout
	 */
	public static int getlayoutId(Activity act) {
		if (Assembly.isPortrait == true) {
			layoutId = ResourceUtil.getLayoutId(act,
					"gl_guest_account_login_portriat");
		} else {
			layoutId = ResourceUtil.getLayoutId(act, "gl_guest_account_login");
		}
		return layoutId;
	}

	@Override
	public void initDataAndSetLiscener() {
		// Buttons are found through the dialog, so the chosen layout must already hold these ids,
		// or setOnClickListener is called on null.
		mGuestAccontLoginReturn = (Button) mydialog.findViewById(ResourceUtil
				.getId(myact, "gl_guest_account_return"));
		mGuestAccontLoginReturn.setOnClickListener(this);
		mGuestAccoutnLoginContinue = (Button) mydialog
				.findViewById(ResourceUtil.getId(myact,
						"gl_guest_account_continue"));
		mGuestAccoutnLoginContinue.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Ids are looked up by resource name on every click and compared with the clicked view's
		// id.
		if (id == ResourceUtil.getId(myact, "gl_guest_account_return")) {
			switchViews("VIEW_TAG_INPUT_PASSWORD");
		} else if (id == ResourceUtil.getId(myact, "gl_guest_account_continue")) {
			// The checks run in order: guest switch off, then already logged in; each shows a
			// toast and stops before any request or progress indicator.
			if (Assembly.guestSubLoginEnable == false) {
				doToastAndCallback(-1, "请先打开游客登录开关。", new HashMap<String, String>());
				return;
			}
			if (GamePlus.isLogin(myact) == true) {
				doToastAndCallback(-1, "已经登录账号，请先注销。",
						new HashMap<String, String>());
				return;
			}

			// While processingFlag is true a tap does nothing, which keeps a second guest-login
			// request from starting.
			if (!mydialog.processingFlag) {
				mydialog.processingFlag = true;
				my_guestLoginCallback lgcallback = new my_guestLoginCallback() {
					@SuppressWarnings("rawtypes")
					@Override
					public void callback(Map<?, ?> resultMap) {
						// A null map or a missing "code" is reported as a network timeout.
						if (resultMap == null || resultMap.get("code") == null) {
							doToastAndCallback(-1, "网络超时，请稍候再试。",
									new HashMap<String, String>());
						} else {
							String result = "";
							if ("0".equals(resultMap.get("code"))) {
								result = (String) resultMap.get("data");
								String jsono = "";
								// If decryption throws, jsono stays empty and still goes to
								// bindData; a null model is caught just below.
								try {
									jsono = DESUtil.des3decrypt(result, Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								LoginInfoModel loginInfo = JsonUtils
										.bindData(jsono, LoginInfoModel.class);
								if (loginInfo == null) {
									doToastAndCallback(-1, "请求数据错误",
											new HashMap<String, String>());
								} else if ("1".equals(loginInfo.getResult())
										|| 1 == loginInfo.getResult()) {
									doToastAndCallback(-1,
											loginInfo.getMessage() + "",
											new HashMap<String, String>());
								} else {
									// The guest id is read straight from the decrypted JSON, not
									// from the bound model.
									String id = JsonUtils.getValue(jsono,
											"guestId");
									if (id == null) {
										doToastAndCallback(-1, "登录返回信息错误。",
												new HashMap<String, String>());
									} else {
										// userid is cleared before guestid is stored, so the
										// preferences then describe only the guest account.
										SharedPreferencesUtil
												.setSharedPreferences(myact,
														"userid", "");
										SharedPreferencesUtil
												.setSharedPreferences(myact,
														"guestid", id);
										loginInfo.setGuestid(id);
										mydialog.successLogin(loginInfo);
									}
								}
							} else {
								// Code "18" resets the secure key, and the server message is still
								// shown afterwards.
								if ("18".equals(resultMap.get("code"))) {
									GamePlus.resetSecureKey();
								}
								doToastAndCallback(-1,
										resultMap.get("message") + "",
										new HashMap<String, String>());
							}
						}
						// This sits after the whole if/else, so the progress indicator is removed
						// on every outcome of the callback.
						mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
					}
				};
				mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
				GamePlus.my_guestLogin(myact, lgcallback);
			}
		}
	}

}
