/*
 * A month calendar that builds its header (arrows and title), weekday row and day grid once in the
 * constructor. render() then rebuilds the weekday row and grid from scratch whenever a setting
 * changes. The shared state that render reads includes the shown month (kept as its first day),
 * the optional min and max dates, the selected day, the formatters and the decorators. Day taps go
 * through onDayClick and arrow taps through moveMonth; both re-render before telling their
 * listener. state().edit() collects the first weekday and the min and max dates, and commit
 * applies them together, also pulling the shown month back into range.
 */
package com.galdedor.widget.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.history.CalendarDecorator;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.DayOfWeekShortFormatter;
import unnamed.MonthArrayTitleFormatter;
import unnamed.WeekDayFormatterListener;

/**
 * A month calendar: a header with the month title and arrows, a row of weekday names and the
 * weeks of the month. A tap on a day inside the allowed range selects it (selection mode 1) and
 * is reported; the arrows move a month within the range and report the month. Each visible day
 * that a decorator accepts gets a dot.
 */
public class MaterialCalendarView extends LinearLayout {

    /**
     * In mode 0 taps are reported but nothing is selected; any other value selects the tapped day.
     */
    private static final int SELECTION_MODE_NONE = 0;

    private final ImageView leftArrow;
    private final ImageView rightArrow;
    private final TextView title;
    private final LinearLayout weekRow;
    private final LinearLayout grid;

    private DayOfWeek firstDayOfWeek = DayOfWeek.SUNDAY;
    private int selectionMode = 1;
    private int selectionColor = Color.GRAY;
    /**
     * The value -1 leaves the size unset, so cells share the row equally (see cellParams).
     */
    private int tileWidth = -1;
    private int tileHeight = -1;
    private int dateTextAppearance;
    private int weekDayTextAppearance;
    private int showOtherDates;
    private CalendarDay minDate;
    private CalendarDay maxDate;
    /**
     * Holds the shown month as its first day.
     */
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private CalendarDay selectedDate;
    private final List<CalendarDecorator> decorators = new ArrayList<>();
    private MonthArrayTitleFormatter titleFormatter;
    private WeekDayFormatterListener weekDayFormatter = new DayOfWeekShortFormatter();
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        leftArrow = new ImageView(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        rightArrow = new ImageView(context);
        header.addView(leftArrow);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(rightArrow);
        leftArrow.setOnClickListener(v -> moveMonth(-1));
        rightArrow.setOnClickListener(v -> moveMonth(1));
        addView(header);

        weekRow = new LinearLayout(context);
        addView(weekRow);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        render();
    }

