package com.dalrolor.iotplus.chat.ui.util;

import android.os.Environment;

import java.io.File;

/**
 * The chat's folders on external storage (the same as MediaUtils') and small file helpers.
 */
public class FileOperate {

	private static String root() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/dalrolor/chatroom/";
	}

	private static String mkdirs(String dir) {
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdirs();
		}
		return dir;
	}

	/** "<external>/dalrolor/chatroom/", ending with a slash. */
	public static String getDefaultDir() {
		return mkdirs(root());
	}

	/** "<external>/dalrolor/chatroom/thumbnail/". */
	public static String getThumbDir() {
		return mkdirs(root() + "thumbnail/");
	}

	/** A new file name for a camera photo in the default folder. */
	public static String getDefaultCamaraPhotoFile() {
		return getDefaultDir() + "camera_" + System.currentTimeMillis() + ".jpg";
	}

	/** Deletes the file, or the folder with all it holds. */
	public static void deleteDir(String path) {
		if (path == null) {
			return;
		}
		delete(new File(path));
	}

	private static void delete(File f) {
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File c : children) {
					delete(c);
				}
			}
		}
		f.delete();
	}

	public static boolean FileExist(String path) {
		return path != null && new File(path).exists();
	}
}
