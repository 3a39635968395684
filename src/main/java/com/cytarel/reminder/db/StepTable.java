package com.cytarel.reminder.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.StepBean;

/**
 * The steps of each day, one row a day in "step.db", fed by the step service. Listeners hear of
 * every change of today's row.
 */
public class StepTable extends SQLiteOpenHelper {

    private static final String TABLE = "day_steps";
    private static volatile StepTable instance;

    private final List<StepDataListener> listeners = new CopyOnWriteArrayList<>();

    private StepTable(Context context) {
        super(context, "step.db", null, 1);
    }

    public static StepTable getInstance(Context context) {
        if (instance == null) {
            synchronized (StepTable.class) {
                if (instance == null) instance = new StepTable(context.getApplicationContext());
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE day_steps (date INTEGER PRIMARY KEY, steps INTEGER, congrats INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The day's record; a day with no steps reads as 0 steps. Never null. */
    public StepBean queryDayStep(Calendar day) {
        int date = dateOf(day);
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"steps", "congrats"},
                "date = ?", new String[]{String.valueOf(date)}, null, null, null)) {
            if (c.moveToFirst()) {
                return new StepBean(date, c.getInt(0), c.getInt(1));
            }
        }
        return new StepBean(date, 0, 0);
    }

    public StepBean getTodayRecord() {
        return queryDayStep(Calendar.getInstance());
    }

    /** Adds counted steps to today; the first steps of a day start its row (reset for listeners). */
    public synchronized void addSteps(int steps) {
        StepBean today = getTodayRecord();
        boolean newDay = !exists(today.date);
        today.steps += steps;
        save(today);
        notifyListeners(today, newDay, true);
    }

    /** Records whether today's goal congratulation was shown. */
    public synchronized void markCongratsShown(boolean shown) {
        StepBean today = getTodayRecord();
        today.congratsState = shown ? 1 : 0;
        save(today);
    }

    /** Tells the listeners today's record again, e.g. after the goal changed. */
    public void notifyChanged(boolean immediately) {
        notifyListeners(getTodayRecord(), false, immediately);
    }

    /** Registers the listener and tells it today's record at once, so a screen shows it on opening. */
    public void addListener(StepDataListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
        listener.onStepDataChanged(getTodayRecord(), false, true);
    }

    public void removeListener(StepDataListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(StepBean today, boolean reset, boolean immediately) {
        for (StepDataListener listener : listeners) {
            listener.onStepDataChanged(today, reset, immediately);
        }
    }

    private boolean exists(int date) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"date"},
                "date = ?", new String[]{String.valueOf(date)}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    private void save(StepBean bean) {
        ContentValues values = new ContentValues();
        values.put("date", bean.date);
        values.put("steps", bean.steps);
        values.put("congrats", bean.congratsState);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static int dateOf(Calendar day) {
        return day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Hears today's record after each change: reset when a new day's row started, immediately
     * for a change of today as it happens.
     */
    public interface StepDataListener {
        void onStepDataChanged(StepBean record, boolean reset, boolean immediately);
    }
}
