/*
 * Keeps reminders in a ConcurrentHashMap cache backed by ReminderDatabase and arms one
 * AlarmManager broadcast for each enabled reminder. start queues a single background task that
 * seeds a disabled 20:00 reminder when none exist and then re-arms every enabled one. saveReminder
 * and removeReminder write to both the database and the cache and register or cancel the alarm.
 * getAllReminders fills the cache from the database whenever it finds the cache empty.
 * registerAlarm and unregisterAlarm build the same intent and request code, so a cancel matches
 * the earlier schedule.
 */
package com.cytarel.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cytarel.reminder.db.ReminderDatabase;
import com.cytarel.reminder.db.ReminderUris;
import com.part7.App;
import com.snail.utilsdk.LogUtil;
import com.walk.steps.mm.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AlarmConfig;
import unnamed.RepeatRule;
import unnamed.ThreadUtil;

public class ReminderManager {

    /**
     * Taken from the application object when the singleton is built, so the manager never holds an
     * activity.
     */
    private Context context = App.getInstance().getApplicationContext();

    /**
     * Cache keyed by reminder id; getAllReminders treats an empty map as "not loaded yet".
     */
    private ConcurrentHashMap<Long, AlarmConfig> reminders = new ConcurrentHashMap<>(5);
    /**
     * Set on the calling thread right after the task is queued, so later calls return at once even
     * if the task has not run yet.
     */
    private volatile boolean started;


    private ReminderManager() {

    }

    public static ReminderManager getInstance() {
        return InstanceHolder.instance;
    }

