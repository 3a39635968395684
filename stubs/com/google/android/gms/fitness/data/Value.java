// Stand-in for the value of one field of a Google Fit data point.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;

public final class Value {
    private Object value;
    private final Map<String, Float> keyValues = new HashMap<>();

    public void setString(String v) {
        value = v;
    }

    public void setInt(int v) {
        value = v;
    }

    public void setFloat(float v) {
        value = v;
    }

    public void setActivity(String activity) {
        value = activity;
    }

    public void setKeyValue(String key, float v) {
        keyValues.put(key, v);
    }

    public Float getKeyValue(String key) {
        return keyValues.get(key);
    }

    /**
     * Google Fit throws IllegalStateException when the value is not in float format; this stub
     * converts any number and gives 0 otherwise, as asInt does.
     */
    public float asFloat() {
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public int asInt() {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public String toString() {
        return keyValues.isEmpty() ? String.valueOf(value) : keyValues.toString();
    }
}
