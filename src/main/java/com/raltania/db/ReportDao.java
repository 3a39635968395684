/*
 * Maps Report to the reports table. toValues fills the thirteen data columns by name for both
 * insert and update. read rebuilds a Report from a row that comes back as _id followed by the
 * constructor's columns in order; SELECT * returns them that way because createSql declares them
 * in that order. Properties names the columns callers can filter or sort on.
 */
package com.raltania.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

/** Maps {@link Report} to the table "reports". */
public class ReportDao extends EntityDao<Report> {

    /** The columns a query can filter or order on. */
    public static class Properties {
        public static final Property Year = new Property("year");
        public static final Property Month = new Property("month");
        public static final Property Day = new Property("day");
        /**
         * Date.eq takes a java.util.Date and compares its epoch milliseconds, so it only matches a
         * report stored with exactly the same instant.
         */
        public static final Property Date = new Property("date");
        public static final Property CategoryIndex = new Property("categoryIndex");
        public static final Property ScheduleId = new Property("scheduleId");
        public static final Property TrainingId = new Property("trainingId");
        /**
         * Recorded.eq(true) becomes recorded = ? with the argument "1".
         */
        public static final Property Recorded = new Property("recorded");
    }

    ReportDao() {
        super("reports", "year INTEGER, month INTEGER, day INTEGER, date INTEGER, categoryIndex INTEGER, scheduleId INTEGER, trainingId INTEGER, title TEXT, durationSeconds INTEGER, roundCount INTEGER, calories INTEGER, recorded INTEGER, remark TEXT");
    }

    @Override
    ContentValues toValues(Report e) {
        ContentValues v = new ContentValues();
        v.put("year", e.getYear());
        v.put("month", e.getMonth());
        v.put("day", e.getDay());
        v.put("date", e.getDate() == null ? null : e.getDate().getTime());
        v.put("categoryIndex", e.getCategoryIndex());
        v.put("scheduleId", e.getScheduleId());
        v.put("trainingId", e.getTrainingId());
        v.put("title", e.getTitle());
        v.put("durationSeconds", e.getDurationSeconds());
        v.put("roundCount", e.getRoundCount());
        v.put("calories", e.getCalories());
        v.put("recorded", e.getRecorded() ? 1 : 0);
        v.put("remark", e.getRemark());
        return v;
    }

    @Override
    Report read(Cursor c) {
        Report e = new Report();
        e.setId(c.getLong(0));
        e.setYear(c.getInt(1));
        e.setMonth(c.getInt(2));
        e.setDay(c.getInt(3));
        // Index 4 is date; NULL comes back as a null Date.
        e.setDate(c.isNull(4) ? null : new Date(c.getLong(4)));
        e.setCategoryIndex(c.getInt(5));
        e.setScheduleId(c.getInt(6));
        e.setTrainingId(c.getInt(7));
        // Title and remark are read with getString, so NULL columns give null strings.
        e.setTitle(c.getString(8));
        e.setDurationSeconds(c.getInt(9));
        e.setRoundCount(c.getInt(10));
        e.setCalories(c.getInt(11));
        // Any non-zero value reads as true.
        e.setRecorded(c.getInt(12) != 0);
        e.setRemark(c.getString(13));
        return e;
    }

    @Override
    Long getKey(Report e) {
        return e.getId();
    }

    @Override
    void setKey(Report e, long key) {
        e.setId(key);
    }
}
