/*
 * Shows the phone-number entry step shared by registration, password reset and guest-account
 * binding. On init it prefills the country code and the number from static fields of
 * CountryCodeView and LoginInputPasswordView, and retitles itself from the dialog's register and
 * restpw flags and from GLoginDialog.update. On "next" it validates the number and stores it back
 * into those static fields as "code-number". In binding mode it asks for confirmation and then
 * moves to the guest code view. Otherwise it asks GamePlus.my_isRegister whether the number exists
 * and opens the reset view with ResetPasswordView.isregistered set to match.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.my_isRegisterCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.impl.BaseDialog;
import com.dalrolor.iotplus.model.GeneralModel;
import com.dalrolor.iotplus.util.ErrorCodeUtil;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.iotplus.util.StringUtils;
import com.dalrolor.iotplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class InputPhoneView extends ViewHodler implements
		android.view.View.OnClickListener {

	private Button mCloseButton;
	private LinearLayout mSelectCountryCode;
	private TextView mCountryCode;
	private EditText mPhone;
	private TextView title;
	private Button mLoginNext;
	private static int layoutId;

	public InputPhoneView(Activity act, GLoginDialog mydialog,
						  LoginCallback callback) {
		this(act, getlayoutId(act), callback, mydialog);
		this.mydialog = mydialog;
	}

	private InputPhoneView(Activity act, int layoutId, LoginCallback callback,
						   GLoginDialog mydialog) {
		super(act, layoutId, callback, mydialog);
	}

	/**
	 * 获取layout
	 */
	public static int getlayoutId(Activity act) {
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(act,
					"gl_login_input_phone_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_input_phone");
		}
		return layoutId;
	}

	@Override
	public void initDataAndSetLiscener() {
		System.out.println("init data and setLiscener");
		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_btn_close"));
		mSelectCountryCode = (LinearLayout) mydialog.findViewById(ResourceUtil
				.getId(myact, "gl_edit_login_phone_countrycode"));
		mCountryCode = (TextView) mydialog.findViewById(ResourceUtil.getId(
				myact, "gl_login_phone_countrycode"));
		mPhone = (EditText) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_edit_login_phone"));
		title = (TextView) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_txt_title"));
		mLoginNext = (Button) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_btn_login_next"));

		mCloseButton.setOnClickListener(this);
		// Both the code label and its surrounding layout open the country-code picker.
		mCountryCode.setOnClickListener(this);
		mSelectCountryCode.setOnClickListener(this);
		mLoginNext.setOnClickListener(this);
		// 初始化国家区号信息
		if (mCountryCode != null) {
			// A code picked in CountryCodeView wins, and tempCountryCode is used otherwise.
			if (CountryCodeView.countryCode != null) {
				mCountryCode.setText(CountryCodeView.countryCode);
			} else {
				mCountryCode.setText(CountryCodeView.tempCountryCode);
			}

		}
		// 初始化电话号码
		if (mPhone != null) {
			// Stored numbers have the form "code-number", as built in checkUserPhone; for example
			// "+86-13800000000" splits into "+86" and an 11-digit rest, which is prefilled. Any
			// other code or length clears the field.
			if (LoginInputPasswordView.phoneNum.indexOf("-") > 0) {
				if (LoginInputPasswordView.phoneNum != null
						&& LoginInputPasswordView.phoneNum.substring(0,
								LoginInputPasswordView.phoneNum.indexOf("-"))
								.equals("+86")
						&& LoginInputPasswordView.phoneNum.substring(
								LoginInputPasswordView.phoneNum.indexOf("-") + 1,
								LoginInputPasswordView.phoneNum.length()).length() == 11) {
					this.mPhone
							.setText(LoginInputPasswordView.phoneNum.substring(
									LoginInputPasswordView.phoneNum.indexOf("-") + 1,
									LoginInputPasswordView.phoneNum.length()));
				} else {
					mPhone.setText("");
				}
			} else {
				// With no hyphen, the field is prefilled only when the picked code is "+86" and
				// the stored value is exactly 11 characters; the substring then equals the whole
				// value.
				if (CountryCodeView.countryCode != null
						&& CountryCodeView.countryCode.equals("+86")
						&& LoginInputPasswordView.phoneNum.length() == 11) {
					this.mPhone
							.setText(LoginInputPasswordView.phoneNum.substring(
									LoginInputPasswordView.phoneNum.length() - 11,
									LoginInputPasswordView.phoneNum.length()));
				} else {
					mPhone.setText("");
				}
			}
		}
		// 修改title
		if (mydialog.register == true) {
			if (title != null) {
				title.setText(ResourceUtil.getStringId(myact,
						"gl_title_first_register"));
			}
		}
		if (mydialog.restpw == true) {
			if (title != null) {
				title.setText(ResourceUtil.getStringId(myact,
						"gl_title_first_repwd"));
			}
		}

		if(GLoginDialog.update){
            if(title != null){
                title.setText(ResourceUtil.getStringId(myact, "gl_title_update_account"));
            }
        }
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceUtil.getId(myact, "gl_btn_close")) {
			gobackView();
		} else if (id == ResourceUtil.getId(myact,
				"gl_edit_login_phone_countrycode")
				|| id == ResourceUtil.getId(myact, "gl_login_phone_countrycode")) {
			// 选择国家区号
			selectCountryCodeView();
		} else if (id == ResourceUtil.getId(myact, "gl_btn_login_next")) {
			checkUserPhone();
		}
	}

	private void selectCountryCodeView() {
		switchViews("VIEW_TAG_SELECT_COUNTRY_CODE");
	}

	private void checkUserPhone() {
		String phone = mPhone.getText().toString().trim();
		String countryCode = this.mCountryCode.getText().toString().trim();

		// An empty country code defaults to "+86".
		if (StringUtils.isNull(countryCode)) {
			countryCode = "+86";
		}

		// For "+86" the number must be exactly 11 characters.
		if (countryCode.equals("+86")
				&& (StringUtils.isNull(phone) || phone.length() != 11)) {
			ToastUtil.showMessage(myact,
					ResourceUtil.getStringId(myact, "gl_phone_incorrect"));
			return;
		}

		// Every number must be 6 to 15 characters and numeric; for example "+44" with "12345"
		// fails on length.
		if (!(!StringUtils.isNull(phone) && phone.length() >= 6
				&& phone.length() <= 15 && !StringUtils.isNull(countryCode) && StringUtils
				.isNumber(phone))) {
			ToastUtil.showMessage(myact,
					ResourceUtil.getStringId(myact, "gl_phone_incorrect"));
			return;
		}
		// In binding mode the confirm box opens without setting processingFlag; only the
		// registration check sets it.
		if (!mydialog.processingFlag) {
			// These static fields are read later by the guest-update views and by this view's
			// prefill.
			LoginInputPasswordView.phoneNum = countryCode + "-" + phone;
			LoginInputPasswordView.phoneNumPart = phone;
			if(GLoginDialog.update){
				ShowBox.showUI(myact, "游客账号绑定", "您的游客账号将会成为账号"+LoginInputPasswordView.phoneNumPart+"下的一个子账号 \n是否继续？", "取消绑定", "继续绑定", new LoginCallback() {
					@Override
					public void callback(int result, String msg, Map<String, String> data) {
						// Only result -100 from the box moves on to the guest code view; any other
						// result stays here.
						if (result == -100) {
							switchViews("VIEW_TAG_GUEST_GET_CODE");
						}
					}
				}, ShowBox.ShowTwoBut);
			}else{
				mydialog.processingFlag = true;
				my_isRegisterCallback cb = new my_isRegisterCallback() {
					@SuppressWarnings("rawtypes")
					@Override
					public void callback(Map<?, ?> result) {
						if (result == null || result.get("code") == null) {
							// A null result or a missing "code" is reported as a network timeout,
							// using ErrorCodeUtil's message when one exists.
							doToastAndCallback(-10869601, ErrorCodeUtil
									.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时，请稍候再试"),
									new HashMap<String, String>());
						} else {
							if ("0".equals(result.get("code"))) {
								String data = (String) result.get("data");
								GeneralModel model = JsonUtils.bindData(data,
										GeneralModel.class);
								if (model == null) {
									doToastAndCallback(-10869602, ErrorCodeUtil
											.getMessageByErrorCode(
													ErrorCodeUtil.ERROR_SERVER_RETURN,
													"请求数据错误"), new HashMap<String, String>());
								} else if (!("0".equals(model.getResult())
										|| model.getResult() == 0)) {
									ResetPasswordView.isregistered = true;
									switchViews("VIEW_TAG_RESET");
								} else {
									ResetPasswordView.isregistered = false;
									switchViews("VIEW_TAG_RESET");
								}
							} else {
								// Code "18" resets the secure key before the error is shown.
								if ("18".equals(result.get("code"))) {
									GamePlus.resetSecureKey();
								}
								// The server code is parsed as an integer for the callback, so a
								// non-numeric code throws here.
								doToastAndCallback(Integer.valueOf(result
												.get("code").toString()), ErrorCodeUtil
												.getMessageByErrorCode(result.get("code")
																.toString(),
														result.get("message")
																.toString()),
										new HashMap<String, String>());

							}
						}
						// Progress is removed after every callback outcome.
						mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);

					}
				};
				mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);

				// The full "code-number" string is sent, not the bare number.
				GamePlus.my_isRegister(myact, cb,
						LoginInputPasswordView.phoneNum);
			}

		}

	}

}
