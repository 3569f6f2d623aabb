/*
 * Exposes methods that JavaScript in a web view can call: it shows toasts, closes the page on a
 * "back" event, and passes every other event string to the supplied listener.
 */
package com.dalrolor.iotplus.chat.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebViewBridge {
    Context mContext;
    private WebViewJsListener m_jsInterface;

    public WebViewBridge(Context context, WebViewJsListener listener) {
        mContext = context;
        m_jsInterface = listener;
    }

    /**
     * Bound to the looper of the thread that builds the bridge, since JavaScript calls arrive on a
     * background thread.
     */
    Handler mHandler = new Handler();

    /**
     * 显示普通的Toast提示
     */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }


    @JavascriptInterface
    public void handleJsEvent(String event)
    {
        if(event.equals("back"))
            goBack();
        else
            m_jsInterface.onJsEvent(event);
    }

    /**
     * 退出js当前窗口
     */
    @JavascriptInterface
    public void goBack() {

        if (mContext != null) {
            // Posting moves the back press onto the handler's thread; the cast requires the
            // context to be an Activity.
            mHandler.post(new Runnable() {
                public void run() {
                    ((Activity) mContext).onBackPressed();
                }
            });
        }
    }
}
