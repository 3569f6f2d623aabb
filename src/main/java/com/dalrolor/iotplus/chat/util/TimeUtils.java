package com.dalrolor.iotplus.chat.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the session server and the local store write them: "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtils {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static Date ConverToDate(String time) {
		try {
			return new SimpleDateFormat(FORMAT, Locale.US).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getDateTime(Date date) {
		return new SimpleDateFormat(FORMAT, Locale.US).format(date);
	}

	public static String getCurrentDateTime() {
		return getDateTime(new Date());
	}

	/**
	 * A server time moved to the local clock: offsetMs is server time minus local time.
	 */
	public static String converOffsetTime(String time, long offsetMs) {
		if (time == null) {
			return null;
		}
		Date date = ConverToDate(time);
		if (date == null) {
			return time;
		}
		return getDateTime(new Date(date.getTime() - offsetMs));
	}
}
