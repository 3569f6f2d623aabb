package com.dalrolor.iotaccountkey.service;

import android.app.PendingIntent;

public class SendLogServiceManageUtil {
	
	private static final String TAG = SendLogServiceManageUtil.class.getSimpleName();
	// 设置定时器间隔1小时
	private final static int PENDINGINTENT_INTERVAL_SECOND = 60*60; 
	// 记录上传日志定时服务是否运行
	private static boolean mSendLogServiceRunning = false;
	
	private static PendingIntent pendingopertion;
	
	public static void runSendLogService() {
		
		if (mSendLogServiceRunning) {
			return;
		}
		mSendLogServiceRunning = true;
		regiterAlarmNotification();
	}

	private static void regiterAlarmNotification() {
	}
}
