package com.dalrolor.iotplus.util;

import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes, as lowercase hex.
 */
public class MD5Util {

	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
