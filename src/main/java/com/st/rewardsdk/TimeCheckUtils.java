package com.st.rewardsdk;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The time zone in which the reward days (daily reset, next-day unlock) are counted: the
 * device's.
 */
public class TimeCheckUtils {

    public static void convertTimeZone(Calendar calendar) {
        calendar.setTimeZone(TimeZone.getDefault());
    }
}
