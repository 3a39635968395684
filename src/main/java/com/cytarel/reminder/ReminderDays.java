package com.cytarel.reminder;

/**
 * The days a reminder can repeat on, one a row of the repeat list: row 0 is Monday, row 6 Sunday.
 * Bit i of a repeat mask stands for DAYS[i]; the entries are the rows' tags.
 */
public final class ReminderDays {

    public static final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

    private ReminderDays() {
    }
}
