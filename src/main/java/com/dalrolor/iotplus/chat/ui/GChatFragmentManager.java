/*
 * Static helper that shows a dialog fragment on the activity last passed to init or
 * ShowSendImageConfirmActivity. replaceFragment removes any fragment tagged
 * "gchat_dialog_fragment" and adds the new one under that tag in one transaction, so this path
 * keeps at most one such dialog attached. The stored activity must be a FragmentActivity and still
 * alive when replaceFragment runs.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

public class GChatFragmentManager {
	public final static String TAG = "GChatFragmentManager";
	
	// Held weakly, so a destroyed activity is not kept after its screen is gone.
	private static WeakReference<Activity> mContext = new WeakReference<>(null);
	
	private static FragmentManager fm = null;
	private static FragmentTransaction ft = null;
	
	private static int mBackStackId = -1;
	
	public static void init(Activity context) {
		Log.d(TAG, "init");
		mContext = new WeakReference<>(context);
	}
	
	public static void replaceFragment(DialogFragment toShowFragment) {
		Log.d(TAG, "replaceFragment");
		// Needs init or ShowSendImageConfirmActivity to have stored a live FragmentActivity first,
		// because the weak reference is read and cast without a check.
		fm = ((FragmentActivity)mContext.get()).getSupportFragmentManager();
		if ( null == fm )
			Log.e(TAG, "fm is null");
			
		ft = fm.beginTransaction();
		if ( null == ft ) 
			Log.e(TAG, "ft is null");
			
		// The fixed tag lets each new dialog find and remove the one shown before it.
		Fragment prev = fm.findFragmentByTag("gchat_dialog_fragment");
	    if (prev != null) {
	    	Log.e(TAG, "prev is not null");
	        ft.remove(prev);
	    }
	    
	    ft.add(toShowFragment, "gchat_dialog_fragment");
	    
	    // Allowing state loss lets the commit go ahead even after the activity has saved its
	    // state. The cost is that this change may be missing when that state is restored.
	    ft.commitAllowingStateLoss();
	    // The fields are cleared so that no manager or transaction is held between calls.
	    ft = null;
	    fm = null;
	}
	
	public static void ShowSendImageConfirmActivity(Activity context, Bundle contentBundle) {
		Log.d(TAG, "ShowSendImageConfirmActivity");
		
		mContext = new WeakReference<>(context);
		// SendImageConfirmActivity is used here as a DialogFragment and added through
		// replaceFragment; contentBundle becomes its arguments.
		SendImageConfirmActivity sendImageConfirmActivity = new SendImageConfirmActivity();
		sendImageConfirmActivity.setArguments(contentBundle);
		replaceFragment(sendImageConfirmActivity);
	}
}
