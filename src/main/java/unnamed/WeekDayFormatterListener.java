package unnamed;

import org.threeten.bp.DayOfWeek;

/** Gives the calendar's label for a weekday. */
public interface WeekDayFormatterListener {
    CharSequence format(DayOfWeek dayOfWeek);
}
