/*
 * A screen for setting a new password and signing in with it by text message instead of a reset
 * request. The confirm button checks that the trimmed password is 6 to 15 characters long. A
 * handshake must then succeed before the message is sent. That message carries a fixed prefix, the
 * password, '#' and ResetPasswordView.upcode, and this view is handed to the dialog through
 * waitForSmsSent. onstepLoginResult handles the SMS-sent broadcast: after a good send it calls
 * one-step login and posts a delayed poll while the server answers code 70. It then logs in, opens
 * activation or reports an error, with GamePlus.timeCount and ResetPasswordView's static flags
 * carrying state between steps.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.my_handshakeCallback;
import com.dalrolor.iotplus.callback.my_oneStepLoginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.impl.BaseDialog;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.util.DESUtil;
import com.dalrolor.iotplus.util.ErrorCodeUtil;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.iotplus.util.PhoneSendMessageUtil;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.iotplus.util.StringUtils;
import com.dalrolor.iotplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordAndEnterGameView extends ViewHodler implements
        View.OnClickListener {
    private TextView mSimCodeSendMessage;
    private Button mCloseButton;
    private Button mComfirmPw;
    /**
     * Static, so it holds whichever layout id the latest getlayoutId call resolved, shared by
     * every instance.
     */
    private static int layoutId;

    private EditText mPassword;
    private CheckBox mCheckBox;
    private String mPasswordStr;
    private TextView textview;
    private TextView goneTextview;

    public SetPasswordAndEnterGameView(Activity context, GLoginDialog mydialog,
                                       LoginCallback callback) {
        // The layout id must be resolved before the base constructor runs, because that
        // constructor inflates it.
        this(context, getlayoutId(context), callback, mydialog);
        this.mydialog = mydialog;
    }

    private SetPasswordAndEnterGameView(Activity context, int layoutId, LoginCallback mLoginCallback, GLoginDialog mydialog) {
        super(context, layoutId, mLoginCallback, mydialog);
    }

    /**
     * 根据配置获取横屏或者竖屏的布局
     *
     * @param context
     * @return
     */
    public static int getlayoutId(Activity context) {
        // Assembly.isPortrait picks the portrait variant; the id is looked up by resource name at
        // run time.
        if (Assembly.isPortrait) {
            layoutId = ResourceUtil.getLayoutId(context, "gl_account_spw_andentergame_portrait");
        } else {
            layoutId = ResourceUtil.getLayoutId(context, "gl_account_spw_andentergame");
        }
        return layoutId;
    }

    /**
     * Views are found on the dialog, not on this holder's own root view. This layout is shared
     * with another password screen, so the code-sent message, the agreement checkbox and the
     * agreement text are hidden and the confirm button is relabelled "set password and enter".
     */
    @Override
    public void initDataAndSetLiscener() {
        mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact,
                "gl_btn_set_password_close"));
        mCloseButton.setOnClickListener(this);
        mSimCodeSendMessage = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_sendcode_message"));
        mSimCodeSendMessage.setVisibility(View.GONE);
        mComfirmPw = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_account_spw"));
        mComfirmPw.setText("设置密码并进入");
        mComfirmPw.setOnClickListener(this);
        mPassword = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_pw"));
        mCheckBox = (CheckBox) mydialog.findViewById(ResourceUtil.getId(myact, "gl_check_agreement"));
        mCheckBox.setVisibility(View.GONE);
        textview = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "textView"));
        // Warns that security apps may block the send, that the carrier charges for the message
        // and that the sent record should be deleted.
        textview.setText("如遇安全软件拦截提示，请选择允许发送\n移动运营商将收取相应的短信费用\n请及时删除短信发送记录以防泄密");
        goneTextview = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_agreement"));
        goneTextview.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click; clicks from any other view are ignored.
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
        // Trimmed first, so "  abc123  " counts as six characters.
        mPasswordStr = mPassword.getText().toString().trim();
        if (StringUtils.isNull(mPasswordStr)) {
            ToastUtil.showMessage(myact, ResourceUtil.getStringId(myact, "gl_enter_password"));
            return;
        }
        // Bounds are inclusive: 5 characters is rejected, 6 and 15 pass, 16 is rejected.
        if (mPasswordStr.length() < 6 || mPasswordStr.length() > 15) {
            ToastUtil.showMessage(myact, ResourceUtil.getStringId(myact, "gl_password_tips"));
            return;
        }
        sendMsg(mPasswordStr);
    }

    private void sendMsg(final String pass) {
        // Returns silently while the dialog's processingFlag is set, before any progress indicator
        // is shown.
        if (mydialog.processingFlag) {
            return;
        }
        // Progress is shown before the handshake; each failure path below removes it again.
        mydialog.sendMessage(BaseDialog.SHOW_PROGRESS);
        GamePlus.my_handshake(myact, new my_handshakeCallback() {
            @Override
            public void callback(Map<?, ?> params) {
                // Success needs the string "0"; null params, a missing code or any other value
                // takes the failure branch.
                if (params != null
                        && params.get("code") != null
                        && "0".equals(params.get("code"))) {
                    // For password "abc123" the body is MSG_RESETPASS followed by "abc123#" and
                    // then ResetPasswordView.upcode.
                    String content = GamePlus.MSG_RESETPASS + pass + "#" + ResetPasswordView.upcode;
                    // Falls back to a fixed number when GamePlus has no SMS center.
                    String sendNum = GamePlus.getSmsCenter() == null ? "10690000"
                            : GamePlus.getSmsCenter();
                    mydialog.waitForSmsSent(SetPasswordAndEnterGameView.this);
                    PhoneSendMessageUtil.sendSimMessage(myact, sendNum, content);
                } else {
                    // No message will be sent, so the progress indicator is removed here and the
                    // handshake error goes to the toast and the login callback.
                    mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
                    doToastAndCallback(
                            Integer.valueOf(ErrorCodeUtil.ERROR_HANDSHAKE_FAILED),
                            ErrorCodeUtil
                                    .getMessageByErrorCode(
                                            ErrorCodeUtil.ERROR_HANDSHAKE_FAILED,
                                            ""), new HashMap<String, String>());

                }
            }
        });
    }


    /**
     * 发送短信的广播
     *
     * @param context
     * @param intent
     * @param mBroadcastReceiver
     */
    public void onstepLoginResult(final Context context, Intent intent,
                                  final BroadcastReceiver mBroadcastReceiver) {
        // Only the sent action is handled; broadcasts with any other action do nothing.
        if (intent.getAction().equals("SENT_SMS_ACTION")) {//发送会调这边
            // RESULT_OK starts the server check; every other result code counts as a failed send.
            switch (mBroadcastReceiver.getResultCode()) {
                case Activity.RESULT_OK:
                    //调服务器接口
                    GamePlus.my_oneStepLogin(context,
                            new my_oneStepLoginCallback() {
                                @Override
                                public void callback(Map<?, ?> params) {
                                    // The counter rises on every response, whatever its code,
                                    // before the limit is compared.
                                    GamePlus.timeCount++;
                                    if (params != null && params.get("code") != null) {
                                        if (!"0".equals(params.get("code"))) {
                                            if ("70".equals(params.get("code"))) {
                                                //短信验证,循环调用验证,未达到循环次数
                                                if (GamePlus.timeCount <= GamePlus.LOOP_TIME_SEND_MSG_SELF) {
                                                    Message message = new Message();
                                                    message.what = GamePlus.needLoopsmsup;
                                                    // Posts GamePlus.needLoopsmsup to GamePlus.mHandler
                                                    // 2000 ms later; a fresh Message is built for each
                                                    // post.
                                                    GamePlus.mHandler.sendMessageDelayed(message, 2000);//每两秒调一次
                                                } else {
                                                    // Progress is removed and the counter reset to 0, so
                                                    // a later attempt counts from the start.
                                                    mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
                                                    //设置密码失败
                                                    //短信验证,超过循环次数
                                                    GamePlus.timeCount=0;
                                                    // Two-button box: the positive button reads "back"
                                                    // and the negative one "resend".
                                                    ShowBox.showUI(myact, "设置密码失败", "对不起，尚未收到有效的设置密码短信,请确认设置密码的账号与该手机号一致，新密码为6-15位数字或字母"
                                                            , "返回", "重新发送", new LoginCallback() {
                                                                @Override
                                                                public void callback(int state, String msg, Map<String, String> params) {
                                                                    // -100 comes from the box's negative ("resend")
                                                                    // button: it clears ifneedChcekSimType and returns
                                                                    // to the previous view.
                                                                    if (state == -100) {
                                                                        ResetPasswordView.ifneedChcekSimType = false;

                                                                        gobackView();

                                                                    } else {
                                                                        // State 0 comes from the positive button or the back
                                                                        // key. ifperformClick is false only while gobackView
                                                                        // runs and is set back to true right after.
                                                                        ResetPasswordView.ifperformClick = false;  //再次点击不执行
                                                                        gobackView();
                                                                        ResetPasswordView.ifperformClick = true;
                                                                    }
                                                                }
                                                            }, ShowBox.ShowTwoBut);
                                                }
                                            } else {
                                                // Any non-zero code other than 70 is reported as a
                                                // server-return error with a default "request data
                                                // error" text.
                                                mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
                                                doToastAndCallback(
                                                        Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN),
                                                        ErrorCodeUtil
                                                                .getMessageByErrorCode(
                                                                        ErrorCodeUtil.ERROR_SERVER_RETURN,
                                                                        "请求数据错误"),
                                                        new HashMap<String, String>());
                                            }
                                        } else {
                                            // Code "0": the data field is decrypted with
                                            // Config.RANDOM_KEY and bound to LoginInfoModel.
                                            mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
                                            String data = (String) params
                                                    .get("data");
                                            String deData = "";
                                            // If decryption throws, the trace is printed and
                                            // parsing goes on with deData's initial value.
                                            try {
                                                deData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            LoginInfoModel loginedModel = JsonUtils
                                                    .bindData(deData,
                                                            LoginInfoModel.class);
                                            // A model that cannot be bound ends the flow with a
                                            // server-return error.
                                            if (loginedModel == null) {
                                                doToastAndCallback(
                                                        Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN),
                                                        ErrorCodeUtil
                                                                .getMessageByErrorCode(
                                                                        ErrorCodeUtil.ERROR_SERVER_RETURN,
                                                                        "请求数据错误"),
                                                        new HashMap<String, String>());
                                                return;
                                            }
                                            // A result of 1, either as a string or a number, means
                                            // login or registration failed.
                                            if ("1".equals(loginedModel.getResult())
                                                    || 1 == loginedModel.getResult()) {//登录注册失败
                                                doToastAndCallback(
                                                        Integer.valueOf(ErrorCodeUtil.ERROR_REGISTER_FAILED),
                                                        ErrorCodeUtil
                                                                .getMessageByErrorCode(
                                                                        ErrorCodeUtil.ERROR_REGISTER_FAILED,
                                                                        "注册失败"),
                                                        new HashMap<String, String>());
                                                return;
                                            } else {
                                                // The activation flag is read from the decrypted
                                                // JSON itself, not from the model.
                                                String act = JsonUtils.getValue(deData, "activation");
                                                if ("1".equals(act)) {
                                                    // Stored before the view switch is requested;
                                                    // switchViews runs the switch on the UI thread.
                                                    ActivateView.mloginInfo = loginedModel;
                                                    //若为1 则需要激活
                                                    switchViews("VIEW_TAG_ACTIVE");
                                                } else {
                                                    mydialog.successLogin(loginedModel);
                                                }
                                            }
                                        }
                                    } else {//网络超时
                                        // Null params or a missing code are treated as a network
                                        // timeout.
                                        mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
                                        doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT),
                                                ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"),
                                                new HashMap<String, String>());
                                        return;
                                    }
                                }
                            }, "2");
                    break;
                default:
                    // Failed send: progress is removed, ifneedChcekSimType is cleared and the
                    // previous view returns, with no retry.
                    mydialog.sendMessage(BaseDialog.REMOVE_PROGRESS);
                    ResetPasswordView.ifneedChcekSimType = false;
                    gobackView();
                    break;
            }
        }
    }
}
