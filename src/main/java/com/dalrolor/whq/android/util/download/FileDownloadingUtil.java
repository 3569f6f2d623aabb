/*
 * Saves, loads and removes a download's progress record under a file name, keeping it both in
 * CacheManager memory under a prefixed key and in a file through CacheFile. A load tries the
 * memory copy first and falls back to the file. Each method returns false or null when the context
 * is null.
 */
package com.dalrolor.whq.android.util.download;

import android.content.Context;
import android.util.Log;

import com.dalrolor.whq.android.util.cache.CacheFile;
import com.dalrolor.whq.android.util.cache.CacheManager;

/**
 * 下载文件信息的管理
 *
 */
public class FileDownloadingUtil {
	public static final String TAG = FileDownloadingUtil.class.getSimpleName();

	/**
	 * Prefix keeps these entries apart from other keys in the shared CacheManager.
	 */
	private static final String CACHE_KEY_PREFIX = "downloadingInfo_";

	private static String getCacheKey(String localFileName) {
		return CACHE_KEY_PREFIX + localFileName;
	}

	public static boolean saveDownloadingInfo(Context ctx,
			FileDownloadingInfo fileDownloadingInfo, String localFileName) {
		if (ctx == null) {
			return false;
		}
		String cacheKey = getCacheKey(localFileName);
		// The memory copy is refreshed on every save; the returned flag reflects only the file
		// write.
		CacheManager.putCacheValue(cacheKey, fileDownloadingInfo, 1000L * 60);
		return CacheFile.saveObject(ctx, fileDownloadingInfo, localFileName);
	}

	public static boolean removeDownloadingInfo(Context ctx,
			String localFileName) {
		if (ctx == null) {
			return false;
		}
		String cacheKey = getCacheKey(localFileName);
		CacheManager.removeCacheValue(cacheKey);
		return CacheFile.removeObject(ctx, localFileName);
	}

	public static FileDownloadingInfo getFileDownloadingInfo(Context ctx,
			String localFileName) {
		if (ctx == null) {
			return null;
		}
		String cacheKey = getCacheKey(localFileName);
		// A missing memory entry, or one that fails the cast, falls through to reading the file.
		Object cacheObject = CacheManager.getCacheValue(cacheKey);
		if (cacheObject != null) {
			try {
				return (FileDownloadingInfo) cacheObject;
			} catch (Exception e) {
				Log.e(TAG, "Object类型转变异常: ", e);
			}
		}

		try {
			// A read error or a stored object of another type is logged and null is returned.
			return (FileDownloadingInfo) CacheFile.readObject(ctx, localFileName);
		} catch (Exception ex) {
			Log.e(TAG, "read object from file[" + localFileName + "]", ex);
		}
		return null;
	}
}
