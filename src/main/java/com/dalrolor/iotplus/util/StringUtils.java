package com.dalrolor.iotplus.util;

/**
 * String checks used by the account SDK and the app.
 */
public class StringUtils {

	/** null or "". */
	public static boolean isNull(String s) {
		return s == null || s.length() == 0;
	}

	/** null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** null, "" or only whitespace. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** null, "" or the text "null". */
	public static boolean isNULL(String s) {
		return isNull(s) || "null".equalsIgnoreCase(s);
	}

	/** Digits only, at least one. */
	public static boolean isNumber(String s) {
		return s != null && s.matches("[0-9]+");
	}

	/** Splits at '#', e.g. a phone number with a sub-account: "13800000000#2". */
	public static String[] splitPond(String s) {
		return s == null ? new String[0] : s.split("#");
	}
}
