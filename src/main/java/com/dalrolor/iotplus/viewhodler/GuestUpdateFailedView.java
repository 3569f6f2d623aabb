/*
 * Shows the screen for a failed guest-account binding. The message names the phone number that
 * InputPhoneView stored in LoginInputPasswordView.phoneNumPart. The single button goes back to
 * phone entry so another account can be chosen.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.util.ResourceUtil;

public class GuestUpdateFailedView extends ViewHodler implements
		android.view.View.OnClickListener {

    private TextView mUpdateFailText ;
    private Button mAccountUpdateFail ;
    private static int layoutId ;
    public GuestUpdateFailedView(Activity act, GLoginDialog mydialog,
                                LoginCallback callback) {
        this(act, getlayoutId(act), callback, mydialog);
        this.mydialog = mydialog;
    }

    private GuestUpdateFailedView(Activity act, int layoutId,
                                  LoginCallback callback, GLoginDialog mydialog) {
        super(act, layoutId, callback, mydialog);
    }

    /**
     * 获取layout
     */
    public static int getlayoutId(Activity act) {
        if (Assembly.isPortrait == true) {
            layoutId = ResourceUtil.getLayoutId(act,
                    "gl_account_update_failure_portrait");
        } else {
            layoutId = ResourceUtil.getLayoutId(act,
                    "gl_account_update_failure");
        }
        return layoutId;
    }

    @Override
    public void initDataAndSetLiscener() {
        mUpdateFailText = (TextView)mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_account_update_failure")) ;
        // phoneNumPart holds the number without its country code, as checkUserPhone stores it; the
        // text says that account already has a character in this game.
        mUpdateFailText.setText("您的账号"+LoginInputPasswordView.phoneNumPart+"在当前游戏下已存在角色\n请选择其他G家账号进行绑定");

        mAccountUpdateFail = (Button)mydialog.findViewById(ResourceUtil.getId(myact,"gl_btn_switch_account"));
        mAccountUpdateFail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(myact, "gl_btn_switch_account")) {
            // GLoginDialog.update is not cleared here, so phone entry opens again in binding mode
            // with the update title.
            switchViews("VIEW_TAG_INPUT_PHONE");
        }
    }

}
