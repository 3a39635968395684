package unnamed;

/**
 * A listener of {@link EventBus}: it receives each posted event whose id it lists.
 */
public interface EventListener {

    /** The event ids this listener is registered for. */
    int[] getEventIds();

    void onEvent(int id, Object... args);
}
