package unnamed;

/**
 * Stand-in for the analytics SDK's reporter base: events are written to the log by
 * {@link EventBuilder#send()}. A full event carries the event name under "event"; a simple one
 * only its values.
 */
public class BaseEventReporter {

    protected static EventBuilder createEvent(String name) {
        return new EventBuilder(name).add("event", name);
    }

    protected static EventBuilder createSimpleEvent(String name) {
        return new EventBuilder(name);
    }
}
