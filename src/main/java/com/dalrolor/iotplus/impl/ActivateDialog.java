/*
 * Shows a dialog where the user types an activation code, sends it through
 * GamePlus.my_activateCode, and on cancel logs the user out. The constructor picks a portrait or
 * landscape layout, onCreate inflates it, and init wires both buttons to onClick, which either
 * starts an activation or cancels. The progress indicator and the processingFlag guard come from
 * BaseDialog: SHOW_PROGRESS is posted before the request, and myhandler or the logout callback
 * posts REMOVE_PROGRESS to hide it. Cancelling through the close button or the back key reports
 * code -100 to the callback, logs out and dismisses.
 */
package com.dalrolor.iotplus.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.LogoutCallback;
import com.dalrolor.iotplus.callback.my_activateCodeCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.log.LogDebugger;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.iotplus.util.StringUtils;
import com.dalrolor.iotplus.util.ToastUtil;

import java.util.Map;

/**
 * 激活码
 */
public class ActivateDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "ActivateDialog ";
    public static final int MESSAGE_ACTIVATE_SUCCESS = 2000;
    /**
     * Static, so shared by every instance. show() sets it, and the close button, back key and a
     * successful activation clear it. A second show() while it is still set closes the dialog
     * instead of opening it.
     */
    public static boolean hasShowDialog = false;
    private Activity act;
    private EditText mActivateCode;
    private Button mActivateBut;
    private String phoneNum = "";
    private String mid = "";
    private String countryCode = "+86";
    private Button mCloseBut;
    private my_activateCodeCallback mActivecodeCallback;
    protected int initLayoutId = 0;

    /**
     * The layout id is resolved here so that onCreate can inflate it. Touches outside the dialog
     * do not cancel it, so an outside tap cannot skip the -100 report and the logout done by the
     * close paths.
     */
    public ActivateDialog(Activity context, int mStyleAddress, my_activateCodeCallback mActivecodeCallback, String phoneNum, String mid) {
        super(context, mStyleAddress);
        act = context;
        setOwnerActivity(context);
        this.mActivecodeCallback = mActivecodeCallback;

        if (Assembly.isPortrait) {
            this.initLayoutId = ResourceUtil.getLayoutId(context, "gl_login_activate_portrait");
        } else {
            this.initLayoutId = ResourceUtil.getLayoutId(context, "gl_login_activate");
        }
        this.phoneNum = phoneNum;
        this.mid = mid;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayoutId must already be set. init() then looks up views by name in that layout; if
        // an id is missing, findViewById returns null and setOnClickListener fails.
        setContentView(initLayoutId);
        init();
    }

    public void init() {
        mActivateCode = (EditText) findViewById(ResourceUtil.getId(act, "gl_edit_login_activate"));
        mActivateBut = (Button) findViewById(ResourceUtil.getId(act, "gl_btn_activate"));
        mActivateBut.setOnClickListener(this);
        mCloseBut = (Button) findViewById(ResourceUtil.getId(act, "gl_btn_close"));
        mCloseBut.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids are resolved by name on every click, using the same names as the lookups in init.
        if (id == ResourceUtil.getId(act, "gl_btn_activate")) {
            // 激活
            String ac = mActivateCode.getText().toString().trim();

            // Blank input, including input that is only spaces since it was trimmed, shows a toast
            // and returns before any progress or request.
            if (StringUtils.isNull(ac)) {
                ToastUtil.showMessage(act, "请输入激活码");
                return;
            }

            // Blocks a second request while one is running. The flag is cleared only when
            // BaseDialog handles REMOVE_PROGRESS, so a double tap sends one request.
            if (!processingFlag) {
                processingFlag = true;
                sendMessage(SHOW_PROGRESS);
                // With a phone number the shorter overload is used. Without one, mid is also sent
                // and myhandler is passed along; its messages 0 and 1 are handled below.
                if (!StringUtils.isNull(phoneNum)) {
                    GamePlus.my_activateCode(getContext(), mActivecodeCallback, phoneNum, ac);
                } else {
                    GamePlus.my_activateCode(getContext(), mActivecodeCallback, phoneNum, mid, ac, myhandler);
                }
            }
        } else if (id == ResourceUtil.getId(act, "gl_btn_close")) {
            // 关闭
            hasShowDialog = false;
            // Code -100 tells the caller the user cancelled. It is reported before the logout and
            // the dismiss.
            mActivecodeCallback.callback(-100, null);
            mylogout();
            dismiss();
        }
    }

    public void show() {
        LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
        // Unlike the close button and back key, the else branch does not report -100 to the
        // callback.
        if (!hasShowDialog) {
            hasShowDialog = true;
            super.show();
        } else {
            hasShowDialog = false;
            mylogout();
            this.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the close button. Returning true consumes the key, so Dialog's default cancel
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hasShowDialog = false;
            mActivecodeCallback.callback(-100, null);
            mylogout();
            this.dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        this.getOwnerActivity();
        LoginInfoModel loginInfo = GamePlus.getLoginInfo(act);
        String userid = loginInfo.getUserid();
        String authtoken = loginInfo.getAutokey();
        String phone = loginInfo.getPhone();
        if (!StringUtils.isNull(userid) && !StringUtils.isNull(authtoken)) {
            // 已登录时打印手机号
            System.out.println("phone==  " + phone);
        }
    }

    /**
     * code is ignored; only msg is shown.
     */
    public void doToast(int code, String msg) {
        ToastUtil.showMessage(act, msg);
    }



    /**
     * Built without a Looper, so it runs on the thread that constructed the dialog. Message 0
     * clears hasShowDialog and dismisses before hiding progress; message 1 only hides progress.
     */
    private Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 关闭对话框并隐藏进度条
                    hasShowDialog = false;
                    dismiss();
                    // 1 is BaseDialog.REMOVE_PROGRESS, which also clears processingFlag so that a
                    // new code can be submitted.
                    mHandler.sendEmptyMessage(1);
                    break;

                case 1:
                    // 取消显示进度条
                    mHandler.sendEmptyMessage(1);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 注销登录
     */
    public void mylogout() {


        LogoutCallback logoutCallback = new LogoutCallback() {

            @Override
            public void callback(int code, String msg, Map<String, String> extendMaps) {
                // Code 0 hides the progress indicator. Any other code shows the "msg" entry of
                // extendMaps in a toast.
                if (code == 0) {
                    sendMessage(BaseDialog.REMOVE_PROGRESS);
                } else {
                    ToastUtil.showMessage(act, "注销出错 " + extendMaps.get("msg"));
                }
            }

        };
        GamePlus.my_logout(act, logoutCallback);
    }

}
