/*
 * Maps each UserInfo to a row of user_info and back. toValues builds the column values for a
 * write, and read rebuilds an entity from a cursor row by column position. getKey and setKey give
 * EntityDao access to the id.
 */
package com.raltania.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

/** Maps {@link UserInfo} to the table "user_info". */
public class UserInfoDao extends EntityDao<UserInfo> {

    /** The columns a query can filter or order on. */
    public static class Properties {
        /**
         * Each name must match a column declared in the constructor's table definition exactly.
         */
        public static final Property CreateYear = new Property("createYear");
        public static final Property CreateMonth = new Property("createMonth");
        public static final Property CreateDate = new Property("createDate");
        public static final Property LogDate = new Property("logDate");
    }

    UserInfoDao() {
        // The id column is not in this list. Its order is the one read relies on for positions 1
        // to 7.
        super("user_info", "createYear INTEGER, createMonth INTEGER, createDate INTEGER, logDate INTEGER, height REAL, weight REAL, bmi REAL");
    }

    @Override
    ContentValues toValues(UserInfo e) {
        ContentValues v = new ContentValues();
        v.put("createYear", e.getCreateYear());
        v.put("createMonth", e.getCreateMonth());
        v.put("createDate", e.getCreateDate());
        // Dates are stored as epoch milliseconds in an INTEGER column, so a Date of 1000 ms is
        // stored as 1000. A null Date stores NULL.
        v.put("logDate", e.getLogDate() == null ? null : e.getLogDate().getTime());
        v.put("height", e.getHeight());
        v.put("weight", e.getWeight());
        v.put("bmi", e.getBmi());
        return v;
    }

    @Override
    UserInfo read(Cursor c) {
        // Reads by position: index 0 is taken as the id and 1 to 7 follow the constructor's column
        // order. Adding or reordering a column there means changing these indices too.
        UserInfo e = new UserInfo();
        e.setId(c.getLong(0));
        e.setCreateYear(c.getInt(1));
        e.setCreateMonth(c.getInt(2));
        e.setCreateDate(c.getInt(3));
        // isNull is checked first, so a NULL column comes back as a null Date rather than whatever
        // getLong gives for NULL.
        e.setLogDate(c.isNull(4) ? null : new Date(c.getLong(4)));
        e.setHeight(c.getFloat(5));
        e.setWeight(c.getFloat(6));
        e.setBmi(c.getFloat(7));
        return e;
    }

    @Override
    Long getKey(UserInfo e) {
        return e.getId();
    }

    @Override
    void setKey(UserInfo e, long key) {
        e.setId(key);
    }
}
