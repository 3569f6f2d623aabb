package com.dalrolor.mcommon.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app and its SDKs, all in one preferences file.
 * Whole numbers are stored as long, whether set as int or long, so a value set as int reads back
 * through the long getter (callers cast it back to int).
 */
public class SharedPreferencesUtil {
    private static final String PREFERENCES_NAME = "shared_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, int value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The stored text, defValue when the key is absent. A number or flag stored under the key is
     * returned as its text.
     */
    public static String getSharedPreferencesValue(Context context, String key, String defValue) {
        Object value = preferences(context).getAll().get(key);
        if (value == null) {
            return defValue;
        }
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    /**
     * The stored number, defValue when the key is absent or holds no number.
     */
    public static long getSharedPreferencesValue(Context context, String key, long defValue) {
        Object value = preferences(context).getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static void removeSharedPreferences(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
