package com.dalrolor.iotplus.chat.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures kept as files in the chat's cache folder, named after a hash of their key.
 */
public class ImageFileCache {

	private File dir() {
		File d = new File(FileOperate.getDefaultDir() + "cache/");
		d.mkdirs();
		return d;
	}

	private File file(String key) {
		return new File(dir(), Integer.toHexString(key.hashCode()) + "_" + key.length() + ".png");
	}

	public Bitmap getImage(String key) {
		if (key == null) {
			return null;
		}
		File f = file(key);
		return f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
	}

	public void saveBitmap(Bitmap bitmap, String key) {
		if (bitmap == null || key == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(file(key))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Deletes every cached file; returns how many there were. */
	public int clearCache() {
		File[] files = dir().listFiles();
		int n = 0;
		if (files != null) {
			for (File f : files) {
				if (f.delete()) {
					n++;
				}
			}
		}
		return n;
	}
}
