/*
 * Builds a MaterialCalendarView fixed on March 2024 with a decorator plus date and month
 * listeners, then reads the day grid and header directly by child index. The tests cover blank
 * leading cells, decorated days, taps inside and past the maximum, selection mode 0, and month
 * arrows limited by the allowed range. The shared events list collects all listener output and is
 * cleared once setup ends.
 */
package com.galdedor.widget.calendarview;

import android.view.View;
import android.view.ViewGroup;

import com.zenrevo.history.CalendarDecorator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MaterialCalendarViewTest {

    private final List<String> events = new ArrayList<>();

    /** March 2024, Sunday first, days allowed from 1 Feb to 20 Mar; days with records on the 5th and 12th. */
    private MaterialCalendarView calendar() {
        MaterialCalendarView view = new MaterialCalendarView(RuntimeEnvironment.getApplication());
        view.addDecorator(new CalendarDecorator() {
            @Override
            public boolean shouldDecorate(LocalDate date, List<?> decorations) {
                // decorations holds one element, the list of day numbers returned by
                // getDecorations. A date is decorated when its day of month is in that list.
                return ((List<?>) decorations.get(0)).contains(date.getDayOfMonth());
            }

            @Override
            public List<Object> getDecorations(CalendarDay day) {
                List<Object> list = new ArrayList<>();
                // Only March has recorded days, the 5th and 12th. Other months get an empty list,
                // so no day there is decorated.
                list.add(day.getMonth() == 3 ? java.util.Arrays.asList(5, 12) : Collections.emptyList());
                return list;
            }
        });
        view.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelectedWithState(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                events.add("date " + date.getDate() + " " + selected);
            }
        });
        view.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChangedReports(MaterialCalendarView widget, CalendarDay date) {
                events.add("month " + date.getDate());
            }
        });
        Calendar march = Calendar.getInstance();
        march.set(2024, Calendar.MARCH, 15);
        // Committing with a March date opens the view on that month. The 1 February minimum and 20
        // March maximum limit both taps and arrow moves.
        view.state().edit()
                .setFirstDayOfWeek(DayOfWeek.SUNDAY)
                .setMinimumDate(CalendarDay.from(2024, 2, 1))
                .setMaximumDate(CalendarDay.from(2024, 3, 20))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit(march);
        // Clearing drops anything the listeners reported during setup, so each test's assertions
        // see only its own actions.
        events.clear();
        return view;
    }

    @Test
    public void marksDecoratedDaysAndStartsTheWeekOnSunday() {
        MaterialCalendarView view = calendar();
        List<DayView> days = days(view);

        // 1 March 2024 is a Friday: five blank cells come first.
        assertEquals(LocalDate.of(2024, 3, 1), days.get(5).day.getDate());
        // Index 0 is one of those leading blanks; it is INVISIBLE, so it keeps its place in the
        // grid.
        assertEquals(View.INVISIBLE, days.get(0).getVisibility());
        assertTrue(day(view, 5).decorated);
        assertTrue(day(view, 12).decorated);
        assertFalse(day(view, 6).decorated);
    }

    @Test
    public void reportsTheTappedDateAndIgnoresDaysAfterTheMaximum() {
        MaterialCalendarView view = calendar();

        // The 25th lies after the 20 March maximum, so its click gives no event and no selection;
        // only the 14th shows up.
        day(view, 25).performClick();
        day(view, 14).performClick();

        assertEquals("[date 2024-03-14 true]", events.toString());
        assertEquals(CalendarDay.from(2024, 3, 14), view.getSelectedDate());
        assertTrue(day(view, 14).selected);
    }

    @Test
    public void selectionModeNoneReportsWithoutSelecting() {
        MaterialCalendarView view = calendar();
        // In mode 0 a tap is still reported, but with selected false and no selected date kept.
        view.setSelectionMode(0);

        day(view, 14).performClick();

        assertEquals("[date 2024-03-14 false]", events.toString());
        assertNull(view.getSelectedDate());
    }

    @Test
    public void arrowsMoveAMonthWithinTheRangeAndReportIt() {
        MaterialCalendarView view = calendar();
        // Child 0 of the view is the header, with the previous arrow at index 0 and the next arrow
        // at index 2.
        ViewGroup header = (ViewGroup) view.getChildAt(0);

        header.getChildAt(2).performClick(); // April is past the maximum
        // Going back reports February's first day. February holds the minimum date, so the
        // previous arrow hides and the next arrow is visible again.
        header.getChildAt(0).performClick();

        assertEquals("[month 2024-02-01]", events.toString());
        assertEquals(View.INVISIBLE, header.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, header.getChildAt(2).getVisibility());
    }

    /**
     * Only visible cells count, so the hidden padding cells are never returned. If no cell
     * matches, the test fails with the missing day number.
     */
    private static DayView day(MaterialCalendarView view, int dayOfMonth) {
        for (DayView day : days(view)) {
            if (day.getVisibility() == View.VISIBLE && day.day.getDay() == dayOfMonth) {
                return day;
            }
        }
        throw new AssertionError("no day " + dayOfMonth);
    }

    /**
     * Child 2 of the view is the grid of week rows. Cells are flattened row by row, so list index
     * 0 is the first cell of the first week.
     */
    private static List<DayView> days(MaterialCalendarView view) {
        List<DayView> days = new ArrayList<>();
        ViewGroup grid = (ViewGroup) view.getChildAt(2);
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                days.add((DayView) row.getChildAt(c));
            }
        }
        return days;
    }
}
