package com.dalrolor.iotplus.log;

import android.util.Log;

import com.dalrolor.iotplus.config.Assembly;

/**
 * The SDK's log, written only while Assembly.showDebugLog is on.
 */
public class LogDebugger {

	private static final String TAG = "GamePlus";

	public static void println(String msg) {
		if (Assembly.showDebugLog) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void print(String msg) {
		println(msg);
	}

	public static void info(String tag, String msg) {
		if (Assembly.showDebugLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (Assembly.showDebugLog) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void exception(String msg) {
		if (Assembly.showDebugLog) {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
