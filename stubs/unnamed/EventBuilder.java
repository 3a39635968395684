package unnamed;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's event builder: it collects an event's values and, on send(),
 * writes the event with its name and values to the log (tag "Analytics") instead of uploading it.
 */
public class EventBuilder {

    static final String TAG = "Analytics";

    private final String name;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public EventBuilder(String name) {
        this.name = name;
    }

    public EventBuilder add(String key, int value) {
        values.put(key, value);
        return this;
    }

    public EventBuilder add(String key, long value) {
        values.put(key, value);
        return this;
    }

    public EventBuilder add(String key, float value) {
        values.put(key, value);
        return this;
    }

    public EventBuilder add(String key, boolean value) {
        values.put(key, value);
        return this;
    }

    public EventBuilder add(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /** The analytics SDK's other name for add. */
    public EventBuilder put(String key, Object value) {
        return add(key, value);
    }

    public void send() {
        Log.i(TAG, name + " " + values);
    }
}
