package com.dalrolor.iotplus.chat.service.localdbservice;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * The thread all local store work runs on, so the store is used from one thread at a time.
 */
public class LocalDbThread {
	private HandlerThread handlerThread = null;
	private Handler mHandler = null;

	private static String TAG = "GCHAT";

	public Handler getHandler() {
		return mHandler;
	}

	public void init() {
		if (handlerThread != null) {
			Log.i(TAG, "LocalDbThread already started");
			return;
		}
		handlerThread = new HandlerThread("localdbthread");
		handlerThread.start();
		mHandler = new Handler(handlerThread.getLooper());
		Log.i(TAG, "LocalDbThread started");
	}

	public void destroy() {
		if (handlerThread == null)
			return;
		handlerThread.quit();
		handlerThread = null;
		mHandler = null;
		Log.i(TAG, "LocalDbThread destroyed");
	}
}
