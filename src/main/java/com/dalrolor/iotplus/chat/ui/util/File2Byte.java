package com.dalrolor.iotplus.chat.ui.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Files to bytes and back, and file copies, for the chat's media files.
 */
public class File2Byte {

	/**
	 * Copies src to dst; 0 on success, -1 on failure or when dst exists and overwrite is false.
	 */
	public static int copyFile(File src, File dst, boolean overwrite) {
		if (src == null || !src.exists() || dst == null) {
			return -1;
		}
		if (dst.exists() && !overwrite) {
			return -1;
		}
		try {
			File copied = getFileFromStream(new FileInputStream(src), dst.getAbsolutePath());
			return copied != null && dst.exists() ? 0 : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	public static byte[] getBytesFromFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public static File getFileFromBytes(byte[] data, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return file;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes the stream to path and closes it; null on failure.
	 */
	public static File getFileFromStream(InputStream in, String path) {
		if (in == null) {
			return null;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (InputStream input = in; FileOutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = input.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return file;
		} catch (Exception e) {
			return null;
		}
	}
}
