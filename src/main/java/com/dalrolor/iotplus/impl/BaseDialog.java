/*
 * Base for the SDK dialogs, giving each one a main-thread handler that shows and hides a wait
 * indicator. Subclasses call sendMessage(SHOW_PROGRESS) before a request and
 * sendMessage(REMOVE_PROGRESS) when it ends; any other message code goes to onHandleMessage.
 * setIsWaitingDlg picks the indicator: a WaitingDialog built lazily with the stored LoginCallback,
 * or the ProgressDialog built in the constructor. onStop dismisses both indicators.
 */
package com.dalrolor.iotplus.impl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import android.widget.Toast;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.iotplus.util.ToastUtil;

/**
 * 对话框父类
 */
public abstract class BaseDialog extends Dialog {

    public static final int SHOW_PROGRESS = 0;
    public static final int REMOVE_PROGRESS = 1;
    protected LayoutInflater factory;
    /**
     * Subclasses set this to block repeat submissions. It is reset only in the REMOVE_PROGRESS
     * branch.
     */
    public boolean processingFlag = false;
    private LoginCallback _loginCallback;
    private WaitingDialog waitingDialog;
    protected BaseDialog(Activity context, int styleAddress) {
        super(context, styleAddress);
        factory = LayoutInflater.from(context);

        // One indicator per dialog, built from the activity context. Its shown text comes from the
        // gl_waitting string resource, and setCancelable(true) lets the back key close it.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("sunxinxin");
        mProgressDialog.setMessage(context.getString(ResourceUtil.getStringId(context, "gl_waitting")));
        mProgressDialog.setCancelable(true);
    }

    private ProgressDialog mProgressDialog;

    /**
     * 显示隐藏进度条
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    try {

                        // The flag is read when the message is handled, so setIsWaitingDlg must
                        // run before then to choose the WaitingDialog.
                        if (_isWaitingDlgFlag) {
                            if (waitingDialog == null)
                                waitingDialog = new WaitingDialog(getContext(), _loginCallback);
                            waitingDialog.show();
                        } else {
                            mProgressDialog.show();
                            // Re-set on each show. Returning true for the search key consumes it,
                            // and every other key keeps its default handling.
                            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case REMOVE_PROGRESS:
                    try {
                        processingFlag = false;
                        // Drops any SHOW_PROGRESS still queued, for example one sent through
                        // sendMessageDelayed, so a late show cannot reopen the indicator after
                        // removal.
                        mHandler.removeMessages(SHOW_PROGRESS);
                        if (_isWaitingDlgFlag) {
                            if (waitingDialog != null)
                                waitingDialog.hide();
                            // Waiting mode lasts for one cycle only. The next SHOW_PROGRESS uses
                            // the ProgressDialog unless setIsWaitingDlg is called again.
                            _isWaitingDlgFlag = false;
                        } else {
                            mProgressDialog.hide();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Every code other than 0 and 1 reaches this hook, which does nothing by
                    // default.
                    onHandleMessage(msg);
                    break;
            }

        }
    };

    protected void onHandleMessage(Message msg) {

    }

    /**
     * 手动发送消息
     **/
    public final void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    protected final void sendMessage(int what, Object oj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, oj));
    }

    protected final void sendMessageDelayed(int what, long delay) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delay);
    }
    private boolean _isWaitingDlgFlag = false;

    public void setIsWaitingDlg(boolean falg, LoginCallback lCallback) {
        _isWaitingDlgFlag = falg;
        _loginCallback = lCallback;
    }

    /**
     * 处理网络不稳定
     */
    protected void onNetworkError() {
        ToastUtil.showMessage(getContext(), ResourceUtil.getStringId(getContext(), "gl_networkerrorinfo"), Toast.LENGTH_LONG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses rather than hides, and nulls waitingDialog so that the next show builds a
        // fresh one.
        try {
            mProgressDialog.dismiss();
            if (waitingDialog != null) {
                waitingDialog.dismiss();
                waitingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
