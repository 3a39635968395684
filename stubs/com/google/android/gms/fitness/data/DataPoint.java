// Stand-in for a Google Fit data point: a time or time span and one value per field.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource source;
    private final Map<Field, Value> values = new HashMap<>();
    private long startMs;
    private long endMs;

    private DataPoint(DataSource source) {
        this.source = source;
    }

    public static DataPoint create(DataSource source) {
        return new DataPoint(source);
    }

    public DataType getDataType() {
        return source.getDataType();
    }

    public DataPoint setTimestamp(long time, TimeUnit unit) {
        startMs = endMs = unit.toMillis(time);
        return this;
    }

    public DataPoint setTimeInterval(long start, long end, TimeUnit unit) {
        startMs = unit.toMillis(start);
        endMs = unit.toMillis(end);
        return this;
    }

    /**
     * Any field gets a fresh value here; Google Fit throws IllegalArgumentException for a field
     * outside the point's data type.
     */
    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) {
            value = new Value();
            values.put(field, value);
        }
        return value;
    }
}
