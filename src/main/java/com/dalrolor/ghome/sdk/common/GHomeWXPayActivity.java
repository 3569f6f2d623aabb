/*
 * An activity that hands its onCreate and onNewIntent events to a listener stored in a static
 * field. setWXPayListener must run before the activity is created. onDestroy clears the listener,
 * so a later instance forwards nothing until the listener is set again.
 */
package com.dalrolor.ghome.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolor.iotplus.log.LogDebugger;

public class GHomeWXPayActivity extends Activity {

    /**
     * Being static, it outlives any single instance until destroyListener() or onDestroy clears it.
     */
    private static GHomeActivityListener listener;

    public static void setWXPayListener(GHomeActivityListener listener) {
        GHomeWXPayActivity.listener = listener;
        LogDebugger.println("GHomeWXPayActivity setWXPayListener");
    }
    /**
     * Safe to call repeatedly; with no listener set it only logs.
     */
    public static void destroyListener() {
		if (listener != null) {
			listener = null;
		}
		LogDebugger.println("GHomeWXPayActivity destroyWXPayListener");
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogDebugger.println("GHomeWXPayActivity onCreate listener="+listener);
        if (listener != null) {
            // Only a listener already registered at creation sees this event. One set afterwards
            // gets only later onNewIntent calls, until the next destroy.
            listener.onCreate(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogDebugger.println("GHomeWXPayActivity onNewIntent");
        if (listener != null) {
            listener.onNewIntent(intent, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogDebugger.println("GHomeWXPayActivity onDestroy");
        
        // Clearing here means each new launch of the activity needs setWXPayListener called again
        // first.
        if (listener != null) {
            listener = null;
        }
    }
}
