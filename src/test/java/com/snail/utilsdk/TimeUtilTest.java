/*
 * Plain JUnit checks of TimeUtil: formatTime gives a zero-padded yyyy-MM-dd HH:mm:ss string in the
 * default time zone, and isToday accepts only instants inside the current local calendar day.
 */
package com.snail.utilsdk;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TimeUtilTest {

    @Test
    public void formatsDateAndTimeOfDay() {
        Calendar cal = Calendar.getInstance();
        cal.set(2024, Calendar.MARCH, 5, 18, 7, 9);
        assertEquals("2024-03-05 18:07:09", TimeUtil.formatTime(cal.getTimeInMillis()));
    }

    /** The once-a-day dialogs count as shown only on the calendar day they were shown. */
    @Test
    public void isTodayOnlyForTodaysDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 1);
        assertTrue(TimeUtil.isToday(cal.getTimeInMillis()));
        // Two seconds back from 00:00:01 is 23:59:59 of yesterday, just across the day boundary.
        cal.add(Calendar.SECOND, -2);
        assertFalse(TimeUtil.isToday(cal.getTimeInMillis()));
        assertFalse(TimeUtil.isToday(0L));
    }
}
