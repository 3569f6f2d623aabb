/*
 * Starts, at most once per process, an hourly inexact alarm. The alarm's broadcast reaches a
 * receiver registered at runtime on the application context, and that receiver runs UploadLogTask.
 * runSendLogService is the only entry point. The static running flag turns repeat calls into
 * no-ops, and it is cleared again only when no application context is available yet.
 */
package com.dalrolor.iotaccountkey.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.dalrolor.iotaccountkey.AkApplication;
import com.dalrolor.iotaccountkey.business.log.UploadLogTask;

public class SendLogServiceManageUtil {
	
	private static final String TAG = SendLogServiceManageUtil.class.getSimpleName();
	// 设置定时器间隔1小时
	private final static int PENDINGINTENT_INTERVAL_SECOND = 60*60; 
	// 记录上传日志定时服务是否运行
	private static boolean mSendLogServiceRunning = false;
	
	private static PendingIntent pendingopertion;
	
	public static void runSendLogService() {
		
		// Without this guard, each call would register another receiver and replace the pending
		// alarm.
		if (mSendLogServiceRunning) {
			return;
		}
		mSendLogServiceRunning = true;
		regiterAlarmNotification();
	}

	/**
	 * Every hour, while the process lives, the alarm wakes a receiver that uploads the stored
	 * logs (UploadLogTask).
	 */
	private static void regiterAlarmNotification() {
		final Context context = AkApplication.getApplication();
		if (context == null) {
			// Cleared so that a later call can try again once the application context exists.
			mSendLogServiceRunning = false;
			return;
		}
		String action = context.getPackageName() + ".iotaccountkey.SEND_LOG";
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				new UploadLogTask(context).execute();
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// RECEIVER_NOT_EXPORTED, available from API 33, stops other apps from delivering this
			// action to the receiver.
			context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, new IntentFilter(action));
		}
		// Setting the package makes the broadcast explicit to this app. FLAG_IMMUTABLE is required
		// when targeting API 31 or later.
		pendingopertion = PendingIntent.getBroadcast(context, 0,
				new Intent(action).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 3600 s × 1000L gives 3,600,000 ms, computed in long arithmetic.
		long interval = PENDINGINTENT_INTERVAL_SECOND * 1000L;
		// ELAPSED_REALTIME does not wake the device. The first firing comes one interval from now,
		// and the system may shift firings to batch them with other alarms.
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + interval, interval, pendingopertion);
	}
}
