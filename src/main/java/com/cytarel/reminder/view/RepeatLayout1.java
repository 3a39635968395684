/*
 * Builds one labelled switch row for each entry of ReminderDays.DAYS and pre-checks the days that
 * the alarm's repeat rule selects. It then keeps selectedDays in step with later switch toggles,
 * so callers read the user's choice through getSelectedDays.
 */
package com.cytarel.reminder.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytarel.reminder.ReminderDays;
import com.walk.steps.mm.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlarmConfig;
import unnamed.RepeatRule;

public class RepeatLayout1 extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * Holds DAYS strings in the order they were checked, not in week order.
     */
    private List<String> selectedDays;

    public RepeatLayout1(Context context) {
        this(context, null);
    }

    public RepeatLayout1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepeatLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        selectedDays = new ArrayList<>(ReminderDays.DAYS.length);
    }

    /**
     * Nothing is cleared first, so each call appends another full set of rows and adds its checked
     * days again.
     */
    public void bind(AlarmConfig item1) {
        for (int i = 0; i < ReminderDays.DAYS.length; i++) {
            // row 0 is Monday (Calendar day 2), the last row wraps round to Sunday
            int dayOfWeekIndex = (i + 2) % 7;
            // For example, row 5 gives (5+2)%7 = 0, which becomes 7 (Calendar's Saturday), and row
            // 6 gives 1 (Sunday).
            if (dayOfWeekIndex == 0) {
                dayOfWeekIndex = 7;
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_reminder_date, null);
            TextView labelView = view.findViewById(R.id.reminder_date_item_label);
            labelView.setText(DateUtils.getDayOfWeekString(dayOfWeekIndex, DateUtils.LENGTH_LONG));
            SwitchCompat switchView = view.findViewById(R.id.reminder_date_item_switch);
            String day = ReminderDays.DAYS[i];
            // The tag carries the DAYS string, so onCheckedChanged can tell which row changed.
            switchView.setTag(day);

            RepeatRule repeatRule = item1.getRepeat();
            // The rule is queried by row index, so DAYS order and the rule's day order must match;
            // a null rule leaves every day off.
            if (repeatRule != null && repeatRule.isDaySelected(i)) {
                switchView.setChecked(true);
                selectedDays.add(day);
            }
            // Attached after the initial setChecked, so pre-checking bypasses onCheckedChanged and
            // each day is added only once.
            switchView.setOnCheckedChangeListener(this);
            addView(view);
        }
    }

    public List<String> getSelectedDays() {
        // Returns the live list, which keeps changing as switches are toggled.
        return selectedDays;
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag();
        String value = (String) tag;
        if (isChecked) {
            selectedDays.add(value);
        } else {
            // List.remove(Object) drops the first entry equal to this string.
            selectedDays.remove(value);
        }
    }
}
