package com.dalrolor.mcommon.util;

/**
 * 字符串判断.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True for null, "" and the text "null"; with trim, blank text counts as empty too.
     */
    public static boolean isNull(String s, boolean trim) {
        if (s == null) {
            return true;
        }
        String t = trim ? s.trim() : s;
        return t.length() == 0 || "null".equalsIgnoreCase(t);
    }
}
