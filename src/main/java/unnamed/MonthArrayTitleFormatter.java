package unnamed;

import com.galdedor.widget.calendarview.CalendarDay;

/** The calendar title: the month's label from an array ordered January to December, then the year. */
public final class MonthArrayTitleFormatter {

    private final CharSequence[] months;

    public MonthArrayTitleFormatter(CharSequence[] months) {
        if (months == null || months.length < 12) {
            throw new IllegalArgumentException("Label array is too short");
        }
        this.months = months;
    }

    public CharSequence format(CalendarDay day) {
        return months[day.getMonth() - 1] + " " + day.getYear();
    }
}
