package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import com.cytarel.reminder.ReminderDays;
import com.walk.steps.mm.R;

import java.util.Calendar;

/**
 * A reminder's repeat days as a 7-bit mask: bit 0 is Monday ... bit 6 Sunday, the rows of
 * {@link ReminderDays#DAYS}. 0 means the reminder fires once.
 */
public class RepeatRule {

    private int value;

    public RepeatRule(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isRepeating() {
        return value != 0;
    }

    /** Row index 0 (Monday) to 6 (Sunday). */
    public boolean isDaySelected(int row) {
        return (value & (1 << row)) != 0;
    }

    public boolean isRepeatDay(Calendar day) {
        return isDaySelected(rowOf(day));
    }

    /** Days from {@code day} to the next repeat day: 0 when {@code day} is one, 0 when none is set. */
    public int daysUntilNextRepeat(Calendar day) {
        int row = rowOf(day);
        for (int i = 0; i < 7; i++) {
            if (isDaySelected((row + i) % 7)) {
                return i;
            }
        }
        return 0;
    }

    /** The selected days' names, short or long, or "every day" / "once". */
    public String getDescription(Context context, boolean abbreviated) {
        if ((value & 127) == 127) {
            return context.getString(R.string.reminder_repeat_every_day);
        }
        if (!isRepeating()) {
            return context.getString(R.string.reminder_repeat_once);
        }
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < 7; row++) {
            if (isDaySelected(row)) {
                if (text.length() > 0) text.append(", ");
                text.append(DateUtils.getDayOfWeekString(row == 6 ? Calendar.SUNDAY : row + 2,
                        abbreviated ? DateUtils.LENGTH_SHORT : DateUtils.LENGTH_LONG));
            }
        }
        return text.toString();
    }

    /**
     * The selected days joined by {@code separator}: their {@link ReminderDays#DAYS} names, or with
     * {@code names} false their numbers 1 (Monday) to 7 (Sunday).
     */
    public String join(boolean names, String separator) {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < 7; row++) {
            if (isDaySelected(row)) {
                if (text.length() > 0) text.append(separator);
                text.append(names ? ReminderDays.DAYS[row] : String.valueOf(row + 1));
            }
        }
        return text.toString();
    }

    /** Calendar.MONDAY is row 0, Calendar.SUNDAY row 6. */
    private static int rowOf(Calendar day) {
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }
}
