/*
 * Owns one background HandlerThread and a Handler bound to its Looper, so callers can post work
 * onto that single thread. init starts it once, and destroy quits it and clears both references,
 * after which init can start a fresh thread.
 */
package com.dalrolor.iotplus.chat.service.remoteservice;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

public class ChatRoomMainThread {
	private HandlerThread handlerThread = null;
	private Handler mHandler = null;
	
	private static String TAG = "GCHAT";
    public Handler getHandler() {
        return mHandler;
    }
    
    /**
     * Needs init first, because before init or after destroy handlerThread is null.
     */
    public Looper getLooper() {
        return handlerThread.getLooper();
    }

	public void init() {
		if (handlerThread != null) {
			Log.i(TAG, "ChatRoomMainThread already started");
			return;
		}
		
		handlerThread = new HandlerThread("remoteservicethread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());

        Log.i(TAG, "ChatRoomMainThread started");
	}
	
	public void destroy() {
		if (handlerThread == null)
			return;
		handlerThread.quit();
		handlerThread = null;
		mHandler = null;
		
		Log.i(TAG, "ChatRoomMainThread destroyed");		
	}	
}
