/*
 * A password-setting screen that calls the reset-password request directly rather than sending a
 * text message. The confirm button trims and checks the password for 6 to 15 characters, refuses a
 * second submit while the dialog's processingFlag is set, and then sets that flag. It shows
 * progress and calls GamePlus.my_resetPassword with LoginInputPasswordView.phoneNum, the new
 * password and GuestGetCodeView.mSmsGuid. The callback decrypts the reply and, on result 0, either
 * opens activation or stores the login, marks the guest upgrade in shared preferences and shows
 * the success view.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.my_resetPasswordCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.impl.BaseDialog;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.util.DESUtil;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;
import com.dalrolor.iotplus.util.StringUtils;
import com.dalrolor.iotplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordView extends ViewHodler implements
        View.OnClickListener {
    private TextView mSimCodeSendMessage;
    private Button mCloseButton;
    private Button mComfirmPw;
    /**
     * Static, shared by every instance, and overwritten on each getlayoutId call.
     */
    private static int layoutId;
    private String mGuestPassword;
    private EditText mPassword;

    public SetPasswordView(Activity context, GLoginDialog mydialog,
                           LoginCallback callback) {
        this(context, getlayoutId(context), callback, mydialog);
        this.mydialog = mydialog;
    }

    private SetPasswordView(Activity context, int layoutId, LoginCallback mLoginCallback, GLoginDialog mydialog) {
        super(context, layoutId, mLoginCallback, mydialog);
    }

    /**
     * 根据配置获取横屏或者竖屏的布局
     *
     * @param context
     * @return
     */
    public static int getlayoutId(Activity context) {
        if (Assembly.isPortrait) {
            layoutId = ResourceUtil.getLayoutId(context, "gl_account_spw_portrait");
        } else {
            layoutId = ResourceUtil.getLayoutId(context, "gl_account_spw");
        }
        return layoutId;
    }

    @Override
    public void initDataAndSetLiscener() {
        // Views are found on the dialog by resource name; this layout is used as is, with nothing
        // hidden or relabelled.
        mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_set_password_close"));
        mCloseButton.setOnClickListener(this);

        mSimCodeSendMessage = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_sendcode_message"));
        mComfirmPw = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_account_spw"));
        mComfirmPw.setOnClickListener(this);
        mPassword = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_pw"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(myact, "gl_btn_account_spw")) {
            resetpassword();
        } else if (id == ResourceUtil.getId(myact, "gl_btn_set_password_close")) {
            gobackView();
        }
    }

    /**
     * 重置密码,并发送短信验证
     */
    private void resetpassword() {
        // Trimmed first, so surrounding spaces do not count toward the 6 to 15 limit.
        mGuestPassword = mPassword.getText().toString().trim();
        if (StringUtils.isNull(mGuestPassword)) {
            ToastUtil.showMessage(myact, ResourceUtil.getStringId(myact, "gl_enter_password"));
            return;
        }
        if (mGuestPassword.length() < 6 || mGuestPassword.length() > 15) {
            ToastUtil.showMessage(myact, ResourceUtil.getStringId(myact, "gl_password_tips"));
            return;
        } else if (mydialog.processingFlag) {
            return;
        } else {
            // Set before the request is sent, so taps that arrive while it is pending hit the
            // check above.
            mydialog.processingFlag = true;
        }
        my_resetPasswordCallback mCallback = new my_resetPasswordCallback() {

            @Override
            public void callback(Map<?, ?> params) {
                // Only the string "0" counts as success; null params or a missing code fall to the
                // timeout branch.
                if (params != null && params.get("code") != null) {
                    if (!"0".equals(params.get("code"))) {
                        // Code "18" also resets the secure key before the server message is shown;
                        // every non-zero code is reported as -1.
                        if ("18".equals(params.get("code"))) {
                            GamePlus.resetSecureKey();
                        }
                        doToastAndCallback(-1, "" + params.get("message"), new HashMap<String, String>());
                    } else {
                        String data = (String) params.get("data");
                        String deData = "";
                        try {
                            // Decrypted with Config.RANDOM_KEY; if that throws, the trace is
                            // printed and deData keeps its initial value.
                            deData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LoginInfoModel loginedModel = JsonUtils.bindData(deData, LoginInfoModel.class);
                        if (loginedModel == null) {
                            doToastAndCallback(-1, myact.getString(ResourceUtil.getStringId(myact, "gl_req_error")), new HashMap<String, String>());
                        } else if ("0".equals(loginedModel.getResult()) || 0 == loginedModel.getResult()) {
                            // The phone number is taken from the login screen's static field and
                            // put on the model before it is stored or handed to activation.
                            loginedModel.setPhone(LoginInputPasswordView.phoneNum);
                            String act = JsonUtils.getValue(deData, "activation");
                            if ("1".equals(act)) {
                                //若为1 则需要激活
                                ActivateView.mloginInfo = loginedModel;
                                switchViews("VIEW_TAG_ACTIVE");
                            } else {
                                GamePlus.setLoginInfo(myact, loginedModel);
                                //游客升级成功标识
                                SharedPreferencesUtil.setSharedPreferences(myact, "mGuestAccountLoginSuccess", true);
                                switchViews("VIEW_TAG_ACCOUNT_UPDATE_SUCCESS");
                            }
                        } else {
                            // Any other result shows the server's message from the model.
                            doToastAndCallback(-1, "" + loginedModel.getMessage(), new HashMap<String, String>());
                        }
                    }
                } else {//网络超时
                    doToastAndCallback(-1, myact.getString(ResourceUtil.getStringId(myact, "gl_network_timeout")), new HashMap<String, String>());
                }
                // Runs after every branch, so the progress indicator is removed whether the call
                // succeeded or failed.
                mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
            }
        };
        // Progress is shown before the request; the callback removes it.
        mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
        GamePlus.my_resetPassword(myact, mCallback, LoginInputPasswordView.phoneNum, mGuestPassword, GuestGetCodeView.mSmsGuid);
    }
}
