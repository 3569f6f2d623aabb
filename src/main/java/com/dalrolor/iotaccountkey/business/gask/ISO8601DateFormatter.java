package com.dalrolor.iotaccountkey.business.gask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the ISO 8601 times the Gask server sends ("2024-05-01T10:20:30", with or without
 * fraction of a second and zone: "Z", "+08:00", "+0800"). A time without zone is local time.
 */
public class ISO8601DateFormatter {

    public static Date toDate(String iso) {
        if (iso == null) {
            return null;
        }
        String s = iso.trim();
        String zone = null;
        if (s.endsWith("Z")) {
            zone = "+0000";
            s = s.substring(0, s.length() - 1);
        } else {
            int t = s.indexOf('T');
            int sign = Math.max(s.lastIndexOf('+'), s.lastIndexOf('-'));
            if (t > 0 && sign > t) {
                zone = s.substring(sign).replace(":", "");
                s = s.substring(0, sign);
            }
        }
        int dot = s.indexOf('.');
        int millis = 0;
        if (dot > 0) {
            String fraction = (s.substring(dot + 1) + "000").substring(0, 3);
            millis = Integer.parseInt(fraction);
            s = s.substring(0, dot);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        if (zone != null) {
            format.setTimeZone(TimeZone.getTimeZone("GMT" + zone.substring(0, 3) + ":" + zone.substring(3)));
        }
        try {
            return new Date(format.parse(s).getTime() + millis);
        } catch (ParseException e) {
            return null;
        }
    }
}
