package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values that live only while the process runs (e.g. that the new-user red packet was just
 * collected). A key never set reads as null.
 */
public class TempDataStore {

    private static final Map<String, Object> sValues = new ConcurrentHashMap<>();

    public static void setTempValue(String key, Object value) {
        if (value == null) {
            sValues.remove(key);
        } else {
            sValues.put(key, value);
        }
    }

    public static Object tempValue(String key) {
        return sValues.get(key);
    }
}
