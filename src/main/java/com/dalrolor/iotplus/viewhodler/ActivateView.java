/*
 * A screen inside GLoginDialog for entering an activation code for the account held in the static
 * mloginInfo, which must be set before the activate button is pressed. The activate click checks
 * the input, sets the dialog's processingFlag to block repeat submissions, signals the dialog with
 * sendMessage(0) and calls GamePlus.my_activateCode. The callback either reports errors or logs in
 * with mloginInfo, then sends sendMessage(1).
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.my_activateCodeCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.model.GeneralModel;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.util.ErrorCodeUtil;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.iotplus.util.StringUtils;
import com.dalrolor.iotplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ActivateView extends ViewHodler implements View.OnClickListener {
	public static LoginInfoModel mloginInfo;
	private Button mCloseBut;
	private Button mActivate;
	private EditText mActivateCode;

	// 激活
	private ActivateView(Activity act, int resource, LoginCallback callback, GLoginDialog dialog) {
		super(act, resource, callback, dialog);
	}

	static private int layoutId;

	/**
	 * Picks the portrait or landscape layout from Assembly.isPortrait and caches it in the static
	 * layoutId.
	 */
	public static int getlayoutId(Activity myact) {
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(myact, "gl_login_activate_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(myact, "gl_login_activate");
		}
		return layoutId;
	}

	public ActivateView(Activity act, GLoginDialog mydialog, LoginCallback callback) {
		this(act, getlayoutId(act), callback, mydialog);
		this.mydialog = mydialog;
	}

	@Override
	public void initDataAndSetLiscener() {
		// 关闭
		mCloseBut = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close"));
		mCloseBut.setOnClickListener(this);
		// 激活
		mActivate = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_activate"));
		mActivate.setOnClickListener(this);
		// 激活码
		mActivateCode = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_activate"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(myact, "gl_btn_close")) {
			gobackView();
		} else if (id == ResourceUtil.getId(myact, "gl_btn_activate")) {
			activateAccount();
		}
	}

	private void activateAccount() {
		String phoneNum = mActivateCode.getText().toString().trim();
		// Empty input only shows a prompt; no request is sent.
		if (StringUtils.isNull(phoneNum)) {
			ToastUtil.showMessage(myact, "请输入激活码");
		} else {
			// 激活
			if (!mydialog.processingFlag) {
				mydialog.processingFlag = true;
				my_activateCodeCallback callback = new my_activateCodeCallback() {
					@Override
					public void callback(int code, Map<?, ?> obj) {
						if (obj != null && obj.get("code") != null) {
							// Any code other than "0" is an error; code "18" also resets the
							// secure key before the error is reported.
							if (!"0".equals(obj.get("code"))) {
								if ("18".equals(obj.get("code"))) {
									GamePlus.resetSecureKey();
								}
								// The code must parse as an integer and a message must be present
								// in the map.
								doToastAndCallback(Integer.valueOf(obj.get("code").toString()),
										ErrorCodeUtil.getMessageByErrorCode(obj.get("code").toString(), obj.get("message").toString()),
										new HashMap<String, String>());
							} else {
								GeneralModel forgetPasswordData = JsonUtils.bindData((String) obj.get("data"), GeneralModel.class);
								if (forgetPasswordData == null) {
									ToastUtil.showMessage(myact, "请求数据错误");
									mydialog.sendMessage(1);
									return;
								}

								// A result of 1 in the returned data means failure, and its
								// message is shown; any other result counts as a successful
								// activation.
								if ("1".equals(forgetPasswordData.getResult()) || 1 == forgetPasswordData.getResult()) {
									ToastUtil.showMessage(myact, forgetPasswordData.getMessage());
								} else {
									// 激活成功
									mydialog.successLogin(mloginInfo);
								}
							}
						} else {
							ToastUtil.showMessage(myact, "网络超时，请稍候再试。");
						}
						// Sent after every outcome except the null-data early return, which sends
						// it itself.
						mydialog.sendMessage(1);
					}
				};
				// Sent before the request, pairing with sendMessage(1) in the callback.
				mydialog.sendMessage(0);
				GamePlus.my_activateCode(myact, callback, mloginInfo.getPhone(), phoneNum);
			}
		}
	}

}
