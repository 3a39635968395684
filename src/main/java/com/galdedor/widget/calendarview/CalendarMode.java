package com.galdedor.widget.calendarview;

/** How the calendar pages: one month a page. */
public enum CalendarMode {
    MONTHS
}