    public void start() {
        if (started) return;

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // add initial reminder.
                addDefaultReminder(context);
                rescheduleAll();        // reschedule all alarm.
            }
        });

        started = true;
    }

    private void rescheduleAll() {
        // Loads from the database if the cache is empty. Disabled reminders are left unarmed here,
        // while saveReminder actively cancels them.
        List<AlarmConfig> reminders = getAllReminders();

        for (AlarmConfig reminder : reminders) {
            if (reminder.isEnabled()) {
                registerAlarm(this.context, reminder);
            }
        }
    }

    public void saveReminder(AlarmConfig reminder) {
        // Presence in the cache, not in the database, chooses update over insert, so a reminder
        // fresh from createReminder is inserted.
        if (reminders.containsKey(reminder.getId())) {
            ReminderDatabase.getInstance().update(reminder);
        } else {
            ReminderDatabase.getInstance().insert(reminder);
        }

        reminders.put(reminder.getId(), reminder);

        // AlarmManager replaces an alarm set with an equal PendingIntent, so saving again moves
        // the existing alarm instead of adding a second one.
        if (reminder.isEnabled()) {
            registerAlarm(this.context, reminder);
        } else {
            unregisterAlarm(context, reminder);
        }

    }

    public void removeReminder(long id) {
        // Unknown ids return without touching the database. Disabled reminders skip the cancel and
        // go straight to deletion.
        AlarmConfig reminder = reminders.remove(id);
        if (reminder == null) return;

        if (reminder.isEnabled()) {
            unregisterAlarm(context, reminder);
        }

        ReminderDatabase.getInstance().delete(id);
    }

    public AlarmConfig getReminder(long id) {
        return reminders.get(id);
    }

    public List<AlarmConfig> getAllReminders() {
        List<AlarmConfig> result;
        // A non-empty cache returns a new list of its values in no fixed order. Otherwise the
        // database list itself is returned, with null entries kept in the list but left out of the
        // cache. While the database is empty as well, every call queries it again.
        if (this.reminders.size() > 0) {
            result = new ArrayList<>(this.reminders.values());
        } else {
            result = ReminderDatabase.getInstance().queryAll();
            for (AlarmConfig item : result) {
                if (item == null) continue;
                reminders.put(item.getId(), item);
            }
        }
        return result;
    }

    public List<AlarmConfig> getSortedReminders() {
        List<AlarmConfig> list = getAllReminders();

        // Both calendars start from the current date, so only hour and minute decide the order and
        // the stored year, month and day are ignored. Example: 07:30 sorts before 20:00 whatever
        // their dates.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareReminderTimes((AlarmConfig) o1, (AlarmConfig) o2);
            }

            public int compareReminderTimes(AlarmConfig reminder1, AlarmConfig reminder2) {
                Calendar calendar1 = Calendar.getInstance();

                calendar1.set(Calendar.HOUR_OF_DAY, reminder1.getHour());
                calendar1.set(Calendar.MINUTE, reminder1.getMinute());
                calendar1.set(Calendar.SECOND, 0);
                calendar1.set(Calendar.MILLISECOND, 0);

                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(Calendar.HOUR_OF_DAY, reminder2.getHour());
                calendar2.set(Calendar.MINUTE, reminder2.getMinute());
                calendar2.set(Calendar.SECOND, 0);
                calendar2.set(Calendar.MILLISECOND, 0);

                return calendar1.compareTo(calendar2);
            }
        });

        return list;
    }

    private void addDefaultReminder(Context context) {
        List<AlarmConfig> all = getAllReminders();
        // Any existing reminder, enabled or not, prevents the default from being added.
        if (all.size() > 0) return;

        AlarmConfig alarm = createReminder(context, null);
        // The default is set to 20:00 and disabled, so saveReminder inserts it and cancels an
        // alarm rather than arming one.
        alarm.setHour(20);
        alarm.setMinute(0);
        alarm.setEnabled(false);
        saveReminder(alarm);
    }

    public static AlarmConfig createReminder(Context context, Calendar now) {
        if (now == null) now = Calendar.getInstance();

        AlarmConfig alarm = new AlarmConfig();

        // cd is the same object as now, so a caller-supplied calendar is moved forward 20 minutes
        // as well.
        Calendar cd = now;
        cd.add(Calendar.MINUTE, 20);

        alarm.setId(System.currentTimeMillis());
        // The fields come from a moment 20 minutes ahead, which can roll the date. From 23:50 on
        // December 31 the reminder gets 00:10 on January 1 of the next year, with month stored as
        // 1 because Calendar.MONTH counts from 0.
        alarm.setMonth(cd.get(Calendar.MONTH) + 1);
        alarm.setDay(cd.get(Calendar.DAY_OF_MONTH));
        alarm.setYear(cd.get(Calendar.YEAR));
        alarm.setLabel(context.getResources().getString(R.string.reminder_item_label_custom));
        alarm.setHour(cd.get(Calendar.HOUR_OF_DAY));
        alarm.setMinute(cd.get(Calendar.MINUTE));
        RepeatRule repeatRule = new RepeatRule(127);
        alarm.setRepeat(repeatRule);
        alarm.setType(1);
        alarm.setEnabled(true);

        return alarm;
    }

    public static void registerAlarm(Context context, AlarmConfig reminder) {

        // The delay is taken before the clock is read, so the trigger never lands a few ms before
        // the reminder's minute (the receiver would then re-arm the same minute).
        long time = reminder.getNextAlarmDelay() + System.currentTimeMillis();

        Intent intent = buildAlarmIntent(context, reminder.getId());

        // The request code is reminder.hashCode(); unregisterAlarm must use the same value and
        // intent to find this PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(context,
                reminder.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // setExactAndAllowWhileIdle fires even in Doze on M and later. setExact is used from
            // KitKat, where plain set became inexact, and plain set is exact below KitKat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, time, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, time, pi);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.isDebug()) {
                LogUtil.d("Reminder", "setAlarm error: " + e);
            }
            return;
        }
        if (LogUtil.isDebug()) {
            LogUtil.d("Reminder", String.format("setAlarm success: id=%d time=%d", reminder.getId(), time));
        }
    }

    public static void unregisterAlarm(Context context, AlarmConfig reminder) {

        Intent intent = buildAlarmIntent(context, reminder.getId());
        // The same intent and request code as registerAlarm let cancel target the alarm armed
        // there.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                reminder.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            am.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.isDebug()) {
                LogUtil.d("Reminder", "unRegisterAlarm error: ");
            }
        }

        if (LogUtil.isDebug()) {
            LogUtil.d("Reminder", String.format("unRegisterAlarm success: %d", reminder.getId()));
        }

    }

    private static Intent buildAlarmIntent(Context context, long id) {
        // The data URI carries the reminder id. Intent matching compares data but not extras, so
        // the URI keeps each reminder's PendingIntent distinct, while the extra hands the id to
        // the receiver.
        Intent intent = new Intent(context, AlarmReceiver1.class)
                .setData(ReminderUris.buildReminderUri(id));
        intent.setAction(AlarmReceiver1.keys.getAlarmReceivedAction());
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addCategory(AlarmReceiver1.keys.getAlarmManagerAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra(AlarmReceiver1.keys.getAlarmIdExtra(), id);
        return intent;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final ReminderManager instance = new ReminderManager();
    }
}
