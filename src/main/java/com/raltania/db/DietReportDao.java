/*
 * Turns a DietReport into ContentValues for the diet_reports table and back from a cursor row.
 * read expects the row as _id followed by the columns in the order given to the constructor.
 * createSql declares the columns in that same order, so rows from SELECT * line up.
 */
package com.raltania.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

/** Maps {@link DietReport} to the table "diet_reports". */
public class DietReportDao extends EntityDao<DietReport> {

    /** The columns a query can filter or order on. */
    public static class Properties {
        public static final Property Year = new Property("year");
        public static final Property Month = new Property("month");
        public static final Property Day = new Property("day");
        public static final Property Type = new Property("type");
        public static final Property Valid = new Property("valid");
    }

    /**
     * The column list is also the CREATE TABLE body, so reordering it shifts the indexes read()
     * uses.
     */
    DietReportDao() {
        super("diet_reports", "year INTEGER, month INTEGER, day INTEGER, date INTEGER, type INTEGER, amount INTEGER, valid INTEGER");
    }

    @Override
    ContentValues toValues(DietReport e) {
        ContentValues v = new ContentValues();
        v.put("year", e.getYear());
        v.put("month", e.getMonth());
        v.put("day", e.getDay());
        // A null date is stored as SQL NULL, otherwise as epoch milliseconds.
        v.put("date", e.getDate() == null ? null : e.getDate().getTime());
        v.put("type", e.getType());
        v.put("amount", e.getAmount());
        // Booleans go in as 1/0, matching how Property.eq turns a Boolean into a query argument.
        v.put("valid", e.getValid() ? 1 : 0);
        return v;
    }

    @Override
    DietReport read(Cursor c) {
        DietReport e = new DietReport();
        e.setId(c.getLong(0));
        e.setYear(c.getInt(1));
        e.setMonth(c.getInt(2));
        e.setDay(c.getInt(3));
        // Index 4 is date; a NULL column comes back as a null Date rather than the epoch.
        e.setDate(c.isNull(4) ? null : new Date(c.getLong(4)));
        e.setType(c.getInt(5));
        e.setAmount(c.getInt(6));
        e.setValid(c.getInt(7) != 0);
        return e;
    }

    @Override
    Long getKey(DietReport e) {
        return e.getId();
    }

    @Override
    void setKey(DietReport e, long key) {
        e.setId(key);
    }
}
