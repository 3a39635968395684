/*
 * Maps each weekday to a label taken from the seven labels given at construction, rejecting null
 * or any other count.
 */
package unnamed;

import org.threeten.bp.DayOfWeek;

/** Weekday labels from an array ordered Monday to Sunday. */
public final class ArrayWeekDayFormatter implements WeekDayFormatterListener {

    private final CharSequence[] labels;

    public ArrayWeekDayFormatter(CharSequence[] labels) {
        if (labels == null || labels.length != 7) {
            throw new IllegalArgumentException("Array must contain exactly 7 elements");
        }
        this.labels = labels;
    }

    @Override
    public CharSequence format(DayOfWeek dayOfWeek) {
        // getValue runs from 1 for Monday to 7 for Sunday, so Sunday reads labels[6].
        return labels[dayOfWeek.getValue() - 1];
    }
}
