package com.dalrolor.iotplus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Values the host app declares in its manifest: meta-data, the version name, and the market
 * (channel) code, which the game may also set at runtime.
 */
public class ManifestUtil {

	public static String marketCode;

	public static String getMarketCode() {
		return marketCode == null ? "" : marketCode;
	}

	/** Takes the manifest's meta-data APPLICATION_MARKETCODE unless a code was set already. */
	public static void initMarketCode(Context context) {
		if (StringUtils.isBlank(marketCode)) {
			marketCode = getMetaData(context, "APPLICATION_MARKETCODE");
		}
	}

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData == null || info.metaData.get(key) == null) {
				return "";
			}
			return String.valueOf(info.metaData.get(key));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getApkVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
