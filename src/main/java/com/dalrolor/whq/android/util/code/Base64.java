package com.dalrolor.whq.android.util.code;

/**
 * Base64编码（标准字母表，带"="补齐，不换行）
 *
 */
public class Base64 {

	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * 例如 "Man" 编码为 "TWFu"，"Ma" 编码为 "TWE="；null返回null
	 */
	public static String encodeToString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int b0 = data[i] & 0xff;
			int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
			int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
			int triple = (b0 << 16) | (b1 << 8) | b2;
			sb.append(ALPHABET[(triple >> 18) & 0x3f]);
			sb.append(ALPHABET[(triple >> 12) & 0x3f]);
			sb.append(i + 1 < data.length ? ALPHABET[(triple >> 6) & 0x3f] : '=');
			sb.append(i + 2 < data.length ? ALPHABET[triple & 0x3f] : '=');
		}
		return sb.toString();
	}
}
