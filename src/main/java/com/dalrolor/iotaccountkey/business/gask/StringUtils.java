/*
 * Static text helpers: relative display of timestamps, integer parsing with a fallback, conversion
 * of JSON date strings, a badge count label, image URL variants, and padding around link-like
 * substrings. The date formatters live in ThreadLocal fields because SimpleDateFormat keeps
 * mutable state, so each thread gets its own instance; friendly_time4 chooses among them.
 */
package com.dalrolor.iotaccountkey.business.gask;

import android.util.Log;

import com.dalrolor.whq.android.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String TAG = StringUtils.class.getSimpleName();

    /**
     * Converts milliseconds to whole seconds for friendly_time4; a null date gives "Unknown".
     */
    public static String friendly_time(Date date) {
        if (date == null)
            return "Unknown";
        return friendly_time4(date.getTime() / 1000);
    }

    public static String friendly_time2(Date date) {
        if (date == null)
            return "Unknown";
        return friendly_time4(date.getTime() / 1000);
    }

    /**
     * Takes seconds since the epoch. A time on today's local calendar date is shown as HH:mm.
     * Otherwise a time in the same year gives MM-dd HH:mm and any other year gives yyyy-MM-dd
     * HH:mm. Future times follow the same rules.
     */
    public static String friendly_time4(long timeStamp) {
        Date date = new Date(timeStamp * 1000);
        Calendar now = Calendar.getInstance();
        Calendar cTime = Calendar.getInstance();
        cTime.setTime(date);
        if (dateFormater2.get().format(now.getTime()).equals(dateFormater2.get().format(date))) {
            return dateFormater3.get().format(date);
        } else {
            // Day numbers are counted from the epoch in UTC, so days can be 0 for a different
            // local date that shares the UTC day; that case is also shown as time only.
            long lt = date.getTime() / 86400000;
            long ct = now.getTimeInMillis() / 86400000;
            int days = (int) (ct - lt);
            if (days == 0) {
                return dateFormater3.get().format(date);
            } else {
                if (cTime.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                    return dateFormater7.get().format(date);
                } else {
                    return dateFormater8.get().format(date);
                }
            }
        }
    }

    public static boolean isEmpty(String str) {
        return StringUtil.isBlank(str);
    }

    /**
     * Returns defValue for null, non-numeric or out-of-range text: "42" gives 42, while "4.2"
     * gives defValue.
     */
    private static int toInt(String str, int defValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Works on toString(), so an Integer 7 gives 7, while a Double 7.0 ("7.0") gives 0.
     */
    public static int toInt(Object obj) {
        if (obj == null)
            return 0;
        return toInt(obj.toString(), 0);
    }

    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {

            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormater3 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm");

        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormater7 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormater8 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    /**
     * Accepts either the "/Date(millis)/" form, where "/Date(1000)/" becomes a Date 1000 ms after
     * the epoch, or a local time in the pattern yyyy-MM-dd'T'H:m:s. The text between the markers
     * must be plain base-10 digits, since a NumberFormatException from parseLong is not caught
     * here. A failed pattern parse is logged and null is returned.
     */
    public static Date ConvertJSONDateToJSDateObject(String dateConvert) {
        if (StringUtil.isEmpty(dateConvert))
            return null;

        Date dataRe = null;
        if (dateConvert.contains("/Date(")) {
            long data = Long.parseLong(dateConvert.replace("/Date(", "").replace(")/", ""), 10);
            dataRe = new Date(data);
        } else {
            // The single-letter H, m and s fields also accept one-digit values. A new formatter is
            // built per call rather than using the shared ThreadLocal ones.
            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd'T'H:m:s");
            try {
                dataRe = dateSdf.parse(dateConvert);
            } catch (ParseException e) {
                Log.e(TAG, "parse date [" + dateConvert + "] exception: ", e);
            }
        }

        return dataRe;
    }

    /**
     * Values below 10, including negatives, are shown as digits; 10 and above collapse to "N".
     */
    public static String getCornerNum(int num) {
        if (num < 10) {
            return num + "";
        } else {
            return "N";
        }

    }

    /**
     * Inserts "_1" before the last dot, so "a/pic.png" becomes "a/pic_1.png". A name with no dot
     * yields an empty string.
     */
    public static String getPicSmall(String bigPic) {
        Log.d("getPicSmall", bigPic);
        int point = bigPic.lastIndexOf(".");
        String result = "";
        if (point != -1) {
            String fristLinkt = bigPic.substring(0, point);
            String entologyLink = bigPic.substring(point, bigPic.length());
            Log.d("getPicSmall", fristLinkt + " " + entologyLink);
            result = fristLinkt + "_1" + entologyLink;
        }

        return result;
    }

    /**
     * Same as getPicSmall but inserts "_2", so "a/pic.png" becomes "a/pic_2.png".
     */
    public static String getPicBig(String bigPic) {
        Log.d("getPicBig", bigPic);
        int point = bigPic.lastIndexOf(".");
        String result = "";
        if (point != -1) {
            String fristLinkt = bigPic.substring(0, point);
            String entologyLink = bigPic.substring(point, bigPic.length());
            result = fristLinkt + "_2" + entologyLink;
        }

        return result;
    }

    public static String parseLink(String text) {
        final String regex = "(([a-zA-Z0-9_\\./\\?=&%\\+]@)|(www\\.)|((https|http)://))?"
                + "[a-zA-Z0-9_\\-\\./\\?=&%\\+]+" + "(\\.)" + "[a-zA-Z0-9_\\-\\./\\?=&%\\+]+";
        Pattern r = Pattern.compile(regex);
        Matcher m = r.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, " " + m.group(0) + " ");
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
