package com.dalrolor.mcommon.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具.
 */
public class ThreadUtil {
    private static Handler mainHandler;

    /**
     * Runs r at once when called on the main thread, else posts it to the main looper.
     */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        synchronized (ThreadUtil.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(r);
    }
}
