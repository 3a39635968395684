package com.raltania.db;

import java.util.Date;

/** A column that a {@link QueryBuilder} can filter or order on. */
public class Property {

    final String column;

    Property(String column) {
        this.column = column;
    }

    /** The condition "column = value"; booleans are stored as 1/0 and dates as epoch milliseconds. */
    public WhereCondition eq(Object value) {
        Object arg = value;
        if (value instanceof Boolean) arg = (Boolean) value ? 1 : 0;
        else if (value instanceof Date) arg = ((Date) value).getTime();
        return new WhereCondition(column + " = ?", String.valueOf(arg));
    }

    /** One condition of a query: SQL with one parameter and its value. */
    public static class WhereCondition {
        final String sql;
        final String arg;

        WhereCondition(String sql, String arg) {
            this.sql = sql;
            this.arg = arg;
        }
    }
}
