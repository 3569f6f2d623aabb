package com.dalrolor.whq.android.util.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 把可序列化的对象保存到应用私有目录的文件中，重启后仍能读取
 *
 */
public class CacheFile {
	private static final String TAG = "CacheFile";

	/**
	 * 保存对象，同名的文件会被覆盖
	 *
	 * @param name 文件名，不能含路径分隔符
	 * @return 对象不可序列化或写入失败时返回false
	 */
	public static boolean saveObject(Context ctx, Object object, String name) {
		if (ctx == null || !(object instanceof Serializable)) {
			return false;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(ctx.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.flush();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "save object to file[" + name + "] exception: ", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	/**
	 * 读取保存的对象，文件不存在或读取失败时返回null
	 */
	public static Object readObject(Context ctx, String name) {
		if (ctx == null) {
			return null;
		}
		File file = ctx.getFileStreamPath(name);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			Log.e(TAG, "read object from file[" + name + "] exception: ", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * 删除保存的对象
	 *
	 * @return 文件被删除时返回true
	 */
	public static boolean removeObject(Context ctx, String name) {
		if (ctx == null) {
			return false;
		}
		try {
			return ctx.deleteFile(name);
		} catch (Exception e) {
			Log.e(TAG, "remove file[" + name + "] exception: ", e);
		}
		return false;
	}
}
