package com.part7;

import com.quadavel.base.MainApp;
import com.quadavel.course.CourseDataManager;

import unnamed.AppDataManager;
import unnamed.EventBus;
import unnamed.TaskManager;

/**
 * The application. Once the main process is up it loads the course data and the plan rest timer,
 * which no screen starts by itself.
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
    }

    /** Google Fit has just been connected: the profile (height, weight) may have changed. */
    public static void onFitConnected() {
        EventBus.INSTANCE.post(5);
    }
}
