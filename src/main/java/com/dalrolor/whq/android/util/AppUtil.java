package com.dalrolor.whq.android.util;

import android.content.Context;
import android.util.Log;

/**
 * 应用信息工具类
 *
 */
public class AppUtil {

	private static final String TAG = "AppUtil";

	/**
	 * 应用的版本名（manifest的versionName），获取不到时返回""
	 */
	public static String getVersionName(Context context) {
		if (context == null) {
			return "";
		}
		try {
			String versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (Exception e) {
			Log.e(TAG, "获取版本名出错: ", e);
		}
		return "";
	}
}
