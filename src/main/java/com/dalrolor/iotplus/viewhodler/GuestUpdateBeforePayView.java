/*
 * Shows a prompt offering to upgrade a guest account. The close button returns to the previous
 * view. The upgrade button raises the static GLoginDialog.update flag and opens phone entry, which
 * reads that flag to retitle itself and to take the binding path.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.util.ResourceUtil;

public class GuestUpdateBeforePayView extends ViewHodler implements
		android.view.View.OnClickListener {
	private Button mCloseBut;
	private Button mLoginGuestUpgrade;
	public static LoginInfoModel mloginInfo;
	private static int layoutId;

	public GuestUpdateBeforePayView(Activity act, GLoginDialog mydialog,
									LoginCallback callback) {
		this(act, getlayoutId(act), callback, mydialog);
		this.mydialog = mydialog;
	}

	private GuestUpdateBeforePayView(Activity act, int layoutId,
									 LoginCallback callback, GLoginDialog mydialog) {
		super(act, layoutId, callback, mydialog);
	}

	/**
	 * 获取layout
	 */
	public static int getlayoutId(Activity act) {
		if (Assembly.isPortrait == true) {
			layoutId = ResourceUtil.getLayoutId(act,
					"gl_login_guest_update_beforepay_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(act,
					"gl_login_guest_update_beforepay");
		}
		return layoutId;
	}

	@Override
	public void initDataAndSetLiscener() {
		mCloseBut = (Button) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_btn_close"));
		mCloseBut.setOnClickListener(this);
		mLoginGuestUpgrade = (Button) mydialog.findViewById(ResourceUtil.getId(
				myact, "gl_btn_login_upgrade"));
		mLoginGuestUpgrade.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(myact, "gl_btn_close")) {
			gobackView();
		} else if (id == ResourceUtil.getId(myact, "gl_btn_login_upgrade")) {
			// Set before switching so InputPhoneView's initDataAndSetLiscener sees it and uses the
			// update-account title.
			GLoginDialog.update = true;
			switchViews("VIEW_TAG_INPUT_PHONE");
		}
	}

}
