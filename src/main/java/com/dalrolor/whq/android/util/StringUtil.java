package com.dalrolor.whq.android.util;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 *
 */
public class StringUtil {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * null、空串或只有空白字符时为true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * null或空串时为true，" "不算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 全部由数字0-9组成（不含符号和小数点），空串不算
	 */
	public static boolean isNumeric(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否是邮箱地址，例如 name@mail.example
	 */
	public static boolean isEmail(String str) {
		if (isBlank(str)) {
			return false;
		}
		return EMAIL_PATTERN.matcher(str).matches();
	}
}
