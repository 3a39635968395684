package com.raltania.db;

import android.content.ContentValues;
import android.database.Cursor;

/** How one entity type is kept: its table, and its conversion to and from a row. */
abstract class EntityDao<T> {

    final String table;
    final String columns;

    EntityDao(String table, String columns) {
        this.table = table;
        this.columns = columns;
    }

    String createSql() {
        return "CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")";
    }

    abstract ContentValues toValues(T entity);

    /** Reads a row selected as "_id, columns..." in declaration order. */
    abstract T read(Cursor cursor);

    abstract Long getKey(T entity);

    abstract void setKey(T entity, long key);
}
