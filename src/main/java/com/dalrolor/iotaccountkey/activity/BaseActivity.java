/*
 * Base screen that its subclasses extend. On creation it fills the screen metrics object owned by
 * BaseFuncActivity, runs the getParameters hook, loads the shake animation and starts the
 * log-sending service. On every resume it runs the start-password check, unless a subclass has
 * turned the check off.
 */
package com.dalrolor.iotaccountkey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.service.SendLogServiceManageUtil;

public class BaseActivity extends BaseFuncActivity implements View.OnClickListener, BaseFunc {
    protected static final String TAG = "BaseActivity";

    /**
     * Starts true, so the state counts as passed until a check has run.
     */
    private boolean mStartPwdPassed = true;

    private boolean mNeedChkStartPwd = true;

    protected Animation shakeAnim;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Writes into the DisplayMetrics object that getmDisplayMetrics returns, so screen sizes
        // can be read from it after this call.
        this.getWindowManager().getDefaultDisplay().getMetrics(this.getmDisplayMetrics());

        // Subclass hook. It runs after the metrics are filled and before the animation loads, and
        // it does nothing here.
        this.getParameters();
        this.shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);

        SendLogServiceManageUtil.runSendLogService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A subclass that calls setNeedChkStartPwd(false) before resuming skips chkStartPwd, and
        // mStartPwdPassed keeps its last value.
        if(mNeedChkStartPwd){
            this.mStartPwdPassed = this.chkStartPwd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    protected void setNeedChkStartPwd(boolean needChkStartPwd) {
        this.mNeedChkStartPwd = needChkStartPwd;
    }

    /**
     * 启动密码检查，在onResume()方法中调用，默认直接通过
     *
     */
    protected boolean chkStartPwd() {
        return true;
    }


    protected void getParameters() {

    }
}
