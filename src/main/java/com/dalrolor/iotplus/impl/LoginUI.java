/*
 * Static entry points that open GLoginDialog on a chosen starting view tag. showUI picks the
 * choose-type view when any of three Assembly switches is on, and the password view otherwise,
 * building the dialog inside runOnUiThread. The other methods build and show the dialog directly
 * on the calling thread after clearing GLoginDialog.hasShowDialog. Both methods that open
 * VIEW_TAG_INPUT_PHONE also set GLoginDialog.update to true.
 */
package com.dalrolor.iotplus.impl;

import android.app.Activity;

import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.iotplus.viewhodler.GLoginDialog;

public class LoginUI {

	/**
	 * Static and overwritten on each showUI call. The posted runnable uses the callback passed to
	 * its own showUI call.
	 */
	public static LoginCallback callback = null;

	public static void showUI(final Activity act,final LoginCallback loginCallback) {
		LoginUI.callback = loginCallback;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GLoginDialog dialog;
				// Any one switch is enough: for example, guestSubLoginEnable true with the other
				// two at 0 still opens the choose-type view.
				if(Assembly.showGAPPEnable==1 || Assembly.guestSubLoginEnable ||Assembly.accountAppLogin_enable==1){
					dialog = new GLoginDialog(act,
							ResourceUtil.getStyleId(act, "gl_dialog_login"),
							loginCallback,
							"VIEW_TAG_CHOOSE_TYPE");
				} else {
					dialog = new GLoginDialog(act,
							ResourceUtil.getStyleId(act, "gl_dialog_login"),
							loginCallback,
							"VIEW_TAG_INPUT_PASSWORD");
				}
				dialog.show();
			}
		});
	}
	
	public static void showActivateUI(final Activity act,LoginCallback loginCallback){
		// Opens directly on the activation view, on the caller's thread.
		GLoginDialog dialog = new GLoginDialog(act,
																 	ResourceUtil.getStyleId(act, "gl_dialog_login"),
																 	loginCallback,
																 	"VIEW_TAG_ACTIVE");
		// The static flag is cleared after the dialog is built and before show.
		GLoginDialog.hasShowDialog = false;
		dialog.show();
	}
	
	public static void showResetPwUI(final Activity act,LoginCallback loginCallback){
		GLoginDialog dialog = new GLoginDialog(act,
																 	ResourceUtil.getStyleId(act, "gl_dialog_login"),
																 	loginCallback,
																 	"VIEW_TAG_RESET");
		GLoginDialog.hasShowDialog = false;
		dialog.show();
	}

	public static void showUpgradeUI(final Activity act,LoginCallback loginCallback){
		GLoginDialog dialog = new GLoginDialog(act,
				ResourceUtil.getStyleId(act, "gl_dialog_login"),
				loginCallback,
				"VIEW_TAG_INPUT_PHONE");
		// Set before show, so the dialog sees update as true from its first display.
		// showGuestUpgradeUI does the same.
		GLoginDialog.update = true;
		GLoginDialog.hasShowDialog = false;
		dialog.show();		
	}
	//新试玩的升级界面
	public static void showUpgradeChooseUI(final Activity act,LoginCallback loginCallback){
		// Opens on the upgrade-success view without touching update.
		GLoginDialog dialog = new GLoginDialog(act,
				ResourceUtil.getStyleId(act, "gl_dialog_login"),
				loginCallback,
				"VIEW_TAG_UPGRADE_SUCCESS");
		GLoginDialog.hasShowDialog = false;
		dialog.show();		
	}
	
	//新试玩的升级界面
		public static void showUpgradeUIBeforePay(final Activity act,LoginCallback loginCallback){
			// Opens on the view shown before payment; update is left unchanged.
			GLoginDialog dialog = new GLoginDialog(act,
					ResourceUtil.getStyleId(act, "gl_dialog_login"),
					loginCallback,
					"VIEW_TAG_GUEST_UPGRADE_BEFORE_PAY");
			GLoginDialog.hasShowDialog = false;
			dialog.show();		
		}
	
    /**
     * 试玩用户升级
     * @param act
     * @param loginCallback
     */
    public static void showGuestUpgradeUI(final Activity act,LoginCallback loginCallback){
        // Same tag and flags as showUpgradeUI, so both open the same view in the same mode.
        GLoginDialog dialog = new GLoginDialog(act,
                ResourceUtil.getStyleId(act, "gl_dialog_login"),
                loginCallback,
                "VIEW_TAG_INPUT_PHONE");
        GLoginDialog.update = true;
        GLoginDialog.hasShowDialog = false;
        dialog.show();
    }

}
