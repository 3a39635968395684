/*
 * Contract for deciding whether a date is decorated and for supplying the decorations of a
 * calendar day.
 */
package com.zenrevo.history;

import com.galdedor.widget.calendarview.CalendarDay;

import java.util.List;

import org.threeten.bp.LocalDate;

public interface CalendarDecorator {

  boolean shouldDecorate(LocalDate date, List<? extends Object> decorations);

  List<Object> getDecorations(CalendarDay calendarDay);

}
