package com.cytarel.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import unnamed.AlarmConfig;

/** A reminder saved through ReminderManager gets its exact alarm at its next repeat time. */
@RunWith(RobolectricTestRunner.class)
public class ReminderManagerAlarmTest {

    @Test
    public void savedReminderIsScheduledAtItsNextFiring() {
        Context context = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis();
        // a new reminder: 20 minutes from now, every day
        AlarmConfig reminder = ReminderManager.createReminder(context, Calendar.getInstance());

        ReminderManager.getInstance().saveReminder(reminder);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        long at = alarm.getTriggerAtMs();
        assertTrue(at > start + 18 * 60_000L && at <= start + 20 * 60_000L + 1000);
        Calendar fires = Calendar.getInstance();
        fires.setTimeInMillis(at);
        assertEquals(reminder.hour, fires.get(Calendar.HOUR_OF_DAY));
        assertEquals(reminder.minute, fires.get(Calendar.MINUTE));
        assertEquals(AlarmReceiver1.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
