/*
 * Shows the screen after a guest login, which offers to bind a phone or enter the game. The layout
 * is picked by orientation before the superclass constructor runs, and initDataAndSetLiscener
 * binds both buttons each time GLoginDialog shows this screen. The bind button sets
 * GLoginDialog.update and switches to phone input. The enter-game button reports code 0 with the
 * phone and ticket that GLoginDialog.successLogin placed in mLoginMap, then empties the map and
 * closes the dialog.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class GuestLoginSuccessView extends ViewHodler implements View.OnClickListener {
	
	private Button mLoginGuestUpgrade;
	private Button mLoginGuestEnterGame;
	private static int layoutId;
	/**
	 * successLogin replaces this map on each guest login. The enter-game button passes this same
	 * map object to the callback and then clears it, so anyone keeping that reference sees it
	 * empty.
	 */
	static Map<String, String> mLoginMap = new HashMap<String, String>();
	public GuestLoginSuccessView(Activity myact, GLoginDialog mydialog, LoginCallback mLoginCallback) {
		this(myact, getlayoutId(myact), mLoginCallback, mydialog);
		this.mydialog = mydialog;
	}

	private GuestLoginSuccessView(Activity myact, int layoutId, LoginCallback mLoginCallback, GLoginDialog mydialog) {
		super(myact, layoutId, mLoginCallback, mydialog);
	}
	
	public static int getlayoutId(Activity act){
		
		if(Assembly.isPortrait){
			layoutId = ResourceUtil.getLayoutId(act, "gl_guest_login_success_portrait");
		}else{
			layoutId = ResourceUtil.getLayoutId(act, "gl_guest_login_success");
		}
		return layoutId;
            
	}

	@Override
	public void initDataAndSetLiscener() {
		mLoginGuestUpgrade = ((Button) this.mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_upgrade")));
		mLoginGuestUpgrade.getPaint().setFakeBoldText(true);
		mLoginGuestEnterGame = ((Button) this.mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_upgrade_enter_game")));
		mLoginGuestUpgrade.setOnClickListener(this);
		mLoginGuestEnterGame.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResourceUtil.getId(myact, "gl_btn_login_upgrade")){
			GLoginDialog.update = true;
			switchViews(GLoginDialog.VIEW_TAG_INPUT_PHONE);
		}else if(id == ResourceUtil.getId(myact, "gl_btn_login_upgrade_enter_game")){
			if(this.mLoginCallback != null){
				this.mLoginCallback.callback(0, "", mLoginMap);
			}
			mLoginMap.clear();
			mydialog.dismiss();
		}
	}

}
