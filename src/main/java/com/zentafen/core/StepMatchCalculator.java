/*
 * Turns a period's config and the current NTP time of day into simulated counts that rise along a
 * half sine wave. calcTargetByTime grows toward totalJoinedUser, and calcRealtimeCount grows from
 * zero after a type-dependent start hour. Both return -1 for a null config.
 */
package com.zentafen.core;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.Utils;

import java.util.Calendar;

public class StepMatchCalculator {

    /**
     * 按照时间计算出当前时刻的达标人数
     */
    public static long calcTargetByTime(StepMatchResult config) {
        if (config == null) {
            return -1;
        }

        long now = Utils.getNtpCurrentTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int totalSeconds = (hour * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND));

        long users;
        // Before 01:00 the count is (t/3600)^firstHourIncreaseRate * firstHourJoinedUser, which reaches
        // firstHourJoinedUser at 01:00. Example: rate 2 at 00:30 gives 0.25 of it.
        if (hour < 1) {
            //n= (t1/t2)^a *m
            double t1 = totalSeconds;
            double t2 = 3600;
            users = (long) (Math.pow(t1, config.firstHourIncreaseRate) / Math.pow(t2, config.firstHourIncreaseRate) * config.firstHourJoinedUser);
        } else {
            double t1 = totalSeconds;
            // After 01:00, a half sine wave climbs from firstHourJoinedUser to totalJoinedUser and
            // reaches it at 22:59:00 (82,740 s). Example: with total 10,000 and first 1,000, the
            // count is 5,500 at 11:29:30 and about 9,956 at 23:59:59, as the wave passes its peak.
            double t_end = 3600 * 22 + 60 * 59;
            users = (long) (((config.totalJoinedUser - config.firstHourJoinedUser) / 2D) * (1 + Math.sin(t1 / t_end * Math.PI - Math.PI / 2)) + config.firstHourJoinedUser);
        }
        return users;
    }


    /**
     * 按照当前时间计算出当前参赛人数
     */
    public static long calcRealtimeCount(StepMatchResult config, int type) {
        if (config == null) {
            return -1;
        }

        // Type 2 starts one hour later, at 07:00, and before the start hour the result is 0.
        int startHour = 6;
        if (type == 2) {
            startHour = 7;
        }
        long now = Utils.getNtpCurrentTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int totalSeconds = (hour * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND));

        if (hour < startHour) {
            return 0;
        }


        double t1 = 0 + (totalSeconds - startHour * 3600);
        LogUtil.d("StepDataAlgorithm", "当前秒数:" + t1);


        double t = t1 / (3600 * 18D) * Math.PI - Math.PI / 2;
        double n1 = 1 + Math.sin(t);  // n1 ∈[0,2]

        // This is half of the number of users the pool could pay at config.coins each, and n1
        // scales it. Example: 1000 joined users of type 1 at 50 coins give 1000; at 15:00, n1 is 1
        // for type 1, so n is 1000.
        double n2 = ((config.totalJoinedUser * (type == 1 ? 100 : 1000)) / config.coins) / 2;

        long n = (long) (n1 * n2);

        LogUtil.d("StepDataAlgorithm", " t1=" + t + "  n1=" + n1 + "  n2=" + n2 + "  实时达标人数n1*n2=" + n);
        return n;
    }

}
