package com.dalrolor.whq.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 读取manifest中application下的meta-data
 *
 */
public class MetaDataUtil {

	private static final String TAG = "MetaDataUtil";

	/**
	 * @return meta-data的值（数字也转成字符串），没有这个key时返回null
	 */
	public static String readMetaDataFromApplication(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData == null || !appInfo.metaData.containsKey(key)) {
				return null;
			}
			Object value = appInfo.metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (Exception e) {
			Log.e(TAG, "读取meta-data[" + key + "]出错: ", e);
		}
		return null;
	}
}
