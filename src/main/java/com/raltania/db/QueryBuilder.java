/*
 * Collects WHERE fragments and their arguments in two parallel lists, and ORDER BY terms in a
 * third. list() then builds one SELECT * over the DAO's table and converts each cursor row with
 * the DAO's read. Each condition carries exactly one placeholder and one argument, so the two
 * lists stay aligned by position.
 */
package com.raltania.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** A query on one entity's table: conditions joined by AND, optional ascending order. */
public class QueryBuilder<T> {

    private final SQLiteDatabase db;
    private final EntityDao<T> dao;
    private final List<String> where = new ArrayList<>();
    private final List<String> args = new ArrayList<>();
    private final List<String> order = new ArrayList<>();

    QueryBuilder(SQLiteDatabase db, EntityDao<T> dao) {
        this.db = db;
        this.dao = dao;
    }

    public QueryBuilder<T> where(Property.WhereCondition condition) {
        where.add(condition.sql);
        args.add(condition.arg);
        return this;
    }

    public QueryBuilder<T> orderAsc(Property property) {
        order.add(property.column + " ASC");
        return this;
    }

    /** The matching entities, in row order unless an order was given. */
    public List<T> list() {
        List<T> result = new ArrayList<>();
        // For example, where(Year.eq(2020)).where(Month.eq(1)).orderAsc(Day) gives SELECT * FROM
        // reports WHERE year = ? AND month = ? ORDER BY day ASC with the arguments "2020" and "1".
        // The try-with-resources block closes the cursor even when read throws.
        try (Cursor c = db.rawQuery("SELECT * FROM " + dao.table
                        + (where.isEmpty() ? "" : " WHERE " + TextUtils.join(" AND ", where))
                        + (order.isEmpty() ? "" : " ORDER BY " + TextUtils.join(", ", order)),
                args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                result.add(dao.read(c));
            }
        }
        return result;
    }

    /** The one matching entity, or null when none matches. */
    public T unique() {
        List<T> result = list();
        // More than one match raises an exception rather than picking the first row.
        if (result.size() > 1) {
            throw new IllegalStateException("Expected at most one " + dao.table + " row, found " + result.size());
        }
        return result.isEmpty() ? null : result.get(0);
    }
}
