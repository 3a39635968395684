package com.st.rewardsdk.taskmodule.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting of the reward SDK.
 */
public class TimeUtils {

    /**
     * A time stamp in ms as its date in the device's time zone, e.g. "2020-01-25".
     */
    public static String stampToYMD(long stamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(stamp));
    }
}
