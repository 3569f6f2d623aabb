package com.dalrolor.mcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

public class TimeHelperTest {

    private static Date at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTime();
    }

    @Test
    public void timestampAndDateConvertBothWays() {
        Date signTime = at(2024, 3, 9, 21, 5, 7);
        assertEquals("2024-03-09 21:05:07", TimeHelper.convertTimestamp(signTime));
        assertEquals(signTime, TimeHelper.convertTimestamp("2024-03-09 21:05:07"));
        assertEquals("2024-03-09", TimeHelper.convertDate(signTime));

        // The sign time is written as a timestamp and read back with convertDate (LoginStatus).
        assertEquals(signTime, TimeHelper.convertDate(TimeHelper.convertTimestamp(signTime)));
        // The birth date is written with convertDate and read back with convertTimestamp.
        assertEquals(at(1990, 6, 15, 0, 0, 0), TimeHelper.convertTimestamp(TimeHelper.convertDate(at(1990, 6, 15, 13, 0, 0))));

        assertNull(TimeHelper.convertDate((String) null));
        assertNull(TimeHelper.convertTimestamp("yesterday"));
    }

    @Test
    public void sameDayMeansSameCalendarDay() {
        assertTrue(TimeHelper.isSameDay(at(2024, 3, 9, 0, 0, 0), at(2024, 3, 9, 23, 59, 59)));
        assertFalse(TimeHelper.isSameDay(at(2024, 3, 9, 23, 59, 59), at(2024, 3, 10, 0, 0, 0)));
        assertFalse(TimeHelper.isSameDay(at(2023, 3, 9, 12, 0, 0), at(2024, 3, 9, 12, 0, 0)));
        assertFalse(TimeHelper.isSameDay(null, at(2024, 3, 9, 12, 0, 0)));
    }
}
