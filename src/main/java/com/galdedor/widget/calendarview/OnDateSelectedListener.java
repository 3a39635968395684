package com.galdedor.widget.calendarview;

/**
 * Told when the user taps a day. The screens name the call in three ways; each default hands on
 * to the next, so a listener overrides the one it uses.
 */
public interface OnDateSelectedListener {
    default void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        onDateSelectedWithState(widget, date, selected);
    }

    default void onDateSelectedWithState(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        onDateSelected(widget, date);
    }

    default void onDateSelected(MaterialCalendarView widget, CalendarDay date) {
    }
}
