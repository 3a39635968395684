package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.cytarel.reminder.ReminderTimeUtils;
import com.walk.steps.mm.R;

import java.util.Calendar;

/**
 * One reminder: its time of day, the date it was set for (month 1-based), its label, its repeat
 * days and whether it is on. Kept by ReminderManager and stored in ReminderDatabase; equal ids
 * are the same reminder, and the hash (the alarm's request code) follows the id only.
 */
public class AlarmConfig {

    public long id;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public String label;
    public int type;
    public boolean enabled;
    public RepeatRule repeat = new RepeatRule(0);

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The label, or the default custom label when none was given. */
    public String getLabel(Context context) {
        return TextUtils.isEmpty(label) ? context.getString(R.string.reminder_item_label_custom) : label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public RepeatRule getRepeat() {
        return repeat;
    }

    public void setRepeat(RepeatRule repeat) {
        this.repeat = repeat;
    }

    /** The repeat days (EventReporter's name for {@link #getRepeat()}). */
    public RepeatRule getRepeatDays() {
        return repeat;
    }

    /** The time of day as "HH:mm". */
    public String getTimeText(Context context) {
        return ReminderTimeUtils.formatTime(context, timeOn(Calendar.getInstance()));
    }

    /** The time text (EventReporter's name for {@link #getTimeText(Context)}). */
    public String format(Context context) {
        return getTimeText(context);
    }

    /** Milliseconds from now to the next firing, or -1 when a one-off reminder's time has passed. */
    public long getNextAlarmDelay() {
        Calendar target = Calendar.getInstance();
        target.clear();
        target.set(year, month - 1, day, hour, minute, 0);
        return ReminderTimeUtils.computeNextAlarmDelay(repeat, Calendar.getInstance(), target);
    }

    /** The next firing as epoch milliseconds, or -1 when there is none. */
    public long getNextAlarmTime() {
        long delay = getNextAlarmDelay();
        return delay == -1 ? -1 : System.currentTimeMillis() + delay;
    }

    private Calendar timeOn(Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, minute);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlarmConfig && ((AlarmConfig) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
