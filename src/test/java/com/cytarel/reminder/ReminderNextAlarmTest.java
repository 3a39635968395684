package com.cytarel.reminder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

import unnamed.RepeatRule;

/** ReminderTimeUtils as AlarmConfig.getNextAlarmDelay calls it, with a fixed "now". */
public class ReminderNextAlarmTest {

    private static final long HOUR = 3600_000L;

    /** Wednesday 2024-05-15 at the given time. */
    private static Calendar wednesday(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MAY, 15, hour, minute, 0);
        return c;
    }

    private static long delay(int mask, Calendar now, int hour, int minute) {
        // the reminder was set up a week earlier, as ReminderManager stores it
        Calendar target = wednesday(hour, minute);
        target.add(Calendar.DAY_OF_YEAR, -7);
        return ReminderTimeUtils.computeNextAlarmDelay(new RepeatRule(mask), now, target);
    }

    @Test
    public void nextFiringFollowsTheRepeatDays() {
        int monday = 1, wednesday = 1 << 2, friday = 1 << 4;
        // later today on a repeat day
        assertEquals(2 * HOUR, delay(wednesday, wednesday(18, 0), 20, 0));
        // today's time has passed: the next selected day, Friday
        assertEquals(2 * 24 * HOUR - 2 * HOUR, delay(monday | wednesday | friday, wednesday(22, 0), 20, 0));
        // today is not a repeat day: Monday next week
        assertEquals(5 * 24 * HOUR + 2 * HOUR, delay(monday, wednesday(18, 0), 20, 0));
        // a one-off reminder whose time has passed fires no more
        assertEquals(-1, delay(0, wednesday(18, 0), 20, 0));
    }
}
