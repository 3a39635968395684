/*
 * Time helpers for reminders. formatTime renders a time of day, and computeNextAlarmDelay works
 * out how many milliseconds remain until a repeat rule next fires at the target time.
 * encodeDaysMask turns chosen day names into a bit mask by their position in ReminderDays.DAYS.
 */
package com.cytarel.reminder;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import unnamed.RepeatRule;

public class ReminderTimeUtils {

	public static String formatTime(Context context, Calendar time) {
		SimpleDateFormat format;
		// is24HourFormat always returns true, so the "hh:mm" branch is never taken.
		if (is24HourFormat(context)) {
			format = new SimpleDateFormat("HH:mm");
		} else {
			format = new SimpleDateFormat("hh:mm");
		}

		return format.format(time.getTime());
	}

	public static boolean is24HourFormat(Context context) {
		return true;
	}

	/**
	 * target is changed in place: seconds are cleared, its date may move to today and days may be
	 * added. A non-repeating rule whose time has already passed returns -1.
	 */
	public static long computeNextAlarmDelay(RepeatRule rule, Calendar now, Calendar target) {
		// ignore seconds & milliseconds
		target.set(Calendar.SECOND, 0);
		target.set(Calendar.MILLISECOND, 0);

		// move a past target onto today's date
		if (rule.getValue() <= 127 && rule.getValue() != 0
				&& target.before(now)) {
			target.set(Calendar.YEAR, now.get(Calendar.YEAR));
			target.set(Calendar.MONTH, now.get(Calendar.MONTH));
			target.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
		}

		Calendar today = (Calendar) now.clone();

		// no need to consider of repeat
		if (!rule.isRepeating()) {
			if (target.after(today)) return target.getTimeInMillis() - today.getTimeInMillis();
			return -1;
		}


		// Example: now is Monday 21:00, the target is 20:00, and the rule repeats Monday and
		// Wednesday with a value in range. The target moves to Monday 20:00, still before now.
		// Monday is a repeat day but 20:00 has passed, so plusDays starts at 1. If
		// daysUntilNextRepeat(Tuesday) returns 1, the alarm lands Wednesday 20:00, 47 hours ahead.
		if (target.before(today)) {
			int plusDays;
			if (rule.getValue() <= 127) {
				if (rule.isRepeatDay(today)) {
					Calendar cd = (Calendar) today.clone();
					cd.set(Calendar.HOUR_OF_DAY, target.get(Calendar.HOUR_OF_DAY));
					cd.set(Calendar.MINUTE, target.get(Calendar.MINUTE));
					cd.set(Calendar.SECOND, 0);
					cd.set(Calendar.MILLISECOND, 0);
					if (cd.after(today)) {
						return cd.getTimeInMillis() - today.getTimeInMillis();
					} else {
						plusDays = 1;
						today.add(Calendar.DAY_OF_YEAR, plusDays);
						plusDays += rule.daysUntilNextRepeat(today);
					}
				} else {
					plusDays = 1;
					today.add(Calendar.DAY_OF_YEAR, plusDays);
					plusDays += rule.daysUntilNextRepeat(today);
				}

			} else {
				// Values outside 1 to 127 skip the move to today, so the days are counted from the
				// target's own date.
				plusDays = rule.daysUntilNextRepeat(target);
			}

			target.add(Calendar.DAY_OF_YEAR, plusDays);

			return target.getTimeInMillis() - now.getTimeInMillis();
		}

		if (rule.isRepeatDay(target)) return target.getTimeInMillis() - now.getTimeInMillis();

		target.add(Calendar.DAY_OF_YEAR, rule.daysUntilNextRepeat(target));


		return target.getTimeInMillis() - now.getTimeInMillis();
	}

	public static int encodeDaysMask(List<String> days, Context context) {
		int bit = 0;
		for (int i = 0; i < ReminderDays.DAYS.length; i++) {
			if (days.contains(ReminderDays.DAYS[i])) {
				// Example: days holding DAYS[0] and DAYS[2] give 1 | 4 = 5. Names not found in
				// DAYS add no bit, and an empty list gives 0.
				bit |= 1 << i;
			}
		}
		return bit;
	}

}
