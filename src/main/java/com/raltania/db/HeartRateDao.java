/*
 * Converts HeartRate objects to rows of heart_rates and back. toValues writes the eight data
 * columns by name, and read takes them by position with _id at index 0. The constructor's column
 * order and read's indexes must therefore agree.
 */
package com.raltania.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

/** Maps {@link HeartRate} to the table "heart_rates". */
public class HeartRateDao extends EntityDao<HeartRate> {

    /** The columns a query can filter or order on. */
    public static class Properties {
        /**
         * Unlike the other DAOs' Properties, this one exposes _id, so a query can filter on or
         * order heart rates by their insertion id.
         */
        public static final Property Id = new Property("_id");
        public static final Property Year = new Property("year");
        public static final Property Month = new Property("month");
        public static final Property Day = new Property("day");
    }

    HeartRateDao() {
        super("heart_rates", "year INTEGER, month INTEGER, day INTEGER, heartRate INTEGER, minRate INTEGER, maxRate INTEGER, note TEXT, logDate INTEGER");
    }

    @Override
    ContentValues toValues(HeartRate e) {
        ContentValues v = new ContentValues();
        v.put("year", e.getYear());
        v.put("month", e.getMonth());
        v.put("day", e.getDay());
        v.put("heartRate", e.getHeartRate());
        v.put("minRate", e.getMinRate());
        v.put("maxRate", e.getMaxRate());
        // The note is nullable text; a null is stored as SQL NULL.
        v.put("note", e.getNote());
        v.put("logDate", e.getLogDate() == null ? null : e.getLogDate().getTime());
        return v;
    }

    @Override
    HeartRate read(Cursor c) {
        HeartRate e = new HeartRate();
        e.setId(c.getLong(0));
        e.setYear(c.getInt(1));
        e.setMonth(c.getInt(2));
        e.setDay(c.getInt(3));
        e.setHeartRate(c.getInt(4));
        e.setMinRate(c.getInt(5));
        e.setMaxRate(c.getInt(6));
        e.setNote(c.getString(7));
        // Index 8 is logDate; NULL maps back to a null Date, any other value is read as epoch
        // milliseconds.
        e.setLogDate(c.isNull(8) ? null : new Date(c.getLong(8)));
        return e;
    }

    @Override
    Long getKey(HeartRate e) {
        return e.getId();
    }

    @Override
    void setKey(HeartRate e, long key) {
        e.setId(key);
    }
}
