/*
 * Shows the screen after a successful guest-account binding, naming the bound phone number from
 * LoginInputPasswordView.phoneNumPart. The confirm button reports ERROR_GUEST_GLOBAL_RETURN
 * through the global callback from GamePlus and then dismisses the login dialog.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.GlobalCallback;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.util.ErrorCodeUtil;
import com.dalrolor.iotplus.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class GuestUpdateSuccessView extends ViewHodler implements
		android.view.View.OnClickListener {

    private TextView mUpdateSuccessName ;
    private Button mAccountUpdateSuccess ;
    private static int layoutId ;
    public GuestUpdateSuccessView(Activity act, GLoginDialog mydialog,
                                 LoginCallback callback) {
        this(act, getlayoutId(act), callback, mydialog);
        this.mydialog = mydialog;
    }

    private GuestUpdateSuccessView(Activity act, int layoutId,
                                   LoginCallback callback, GLoginDialog mydialog) {
        super(act, layoutId, callback, mydialog);
    }

    /**
     * 获取layout
     */
    public static int getlayoutId(Activity act) {
        if (Assembly.isPortrait == true) {
            layoutId = ResourceUtil.getLayoutId(act,
                    "gl_account_update_success_portrait");
        } else {
            layoutId = ResourceUtil.getLayoutId(act,
                    "gl_account_update_success");
        }
        return layoutId;
    }

    @Override
    public void initDataAndSetLiscener() {
        mUpdateSuccessName = (TextView)mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_account_success_name")) ;
        // phoneNumPart is the bare number saved by InputPhoneView.checkUserPhone, without the
        // "+86-" style prefix.
        mUpdateSuccessName.setText("恭喜您，已成功绑定至账号\n"+LoginInputPasswordView.phoneNumPart);

        mAccountUpdateSuccess = (Button)mydialog.findViewById(ResourceUtil.getId(myact,"gl_btn_account_upgrade_confirm"));
        mAccountUpdateSuccess.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(myact, "gl_btn_account_upgrade_confirm")) {
            enterGame();
        }
    }

    /**
     * Builds a one-entry map whose "code" is the guest global-return code and passes it to the
     * global callback.
     */
    private void enterGame(){
        GlobalCallback gcb = GamePlus.my_getGlobalCallback();
        Map<String,String> cbResult = new HashMap<String, String>();
        cbResult.put("code",ErrorCodeUtil.ERROR_GUEST_GLOBAL_RETURN);
        // The callback is invoked before dismiss, so the game receives the result while the dialog
        // is still showing.
        gcb.callback(cbResult);
        mydialog.dismiss();
    }

}
