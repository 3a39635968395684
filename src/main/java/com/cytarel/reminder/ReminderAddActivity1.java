/*
 * Lets the user edit one reminder. onCreate loads an existing reminder by the "REMINDER_ID" extra,
 * or creates a new one, and then fills the time text, repeat layout and label field from it.
 * Picking a time only updates selectedTime and the shown text. Nothing reaches the reminder until
 * the toolbar save callback runs: it copies the label, repeat days and any picked time into the
 * reminder, hands it to ReminderManager.saveReminder, sets result code 151 and finishes.
 */
package com.cytarel.reminder;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quadavel.base.BaseActivity;
import com.cytarel.reminder.view.RepeatLayout1;
import com.galdedor.view.MenuHidingEditText1;
import com.galdedor.view.SecondPagerToolBar1;
import com.snail.utilsdk.LogUtil;
import com.walk.steps.mm.R;

import java.util.Calendar;

import unnamed.AlarmConfig;
import unnamed.EventReporter;

public class ReminderAddActivity1 extends BaseActivity implements TimePickerDialog.OnTimeSetListener, SecondPagerToolBar1.ToolBarListener, View.OnClickListener {

    private TextView timeText;
    private RepeatLayout1 repeatLayout;
    private MenuHidingEditText1 labelEdit;
    /**
     * The reminder being edited; every setup method dereferences it, so loadReminder must set it
     * before setupViews runs.
     */
    private AlarmConfig reminder;
    /**
     * Stays null until the user confirms a time in the picker; saveReminder reads null as "keep
     * the reminder's own hour and minute".
     */
    private Calendar selectedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_add);

        // Must come before setupViews, which reads the reminder's time, label and repeat rule.
        loadReminder(getIntent());
        setupViews();
    }

    private void loadReminder(Intent intent) {
        if (intent == null) return;

        // An id of 0 marks "no existing reminder". An id missing from the manager's in-memory map
        // also falls through to a fresh reminder on the next line.
        long id = intent.getLongExtra("REMINDER_ID", 0);
        if (id != 0) reminder = ReminderManager.getInstance().getReminder(id);
        if (reminder == null) reminder = ReminderManager.createReminder(this, null);
    }

    private void setupViews() {
        setupToolbar();

        setupRepeat();

        findViewById(R.id.reminder_btn_time).setOnClickListener(this);

        // time
        timeText = (TextView) findViewById(R.id.reminder_txt_time);
        timeText.setText(reminder.getTimeText(this));

        labelEdit = (MenuHidingEditText1) findViewById(R.id.reminder_edit_label);
        labelEdit.setText(reminder.label);
    }

    private void setupRepeat() {
        repeatLayout = (RepeatLayout1) findViewById(R.id.reminder_repeat_layout);
        repeatLayout.bind(reminder);
    }

    private void setupToolbar() {
        SecondPagerToolBar1 bar = (SecondPagerToolBar1) findViewById(com.st.adsdk.R.id.toolbar);
        bar.setTitle(getResources().getString(R.string.setting_item_label_reminder));

        // The save label is built in code as a bold TextView and placed as the toolbar's right
        // view instead of coming from the layout.
        TextView textView = new TextView(this);
        textView.setText(R.string.reminder_txt_save);
        textView.setPadding(10, 10, 0, 10);
        textView.setTextColor(getResources().getColor(R.color.toolbar_text_color));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextSize(14);

        bar.setRightView(textView);

        bar.setToolBarListener(this);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onSaveClick(int position) {
        saveReminder();

        setResult(151);
        finish();
    }

    private void saveReminder() {
        if (LogUtil.isDebug()) {
            LogUtil.d("Reminder", "save: ");
        }

        // The selected repeat days become a bit mask via encodeDaysMask, which replaces the rule's
        // value. The label is stored exactly as typed and may be empty.
        int bit = ReminderTimeUtils.encodeDaysMask(repeatLayout.getSelectedDays(), this);
        String label = labelEdit.getText().toString();

        if (LogUtil.isDebug()) {
            LogUtil.d("Reminder", "bit: " + bit);
            LogUtil.d("Reminder", "label: " + label);
        }

        reminder.setLabel(label);
        reminder.getRepeat().setValue(bit);

        // store selected time.
        if (selectedTime != null) {
            reminder.hour = selectedTime.get(Calendar.HOUR_OF_DAY);
            reminder.minute = selectedTime.get(Calendar.MINUTE);
        }


        // Writing to the database and arming or cancelling the alarm both happen inside the
        // manager, so every field must be set before this call.
        ReminderManager.getInstance().saveReminder(reminder);

        EventReporter.reportAlarmSave(reminder);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.reminder_btn_time) {
            showTimePicker();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (LogUtil.isDebug()) {
            LogUtil.d("Reminder", "onTimeSet() called with: hourOfDay = [" + hourOfDay + "], minute = [" + minute + "]");
        }

        if (selectedTime == null) {
            selectedTime = Calendar.getInstance();
        }

        // Only hour and minute change; the date part stays at the moment selectedTime was first
        // created, and save copies just these two fields into the reminder.
        selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        selectedTime.set(Calendar.MINUTE, minute);

        timeText.setText(ReminderTimeUtils.formatTime(this, selectedTime));
    }

    private void showTimePicker() {
        // The picker opens at the reminder's stored time rather than at an earlier pick, because
        // selectedTime reaches the reminder only on save. The final true shows a 24-hour picker.
        TimePickerDialog dialog = new TimePickerDialog(this, this,
                reminder.hour, reminder.minute, true);
        dialog.show();
    }
}
