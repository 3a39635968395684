package com.cytarel.reminder.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadavel.base.MainApp;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlarmConfig;
import unnamed.RepeatRule;

/** The reminders, one row each, in the app's SQLite database "reminder.db". */
public class ReminderDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "reminders";
    private static final String[] COLUMNS = {"id", "year", "month", "day", "hour", "minute", "label", "type", "enabled", "repeat"};

    private static volatile ReminderDatabase instance;

    private ReminderDatabase(Context context) {
        super(context, "reminder.db", null, 1);
    }

    public static ReminderDatabase getInstance() {
        if (instance == null) {
            synchronized (ReminderDatabase.class) {
                if (instance == null) instance = new ReminderDatabase(MainApp.getAppContext());
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE reminders (id INTEGER PRIMARY KEY, year INTEGER, month INTEGER, day INTEGER,"
                + " hour INTEGER, minute INTEGER, label TEXT, type INTEGER, enabled INTEGER, repeat INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(AlarmConfig reminder) {
        getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(reminder), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(AlarmConfig reminder) {
        getWritableDatabase().update(TABLE, toValues(reminder), "id = ?", new String[]{String.valueOf(reminder.id)});
    }

    public void delete(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    public List<AlarmConfig> queryAll() {
        List<AlarmConfig> result = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                AlarmConfig reminder = new AlarmConfig();
                reminder.id = c.getLong(0);
                reminder.year = c.getInt(1);
                reminder.month = c.getInt(2);
                reminder.day = c.getInt(3);
                reminder.hour = c.getInt(4);
                reminder.minute = c.getInt(5);
                reminder.label = c.getString(6);
                reminder.type = c.getInt(7);
                reminder.enabled = c.getInt(8) != 0;
                reminder.repeat = new RepeatRule(c.getInt(9));
                result.add(reminder);
            }
        }
        return result;
    }

    private static ContentValues toValues(AlarmConfig reminder) {
        ContentValues values = new ContentValues();
        values.put("id", reminder.id);
        values.put("year", reminder.year);
        values.put("month", reminder.month);
        values.put("day", reminder.day);
        values.put("hour", reminder.hour);
        values.put("minute", reminder.minute);
        values.put("label", reminder.label);
        values.put("type", reminder.type);
        values.put("enabled", reminder.enabled ? 1 : 0);
        values.put("repeat", reminder.repeat == null ? 0 : reminder.repeat.getValue());
        return values;
    }
}
