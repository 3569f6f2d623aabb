package com.dalrolor.iotplus.chat.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Pictures kept in memory by key, up to depthMB megabytes, the least recently used dropped first.
 */
public class ImageMemoryCache {

	private final LruCache<String, Bitmap> cache;

	public ImageMemoryCache(int depthMB, Context context) {
		int size = Math.max(1, depthMB) * 1024 * 1024;
		cache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromCache(String key) {
		return key == null ? null : cache.get(key);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}
}
