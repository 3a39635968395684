/*
 * Formats a day of the week as its short display name in the default locale read at each call.
 */
package unnamed;

import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.format.TextStyle;

public final class DayOfWeekShortFormatter implements WeekDayFormatterListener {
    @Override
    public CharSequence format(DayOfWeek dayOfWeek) {
        return dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault());
    }
}
