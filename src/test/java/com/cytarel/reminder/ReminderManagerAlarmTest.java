/*
 * Checks the reminder path end to end under Robolectric. createReminder and saveReminder put an
 * exact alarm on the shadow AlarmManager. The helper fire hands the matching saved alarm intent to
 * AlarmReceiver1 and returns the single notification it posts, and sending that notification's
 * content intent starts MainActivity1. Before each test, the process-wide ReminderManager is
 * pointed at that test's Application by reflection. One test clears the manager's in-memory
 * reminder map and reruns onCreate, then expects the alarm still to notify. Another expects app
 * start to schedule the local push message whose tap opens the questionnaire.
 */
package com.cytarel.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cytarel.push.local.LocalMsgManager;
import com.cytarel.push.local.LocalMsgReceiver1;
import com.snail.utilsdk.CountStorage;
import com.walk.steps.mm.R;
import com.zenrevo.main.MainActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import unnamed.AlarmConfig;

/**
 * A reminder saved through ReminderManager gets its exact alarm at its next repeat time; fired
 * alarms notify, and a notification's tap opens the main screen. The app's start readies the
 * reminders and the local push message.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderManagerAlarmTest {

    /** ReminderManager is process-wide and outlives each test's Application: point it at this test's. */
    @Before
    public void useThisTestsApp() throws Exception {
        // The field is private, so it is reached by reflection; the name must match
        // ReminderManager's field or getDeclaredField throws NoSuchFieldException.
        Field context = ReminderManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(ReminderManager.getInstance(), RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedReminderIsScheduledAtItsNextFiring() {
        Context context = RuntimeEnvironment.getApplication();
        // Taken before the reminder is made, so the time window below is measured from a moment no
        // later than the one createReminder saw.
        long start = System.currentTimeMillis();
        // a new reminder: 20 minutes from now, every day
        AlarmConfig reminder = ReminderManager.createReminder(context, Calendar.getInstance());

        ReminderManager.getInstance().saveReminder(reminder);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        long at = alarm.getTriggerAtMs();
        // The window runs from 18 minutes to 20 minutes and one second after start, so a trigger
        // up to two minutes early or one second late still passes.
        assertTrue(at > start + 18 * 60_000L && at <= start + 20 * 60_000L + 1000);
        Calendar fires = Calendar.getInstance();
        fires.setTimeInMillis(at);
        // Read back in the local time zone, the trigger must land on the reminder's own hour and
        // minute, not just near now plus 20 minutes.
        assertEquals(reminder.hour, fires.get(Calendar.HOUR_OF_DAY));
        assertEquals(reminder.minute, fires.get(Calendar.MINUTE));
        // The pending intent must target AlarmReceiver1, the same receiver the helper fire calls
        // directly.
        assertEquals(AlarmReceiver1.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void reminderNotificationTapOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmConfig reminder = ReminderManager.createReminder(app, Calendar.getInstance());
        ReminderManager.getInstance().saveReminder(reminder);

        Notification shown = fire(app, reminder);
        // send runs the PendingIntent; idling the main looper lets the activity start it causes be
        // recorded before getNextStartedActivity reads it.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity1.class.getName(), started.getComponent().getClassName());
        // A reminder tap opens the main screen without flag_open_questionnaire, the extra the
        // local message's tap sets in the last test.
        assertFalse(started.hasExtra("flag_open_questionnaire"));
    }

    @Test
    public void alarmInANewProcessStillNotifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmConfig reminder = ReminderManager.createReminder(app, Calendar.getInstance());
        ReminderManager.getInstance().saveReminder(reminder);
        // The process ends: the cache is gone, the database stays; the app starts again.
        Field cache = ReminderManager.class.getDeclaredField("reminders");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(ReminderManager.getInstance())).clear();
        // Calling onCreate directly replays app start on the same Application, the step expected
        // to ready the reminders again after the map was emptied.
        app.onCreate();

        assertNotNull(fire(app, reminder));
    }

    @Test
    public void appStartSchedulesTheLocalMessageThatOpensTheQuestionnaire() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // LocalMsgManager is process-wide: give it this install's empty store, then start the app.
        Field store = LocalMsgManager.class.getDeclaredField("store");
        store.setAccessible(true);
        // A fresh CountStorage named local_push on this test's Application replaces whatever store
        // the process-wide manager held from an earlier test.
        store.set(LocalMsgManager.Companion.getInstance(), new CountStorage(app, "local_push"));
        app.onCreate();

        // After one start the id set under key_msg_ids is exactly {"1"}, read through a second
        // CountStorage with the same name rather than through the manager.
        assertEquals(Collections.singleton("1"), new CountStorage(app, "local_push").getStringSet("key_msg_ids", null));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalMsgReceiver1.class.getName(), fired.getComponent().getClassName());
        // The receiver is called directly with the saved intent, in place of the system delivering
        // the alarm.
        new LocalMsgReceiver1().onReceive(app, fired);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification's text lives in a custom contentView, so it is read by applying that
        // view against the app and finding notification_text.
        TextView text = shown.contentView.apply(app, null).findViewById(R.id.notification_text);
        assertEquals("Come back for your walk", text.getText().toString());
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("flag_open_questionnaire", false));
    }

    /** Sends the reminder's alarm as AlarmManager would; returns the one notification it posts. */
    private static Notification fire(Application app, AlarmConfig reminder) {
        // Scans every scheduled alarm and keeps the last whose alarm-id extra equals the
        // reminder's id, with 0 read when the extra is absent.
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(am).getScheduledAlarms()) {
            Intent saved = shadowOf(scheduled.operation).getSavedIntent();
            if (saved.getLongExtra(AlarmReceiver1.keys.getAlarmIdExtra(), 0) == reminder.getId()) alarm = saved;
        }
        new AlarmReceiver1().onReceive(app, alarm);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must exist in the whole shadow NotificationManager, so any
        // other post earlier in the same test also fails here.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return shadowOf(nm).getAllNotifications().get(0);
    }
}
