/*
 * An immutable wrapper around a threeten LocalDate. The factories build it from a year, month and
 * day, from a LocalDate, or from today on the system clock. Equality and hash come from the date
 * alone, so two instances for the same day match as map keys and in the calendar's selected-day
 * checks.
 */
package com.galdedor.widget.calendarview;

import org.threeten.bp.LocalDate;

/** One day of the calendar; the month is 1-based (March is 3). */
public final class CalendarDay {

    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    public static CalendarDay from(int year, int month, int day) {
        // LocalDate.of throws DateTimeException for an impossible date such as February 30.
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    public static CalendarDay from(LocalDate date) {
        return new CalendarDay(date);
    }

    public static CalendarDay today() {
        // Today is taken from the system clock in the default time zone.
        return new CalendarDay(LocalDate.now());
    }

    public int getYear() {
        return date.getYear();
    }

    public int getMonth() {
        return date.getMonthValue();
    }

    public int getDay() {
        return date.getDayOfMonth();
    }

    public LocalDate getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        // A null or any other type is unequal, because instanceof is false for both.
        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{" + date + "}";
    }
}
