package com.part7;

import com.cytarel.push.local.LocalMsgManager;
import com.cytarel.reminder.ReminderManager;
import com.quadavel.base.MainApp;
import com.quadavel.course.CourseDataManager;

import unnamed.AppDataManager;
import unnamed.EventBus;
import unnamed.TaskManager;

/**
 * The application. Once the main process is up it loads the course data and the plan rest timer,
 * readies the reminders and the local push message, which no screen starts by itself.
 */
public class App extends MainApp {

    public static App getInstance() {
        return (App) MainApp.getInstance();
    }

    @Override
    protected void onAppReady() {
        super.onAppReady();
        AppDataManager.init(this);
        TaskManager.getInstance().init(this);
        CourseDataManager.getInstance().init();
        // The reminders are cached before any alarm reaches AlarmReceiver1, then started as on boot.
        ReminderManager.getInstance().getAllReminders();
        ReminderManager.getInstance().start();
        LocalMsgManager.Companion.getInstance().start(this);
    }

    /** Google Fit has just been connected: the profile (height, weight) may have changed. */
    public static void onFitConnected() {
        EventBus.INSTANCE.post(5);
    }
}
