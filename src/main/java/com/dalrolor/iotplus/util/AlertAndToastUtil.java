/*
 * Shows an error message as an alert dialog or a toast, chosen by type; any type other than
 * ERROR_TYPE_ALERT and ERROR_TYPE_THOST shows nothing. Alerts share one static dialog, guarded by
 * synObj, which is rebuilt only when a different activity is passed in.
 */
package com.dalrolor.iotplus.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.dalrolor.iotplus.log.LogDebugger;

public class AlertAndToastUtil {
	/**
	 * Bound to the main looper, so the post below still runs on the UI thread even though it is
	 * issued inside runOnUiThread. The dialog work is deferred to a later message.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static AlertDialog dialog = null;
	/**
	 * The activity that owns dialog; comparing against it decides whether the dialog can be
	 * reused.
	 */
	private static Activity dialogAct = null;
	private static Object synObj = new Object();
	
	public static void showMessage(final Activity act, final String errorMsg,final int type)
	{
		LogDebugger.println("showMessage " + type);
		
		act.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				switch (type){
				case ErrorCodeUtil.ERROR_TYPE_ALERT:{ //use dialog
					handler.post(new Runnable() {
					        public void run() {
					            synchronized (synObj) {
						            // Reusing the dialog replaces its message rather than stacking
						            // dialogs, and it is rebuilt when a different activity is passed in.
						            if(dialog != null && dialogAct == act)
						            {
						            	dialog.setMessage(errorMsg);
						            }
						            else
						            {
						            	dialog = new AlertDialog.Builder(act)
							                    .setMessage(errorMsg)
							                    .setPositiveButton("OK", null)
							                    .show();
						            	dialogAct = act;
						            }
						            dialog.show();
					            }
					        }
					    });
					
				}break;
				case ErrorCodeUtil.ERROR_TYPE_THOST:{	//use toast
					ToastUtil.showMessage(act, errorMsg);
				}break;
				}
			}
			
		});
	}
}
