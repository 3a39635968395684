package unnamed;

import android.util.SparseArray;

/**
 * Slot-keyed cache of parsed A/B beans: each slot holds one bean, read back by its class.
 */
public class BeanCache {
    private static final BeanCache INSTANCE = new BeanCache();

    private final SparseArray<Object> beans = new SparseArray<>();

    public static BeanCache getInstance() {
        return INSTANCE;
    }

    /** The bean in the slot, or null when the slot is empty or holds another class. */
    public synchronized <T> T get(int slot, Class<T> type) {
        Object bean = beans.get(slot);
        return type.isInstance(bean) ? type.cast(bean) : null;
    }

    public synchronized void remove(int slot) {
        beans.remove(slot);
    }
}
