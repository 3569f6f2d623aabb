/*
 * Asks an external account app, named by Assembly.accountAppPackageName, for a phone ticket over
 * broadcasts. registerReceiverAndGetTicket shows a progress dialog, registers mReciever for a
 * response action unique to the request, and requires the app with a versionCode above 100. It
 * then broadcasts the request and starts a 5-second timer. The receiver or the timer passes the
 * result to the callback, with -100 and three empty strings meaning failure. All of this runs
 * through static fields, so only one request can be tracked at a time.
 */
package com.dalrolor.iotplus.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dalrolor.iotplus.callback.CheckAccountAppInstalledCallback;
import com.dalrolor.iotplus.config.Assembly;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CheckAccountAppInstalled {
	
	public static final String TAG = CheckAccountAppInstalled.class.getSimpleName();
	
	/**
	 * Regenerated with a random UUID for each request, as
	 * "<package>.receiver.GET_ACCAPP_PHONE_TICKET_RESPONSE.<uuid>", so a reply to an earlier
	 * request's action does not match.
	 */
	private static String mReceiverPhoneTicketAction = "";
	/**
	 * Set to null once a result is delivered, so the receiver and the timer do not both report.
	 */
	private static CheckAccountAppInstalledCallback mycallback;
	/**
	 * Set by the receiver and read by the timer to tell whether a reply arrived.
	 */
	private static boolean isReceived = false;

	public static final int REQUEST_CODE_TICKET = 1;
	
	static ProgressDialog mProgressDialog;
	
	public static void registerReceiverAndGetTicket(final Activity act, CheckAccountAppInstalledCallback callback) {
		isReceived = false;
		mycallback = callback;
		mReceiverPhoneTicketAction = act.getPackageName() + ".receiver.GET_ACCAPP_PHONE_TICKET_RESPONSE." + UUID.randomUUID().toString();
		mProgressDialog = new ProgressDialog(act);
		mProgressDialog
				.setMessage(act.getString(ResourceUtil
						.getStringId(act, "gl_waitting")));
		mProgressDialog.setCancelable(true);
		Util.showProgress(mProgressDialog);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(mReceiverPhoneTicketAction);
		try
		{
			// Registered before the version check so the receiver is in place before the request
			// goes out; a registration failure is only logged and the flow continues.
			act.registerReceiver(mReciever, intentFilter);
		}
		catch(Exception ex)
		{
			Log.e(TAG, "register receiver mFinishActivityReciever exception: ", ex);
		}
		
		// A missing app, or a versionCode of 100 or less, ends the request at once: the dialog is
		// removed, the receiver unregistered and -100 reported, and no broadcast is sent.
		if(!chkAccountAppInstalledAndVersion(act)){
			if(mProgressDialog != null){
				Util.removeProgress(mProgressDialog);
			}
			try
			{
				act.unregisterReceiver(mReciever);
			}
			catch(Exception ex)
			{
				Log.e(TAG, "unregister receiver mReciever exception: ", ex);
			}
			mycallback.callback(-100, "", "", "");
			return ;
		}

		// give up if the account app has not answered within 5 seconds
		final Timer timer = new Timer();
		// Fires once after 5000 ms on the Timer's thread, and cancel then stops that thread. If no
		// reply has come, it reports -100 and cleans up only when this package owns the top task;
		// otherwise it leaves the callback and receiver in place.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				if(!isReceived) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(isTopActivity(act)){
								if(mycallback != null){
									mycallback.callback(-100, "", "", "");
									mycallback = null;
								}
								try
								{
									if(mProgressDialog != null){
										Util.removeProgress(mProgressDialog);
									}
									act.unregisterReceiver(mReciever);
								}
								catch(Exception ex)
								{
									Log.e(TAG, "unregister receiver mReciever exception: ", ex);
								}
							}
						}
					});
				}
			}
		}, 5000);
		
		Intent intent = new Intent();
		// setPackage limits the request to the account app, and the extra tells it which action to
		// answer with.
		intent.setAction(Assembly.accountAppPackageName + ".RECEIVER.GET_ACCAPP_PHONE_TICKET_REQUEST");
		intent.setPackage(Assembly.accountAppPackageName);
		intent.putExtra("responseReceiverAction", mReceiverPhoneTicketAction);
		act.sendBroadcast(intent);
	}
	private static BroadcastReceiver mReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent or a null action reports -100 but leaves the receiver registered and
			// mycallback set.
			if(intent == null){
				if(mProgressDialog != null){
					Util.removeProgress(mProgressDialog);
				}
				mycallback.callback(-100, "", "", "");
				return ;
			}
			String action = intent.getAction();
			if(action == null){
				if(mProgressDialog != null){
					Util.removeProgress(mProgressDialog);
				}
				mycallback.callback(-100, "", "", "");
				return ;
			}
			// Only the current request's action is handled; any other action is ignored.
			if(action.equals(mReceiverPhoneTicketAction)) {
				// These defaults stay when the bundle is null. With a bundle, getInt gives 0 for a
				// missing returnCode.
				int returnCode = -1;
				String returnMsg = "";
				String ticket = "";
				String phoneNum = "";
				
				isReceived = true;
				
				try {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						returnCode = bundle.getInt("returnCode");
						returnMsg = bundle.getString("returnMsg");
						ticket = bundle.getString("ticket");
						phoneNum = bundle.getString("phoneNum");
					}
				} catch(Exception ex){
					Log.e(TAG, "try get param exception: ", ex);
				}
				if(mycallback != null){
					mycallback.callback(returnCode, returnMsg, ticket, phoneNum);
				}
				// Cleared so that a later timer run finds nothing to report.
				mycallback = null;
				
				if(mProgressDialog != null){
					Util.removeProgress(mProgressDialog);
				}
				
				try
				{
					context.unregisterReceiver(mReciever);
				}
				catch(Exception ex)
				{
					Log.e(TAG, "unregister receiver mReciever exception: ", ex);
				}
				
				Log.i(TAG, "returnCode: " + returnCode
						+ "\n returnMsg: " + returnMsg
						+ "\n phoneNum: " + phoneNum);
			}
		}
	};

	/**
	 * Any lookup exception counts as not installed. versionCode 101 or higher passes, so 100
	 * fails.
	 */
	public static boolean chkAccountAppInstalledAndVersion(Activity act){
		PackageInfo curPackageInfo = null;
		try {
			curPackageInfo = act.getPackageManager().getPackageInfo(Assembly.accountAppPackageName, 0);
		} catch (Exception e) {
		}
		
		if (curPackageInfo == null)
			return false;
		
		if(curPackageInfo.versionCode > 100)
			return true;
		else
			return false;
	}
	
	/**
	 * Checks only that the package is present, with no version limit.
	 */
	public static boolean chkAccountAppInstalled(Activity act){
		PackageInfo curPackageInfo = null;
		try {
			curPackageInfo = act.getPackageManager().getPackageInfo(Assembly.accountAppPackageName, 0);
		} catch (Exception e) {
		}
		
		if (curPackageInfo == null)
			return false;
		
		return true;
	}

	/**
	 * Compares this app's package with the top activity of the most recent task from
	 * getRunningTasks(1); an empty list gives false.
	 */
	protected static boolean isTopActivity(Activity act){
		String packageName = act.getPackageName();  
		ActivityManager activityManager = (ActivityManager) act.  
		getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager  
		.getRunningTasks(1);  
		if (runningTaskInfos.size() > 0) {  
			System.out.println("---------------包名-----------"  
					+ runningTaskInfos.get(0).topActivity.getPackageName());  
			if (packageName.equals(runningTaskInfos.get(0).topActivity  
					.getPackageName())) {  
				return true;  
			}  
		} 
		return false;
	}
	
	/**
	 * Returns false when the package is not found or has no launcher activity. Otherwise it starts
	 * the first launcher activity found, through an explicit component carrying the bundle's
	 * extras, and returns true.
	 */
	public static boolean doStartApplicationWithPackageName(Activity act, String packagename, Bundle bundle) {

		// 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等  
		PackageInfo packageinfo = null;  
		try {  
			packageinfo = act.getPackageManager().getPackageInfo(packagename, 0);  
		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
			return false;
		}
		// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent  
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);  
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
		resolveIntent.setPackage(packageinfo.packageName);  
		// 通过getPackageManager()的queryIntentActivities方法遍历  
		List<ResolveInfo> resolveinfoList = act.getPackageManager()  
		.queryIntentActivities(resolveIntent, 0);  

		Iterator<ResolveInfo> resolveinfoIterator = resolveinfoList.iterator();
		ResolveInfo resolveinfo = resolveinfoIterator.hasNext() ? resolveinfoIterator.next() : null;  

		if (resolveinfo != null) {  
			// packagename = 参数packname  
			String packageName = resolveinfo.activityInfo.packageName;  
			// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]  
			String className = resolveinfo.activityInfo.name;  

			Intent intent = new Intent(Intent.ACTION_MAIN); //如果是服务里调用，必须加入new task标识  
			intent.addCategory(Intent.CATEGORY_LAUNCHER);  

			ComponentName cn = new ComponentName(packageName, className);  
			intent.setComponent(cn);  
			intent.putExtras(bundle);
			act.startActivity(intent);
			return true;
		}
		return false;
	
	}
	/**
	 * Opens the URL with an ACTION_VIEW intent and leaves the choice of handler to the system.
	 */
	public static void doStartDownloadIntent(Activity act, String url) {
		Intent intent = new Intent();  
		intent.setAction("android.intent.action.VIEW");  
		Uri content_url = Uri.parse(url);  
		intent.setData(content_url);  
		act.startActivity(intent);  
	
	}
}
