package com.dalrolor.whq.android.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具类
 *
 */
public class ImageUtil {

	private static final String TAG = "ImageUtil";

	/**
	 * 把图片以JPEG格式保存到文件，覆盖已有的文件
	 *
	 * @return 保存成功返回true
	 */
	public static boolean saveBitmap2File(Bitmap bitmap, String path) {
		if (bitmap == null || StringUtil.isBlank(path)) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return ok;
		} catch (Exception e) {
			Log.e(TAG, "保存图片[" + path + "]出错: ", e);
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
}
