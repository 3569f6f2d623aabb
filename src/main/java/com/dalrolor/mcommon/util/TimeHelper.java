package com.dalrolor.mcommon.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server and the screens write them: a timestamp is "yyyy-MM-dd HH:mm:ss", a date
 * is "yyyy-MM-dd". Either parser reads either form (a date alone is midnight of that day).
 */
public class TimeHelper {
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /** toMessageTimeString flags: which recent times are shown in words instead of a date. */
    public static final int SHOW_MINUTES = 0x1;
    public static final int SHOW_TODAY = 0x2;
    public static final int SHOW_YESTERDAY = 0x4;

    public static Date getNow() {
        return new Date();
    }

    public static String convertTimestamp(Date date) {
        return date == null ? null : new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US).format(date);
    }

    public static Date convertTimestamp(String text) {
        return parse(text);
    }

    public static String convertDate(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    public static Date convertDate(String text) {
        return parse(text);
    }

    /**
     * Reads a timestamp, or failing that a date; null for null or unreadable text.
     */
    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        try {
            return new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US).parse(s);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(s);
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    /**
     * Same calendar day in the default time zone; false when either is null.
     */
    public static boolean isSameDay(Date a, Date b) {
        if (a == null || b == null) {
            return false;
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 0 for simplified Chinese, 2 for traditional Chinese (Taiwan, Hong Kong, Hant), 1 for any
     * other language.
     */
    public static int IsChinese() {
        String lang = Locale.getDefault().toString().toLowerCase(Locale.US);
        if (!lang.contains("zh")) {
            return 1;
        }
        if (lang.contains("tw") || lang.contains("hk") || lang.contains("hant")) {
            return 2;
        }
        return 0;
    }

    /**
     * A message time "yyyy-MM-dd HH:mm:ss" as shown in lists; unreadable text is shown as is.
     */
    public static String toMessageTimeString(String time, int flags) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return toMessageTimeString(date, flags);
    }

    public static String toMessageTimeString(Date date) {
        return toMessageTimeString(date, SHOW_MINUTES | SHOW_TODAY | SHOW_YESTERDAY);
    }

    /**
     * Under a minute "just now", under an hour "N minutes ago" (SHOW_MINUTES); the same day
     * "HH:mm" (SHOW_TODAY); the day before "yesterday HH:mm" (SHOW_YESTERDAY); else "MM-dd HH:mm"
     * this year and "yyyy-MM-dd" before. Wording follows IsChinese().
     */
    public static String toMessageTimeString(Date date, int flags) {
        if (date == null) {
            return "";
        }
        Date now = getNow();
        long diff = now.getTime() - date.getTime();
        int lang = IsChinese();
        if ((flags & SHOW_MINUTES) != 0 && diff >= 0 && diff < 60 * 60 * 1000L) {
            long minutes = diff / (60 * 1000L);
            if (minutes == 0) {
                return lang == 0 ? "刚刚" : lang == 2 ? "剛剛" : "just now";
            }
            return minutes + (lang == 0 ? "分钟前" : lang == 2 ? "分鐘前" : " min ago");
        }
        String hm = new SimpleDateFormat("HH:mm", Locale.US).format(date);
        if ((flags & SHOW_TODAY) != 0 && isSameDay(date, now)) {
            return hm;
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(now);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if ((flags & SHOW_YESTERDAY) != 0 && isSameDay(date, yesterday.getTime())) {
            return (lang == 1 ? "yesterday " : "昨天 ") + hm;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar n = Calendar.getInstance();
        n.setTime(now);
        if (c.get(Calendar.YEAR) == n.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(date);
        }
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }
}
