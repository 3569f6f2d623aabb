/*
 * Shows toast messages from any thread by posting the work to a main-looper Handler. One shared
 * Toast is reused, so a new message replaces the text of the current one instead of stacking. Each
 * call starts a short thread that only posts to the handler. The posted runnable, locked on
 * synObj, either updates the existing toast or creates it, then shows it.
 */
package com.dalrolor.iotplus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Toast气泡封装类
 */
public class ToastUtil {

    /**
     * Bound to the main looper, so toast creation and display run on the UI thread whatever thread
     * the caller is on.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily from the first caller's application context and kept for all later calls.
     */
    private static Toast toast = null;
    private static Object synObj = new Object();


    public static void showMessage(final Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context act, final int msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param act 上下文
     * @param msg    消息内容
     * @param len    消息展示的时间长短
     */
    public static void showMessage(final Context act, final String msg, final int len) {
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {

                    // Consulted only when no shared toast exists yet; if the context has been
                    // collected by then, the message is dropped.
                    WeakReference<Context> _act = new WeakReference<Context>(act);

                    @Override
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.setText(msg);
                                toast.setDuration(len);
                            } else {
                                if(_act.get() == null)return;
                                toast = Toast.makeText(_act.get().getApplicationContext(), msg, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * @param act 上下文
     * @param msgId  消息内容的资源Id
     * @param len    消息展示的时间长短
     */
    @SuppressLint("ShowToast")
    public static void showMessage(final Context act, final int msgId, final int len) {
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                // The resource id is resolved by the toast itself: through
                                // setText(int) on reuse, or through makeText on first use.
                                toast.setText(msgId);
                                toast.setDuration(len);
                            } else {
                                toast = Toast.makeText(act.getApplicationContext(), msgId, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }
}
