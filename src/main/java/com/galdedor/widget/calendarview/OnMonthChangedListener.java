package com.galdedor.widget.calendarview;

/** Told the first day of the month the calendar moved to; either name may be overridden. */
public interface OnMonthChangedListener {
    default void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        onMonthChangedReports(widget, date);
    }

    default void onMonthChangedReports(MaterialCalendarView widget, CalendarDay date) {
    }
}
