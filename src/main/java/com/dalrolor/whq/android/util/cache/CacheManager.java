/*
 * Keeps a process-wide store of objects that expire at an absolute time, held in one static map
 * locked on its own monitor. Each public get, put or remove first calls the sweep. The sweep drops
 * null or expired records at most about once a minute. A read also checks the one record it
 * touches, so an expired value is never returned between sweeps; a missing or expired key gives
 * null.
 */
package com.dalrolor.whq.android.util.cache;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CacheManager {
	private static final String TAG = "CacheManager";
	//定时检查缓存，非定时任务
	private static final long REFRESH_CACHE_INTERVAL_MILLISECOND = 1 * 60 * 1000L; 
	//缓存map
	private static final HashMap<String, CacheRecord> CACHE_MAP = new HashMap<String, CacheRecord>(0);
	//缓存检查时间
	private static long lastCheckCacheTimeoutTimstamp = System.currentTimeMillis();
	//缓存检查是否正在执行
	private static boolean refreshCacheRunning  = false;
	/**
	 * 检查所有缓存，所有读取缓存的动作均会触发这里
	 */
	private static void refreshAllCaches(){
		
		// A call arriving while another sweep is under way returns at once rather than sweeping
		// twice.
		if(refreshCacheRunning) {
			//已经有一个在执行了，后续的就不执行了
			return;
		}
		refreshCacheRunning = true;
		long now = System.currentTimeMillis();
		//1分钟检查一次
		if(now - lastCheckCacheTimeoutTimstamp < REFRESH_CACHE_INTERVAL_MILLISECOND) {
			//时间太短，无需执行
			refreshCacheRunning = false;
			return;
		}
		Log.i(TAG,TAG+" begin refresh all caches");
		// The interval is counted from when this sweep starts.
		lastCheckCacheTimeoutTimstamp = System.currentTimeMillis();

		synchronized(CACHE_MAP) {
			try {
			    Iterator it = CACHE_MAP.entrySet().iterator();
				
				while(it.hasNext()) {
					Map.Entry entry = (Map.Entry)it.next();
					String key = (String) entry.getKey();  
					CacheRecord record = (CacheRecord) entry.getValue();  
					if(null != record && record.isValid()) {
						//有效
					} else {
						//无效，清除
						it.remove();
						Log.i(TAG,TAG+" cache ["+key+"] timeout ");
					}
				}
			}
			catch (Exception e ) {
				Log.e(TAG,TAG+" refresh all caches exception: ",e);
			}
			CACHE_MAP.notifyAll();
		}
		Log.i(TAG,TAG+" refresh all caches complete");
		refreshCacheRunning = false;
	}
	
	/**
	 * 获取缓存
	 */
	public static Object getCacheValue(String key) {
		//先清理过期的缓存
		refreshAllCaches();
		
		synchronized(CACHE_MAP) {
			if(CACHE_MAP.containsKey(key)) {
				CacheRecord record = CACHE_MAP.get(key);
				if(null != record && record.isValid()) {
					//有效
					return record.getValue();
				}
				else {
					//无效，清除
					CACHE_MAP.remove(key);
					CACHE_MAP.notifyAll();
				}
			}
		}
		//没有该key的缓存或已经无效
		return null;
	}
	
	/**
	 * 存入缓存
	 * @param timeoutMillisecond 多长时间过期，单位毫秒
	 */
	public static void putCacheValue(String key, Object value, long timeoutMillisecond) {
		//先清理过期的缓存
		refreshAllCaches();
		
		// Expiry is absolute: a put at 1000 ms with timeout 500 stores 1500, valid while the clock
		// reads below 1500; zero or negative timeouts store an already expired record.
		CacheRecord record = new CacheRecord(key, value, System.currentTimeMillis()+timeoutMillisecond);
		synchronized(CACHE_MAP) {
			CACHE_MAP.put(key, record);
			CACHE_MAP.notifyAll();
		}
	}
	/**
	 * 删除缓存记录
	 */
	public static void removeCacheValue(String key) {
		//先清理过期的缓存
		refreshAllCaches();

		synchronized(CACHE_MAP) {
			CACHE_MAP.remove(key);
			CACHE_MAP.notifyAll();
		}
	}
}
