/*
 * Reports whether the screen is on via PowerManager.isScreenOn; a null context or any exception is
 * logged and gives false.
 */
package com.dalrolor.whq.android.util;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class ScreenUtil {

	//---log tag---
	private static final String TAG = "ScreenUtil";
	
    /**
     * 判断屏幕是否打开
     */
    public static boolean chkScreenIsOn( Context ctx )
    {
        boolean result = false;

        try
        {
            PowerManager pmManager = (PowerManager)ctx.getSystemService( Context.POWER_SERVICE );
            
            result = pmManager.isScreenOn();
        }
        catch( Exception e ) {
            Log.e( TAG, "判断屏幕是否打开出错：", e );
        }

        return result;
    }
}
