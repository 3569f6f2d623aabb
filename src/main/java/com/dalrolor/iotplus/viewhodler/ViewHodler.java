/*
 * The base for every screen shown inside GLoginDialog. It inflates the given layout and keeps the
 * activity, the login callback and the dialog. Subclasses bind their views in
 * initDataAndSetLiscener. Helpers report errors as a toast plus a callback on the UI thread,
 * return to the previous view, or switch views by tag on the UI thread.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.util.AlertAndToastUtil;
import com.dalrolor.iotplus.util.ErrorCodeUtil;

import java.util.Map;

public abstract class ViewHodler {
    private View mRootView;
    private int mRootViewId;
    protected Activity myact;
    protected LoginCallback mLoginCallback;
    protected GLoginDialog mydialog;

    public ViewHodler(Activity context, int resource, LoginCallback mLoginCallback, GLoginDialog mydialog) {
        // Inflates through the view constructor first, with no parent, before the other fields are
        // set.
        this(LayoutInflater.from(context).inflate(resource, null));
        this.mRootViewId = resource;
        this.myact = context;
        this.mLoginCallback = mLoginCallback;
        this.mydialog = mydialog;
        System.out.println("mRootViewId== " + mRootViewId);
    }

    public ViewHodler(View view) {
        this.mRootView = view;
    }

    private View getRootView() {
        return mRootView;
    }

    public int getRootViewId() {
        return mRootViewId;
    }

    public abstract void initDataAndSetLiscener();

    /**
     * The toast type comes from the code as a string, e.g. -1 becomes "-1". The callback is posted
     * to the UI thread and skipped when mLoginCallback is null.
     */
    public void doToastAndCallback(final int code, final String msg, final Map<String, String> param) {
        AlertAndToastUtil.showMessage(myact, msg, ErrorCodeUtil.getTypeByErrorCode(String.valueOf(code)));
        myact.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoginCallback != null) {
                    mLoginCallback.callback(code, msg, param);
                }
            }
        });
    }

    protected void gobackView() {
        mydialog.gobackView();
    }

    /**
     * The switch is run on the UI thread, so network callbacks may call it.
     */
    protected void switchViews(final String viewtags) {
        myact.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mydialog.selectDialogView(viewtags);
            }
        });
    }

}
