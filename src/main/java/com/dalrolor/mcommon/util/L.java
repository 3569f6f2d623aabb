package com.dalrolor.mcommon.util;

import android.util.Log;

/**
 * 日志输出. Messages below the level set with setLevel (android.util.Log priorities: 2 verbose,
 * 3 debug, 6 error) are dropped.
 */
public class L {
    private static int level = Log.VERBOSE;

    public static void setLevel(int level) {
        L.level = level;
    }

    public static void v(String tag, String msg) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (level <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