    /** ISO numbering: 1 is Monday, 7 is Sunday. */
    public void setFirstDayOfWeek(int day) {
        // DayOfWeek.of throws for any value outside 1..7.
        firstDayOfWeek = DayOfWeek.of(day);
        render();
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /** 0: taps are reported but nothing is selected; 1: a tap selects that one day. */
    public void setSelectionMode(int mode) {
        selectionMode = mode;
        // Switching to mode 0 drops any current selection.
        if (mode == SELECTION_MODE_NONE) {
            selectedDate = null;
        }
        render();
    }

    public void setLeftArrow(int drawableRes) {
        leftArrow.setImageResource(drawableRes);
    }

    public void setRightArrow(int drawableRes) {
        rightArrow.setImageResource(drawableRes);
    }

    public void setSelectionColor(int color) {
        selectionColor = color;
        render();
    }

    public void setWeekDayTextAppearance(int styleRes) {
        weekDayTextAppearance = styleRes;
        render();
    }

    public void setHeaderTextAppearance(int styleRes) {
        TextViewCompat.setTextAppearance(title, styleRes);
    }

    public void setDateTextAppearance(int styleRes) {
        dateTextAppearance = styleRes;
        render();
    }

    public void setTitleFormatter(MonthArrayTitleFormatter formatter) {
        titleFormatter = formatter;
        render();
    }

    public void setWeekDayFormatter(WeekDayFormatterListener formatter) {
        weekDayFormatter = formatter;
        render();
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public void setTileWidth(int px) {
        tileWidth = px;
        render();
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(int px) {
        tileHeight = px;
        render();
    }

    /** Non-zero shows the days of the neighbouring months that fill the first and last week. */
    public void setShowOtherDates(int flags) {
        showOtherDates = flags;
        render();
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(CalendarDay day) {
        // In mode 0 the given day is ignored and the selection is cleared.
        selectedDate = selectionMode == SELECTION_MODE_NONE ? null : day;
        render();
    }

    /** Shows the month of the day. */
    public void setCurrentDate(CalendarDay day) {
        // Any day of the month works: 17 March shows March. Unlike commit, this does not check the
        // min and max dates.
        month = day.getDate().withDayOfMonth(1);
        render();
    }

    public void addDecorator(CalendarDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void setDecorator(CalendarDecorator decorator) {
        // Replaces all decorators with this single one.
        decorators.clear();
        addDecorator(decorator);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        setOnDateSelectedListener(listener);
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    /**
     * Each call returns a new State, and nothing changes until commit.
     */
    public State state() {
        return new State();
    }

    private void moveMonth(int delta) {
        LocalDate target = month.plusMonths(delta);
        // A month with no day in range is refused; render also hides the arrow that would lead to
        // it.
        if (!monthAllowed(target)) {
            return;
        }
        month = target;
        render();
        if (monthListener != null) {
            // Reports the first day of the new month.
            monthListener.onMonthChanged(this, CalendarDay.from(month));
        }
    }

    private boolean monthAllowed(LocalDate first) {
        // A month is allowed when any of its days is in range, meaning its last day is not before
        // min and its first day is not after max. With min on 20 March, March is allowed but
        // February is not.
        LocalDate last = first.plusMonths(1).minusDays(1);
        return (minDate == null || !last.isBefore(minDate.getDate()))
                && (maxDate == null || !first.isAfter(maxDate.getDate()));
    }

    private boolean inRange(LocalDate date) {
        // Both ends are inclusive, and a null bound is open.
        return (minDate == null || !date.isBefore(minDate.getDate()))
                && (maxDate == null || !date.isAfter(maxDate.getDate()));
    }

    private void onDayClick(CalendarDay day) {
        boolean selected = selectionMode != SELECTION_MODE_NONE;
        if (selected) {
            selectedDate = day;
            render();
        }
        if (dateListener != null) {
            // The listener hears every tap on a clickable day, with selected false in mode 0.
            dateListener.onDateSelected(this, day, selected);
        }
    }

    private void render() {
        if (grid == null) {
            return;
        }
        CalendarDay shown = CalendarDay.from(month);
        // Without a formatter, the title is the month's full name in the default locale followed
        // by the year.
        title.setText(titleFormatter != null ? titleFormatter.format(shown)
                : month.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + month.getYear());
        // INVISIBLE rather than GONE keeps the arrow's space, so the title stays in the same
        // place.
        leftArrow.setVisibility(monthAllowed(month.minusMonths(1)) ? VISIBLE : INVISIBLE);
        rightArrow.setVisibility(monthAllowed(month.plusMonths(1)) ? VISIBLE : INVISIBLE);

        weekRow.removeAllViews();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            if (weekDayTextAppearance != 0) {
                TextViewCompat.setTextAppearance(name, weekDayTextAppearance);
            }
            // Column i names the first weekday plus i days, wrapping from Sunday to Monday.
            name.setText(weekDayFormatter.format(firstDayOfWeek.plus(i)));
            weekRow.addView(name, cellParams());
        }

        grid.removeAllViews();
        // Counts the leading days from the previous month. A month that starts on Wednesday (3),
        // with Sunday (7) first, gives (3 - 7 + 7) % 7 = 3, so the grid starts on the Sunday
        // before.
        int offset = (month.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        LocalDate start = month.minusDays(offset);
        // Enough rows for the leading days plus the month's days: an offset of 3 and 31 days gives
        // (3 + 31 + 6) / 7 = 5 rows.
        int rows = (offset + month.lengthOfMonth() + 6) / 7;
        // Caches decorations per month for this render only, so each decorator's getDecorations
        // runs once for each month the grid touches, including neighbouring months.
        Map<LocalDate, List<List<Object>>> decorations = new HashMap<>();
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int c = 0; c < 7; c++) {
                LocalDate date = start.plusDays(r * 7 + c);
                boolean inMonth = date.getMonth() == month.getMonth();
                CalendarDay day = CalendarDay.from(date);
                // Days from the neighbouring months keep their place in the grid to keep the
                // columns aligned, but they stay invisible unless showOtherDates is non-zero.
                boolean visible = inMonth || showOtherDates != 0;
                // Invisible days never consult the decorators.
                DayView cell = new DayView(getContext(), day, visible && isDecorated(date, decorations),
                        day.equals(selectedDate), selectionColor);
                if (dateTextAppearance != 0) {
                    TextViewCompat.setTextAppearance(cell, dateTextAppearance);
                }
                if (!visible) {
                    cell.setVisibility(INVISIBLE);
                } else if (inMonth && inRange(date)) {
                    cell.setOnClickListener(v -> onDayClick(day));
                    if (day.equals(selectedDate)) {
                        // White text shows over the filled selection circle.
                        cell.setTextColor(Color.WHITE);
                    }
                } else {
                    cell.setAlpha(0.4f);
                }
                row.addView(cell, cellParams());
            }
            grid.addView(row);
        }
    }

    private boolean isDecorated(LocalDate date, Map<LocalDate, List<List<Object>>> cache) {
        if (decorators.isEmpty()) {
            return false;
        }
        LocalDate first = date.withDayOfMonth(1);
        List<List<Object>> lists = cache.get(first);
        if (lists == null) {
            lists = new ArrayList<>();
            for (CalendarDecorator decorator : decorators) {
                lists.add(decorator.getDecorations(CalendarDay.from(first)));
            }
            cache.put(first, lists);
        }
        for (int i = 0; i < decorators.size(); i++) {
            // A day is decorated when any decorator accepts it. They are checked in the order they
            // were added, each with its own list for the day's month.
            if (decorators.get(i).shouldDecorate(date, lists.get(i))) {
                return true;
            }
        }
        return false;
    }

    private LayoutParams cellParams() {
        int height = tileHeight > 0 ? tileHeight : LayoutParams.WRAP_CONTENT;
        // A set width is used as is; otherwise each cell gets zero width and weight 1, so the
        // seven cells split the row evenly.
        return tileWidth > 0 ? new LayoutParams(tileWidth, height) : new LayoutParams(0, height, 1f);
    }

    /** The calendar's settings, changed together through {@link #edit()}. */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    /**
     * The builder starts from the current first weekday, min and max dates, so any value not set
     * is kept.
     */
    public class StateBuilder {
        private DayOfWeek first = firstDayOfWeek;
        private CalendarDay min = minDate;
        private CalendarDay max = maxDate;

        public StateBuilder setFirstDayOfWeek(DayOfWeek day) {
            first = day;
            return this;
        }

        public StateBuilder setMinimumDate(CalendarDay day) {
            min = day;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            max = day;
            return this;
        }

        /**
         * The mode is accepted and ignored, since paging by months is the only mode.
         */
        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            return this;
        }

        /** Applies the settings and shows the month of the date, or keeps the month when null. */
        public void commit(Calendar date) {
            firstDayOfWeek = first;
            minDate = min;
            maxDate = max;
            if (date != null) {
                // Calendar.MONTH is zero-based, hence the +1.
                month = LocalDate.of(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, 1);
            }
            // The check compares the month's first day with max, so a max of 10 May keeps May,
            // since 1 May is not after it.
            if (maxDate != null && month.isAfter(maxDate.getDate())) {
                month = maxDate.getDate().withDayOfMonth(1);
            }
            // This check runs after the max check, so when min lies after max, the month ends up
            // at min's month.
            if (minDate != null && month.isBefore(minDate.getDate().withDayOfMonth(1))) {
                month = minDate.getDate().withDayOfMonth(1);
            }
            render();
        }

        public void setLatestDate(Calendar date) {
            // Both setLatestDate and setInitialDate apply the settings the same way as commit.
            commit(date);
        }

        public void setInitialDate(Calendar date) {
            commit(date);
        }
    }
}
