/*
 * Checks that EventBus delivers a posted event only to listeners registered for its id. Recorder
 * listens on one id and stores the first argument of each event, or the id when no argument is
 * given. The main looper is idled before asserting because delivery waits on it. Both listeners
 * are unregistered in finally because the bus is a single shared instance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    static class Recorder implements EventListener {
        final int id;
        final List<Object> received = new ArrayList<>();

        Recorder(int id) {
            this.id = id;
        }

        @Override
        public int[] getEventIds() {
            return new int[]{id};
        }

        @Override
        public void onEvent(int event, Object... args) {
            // args[0] is stored when present, else the event id, so posting -1 on id 8 records -1.
            received.add(args.length > 0 ? args[0] : event);
        }
    }

    @Test
    public void postedEventReachesOnlyListenersOfItsId() {
        Recorder goal = new Recorder(8);
        Recorder other = new Recorder(12);
        EventBus.INSTANCE.register(goal);
        EventBus.INSTANCE.register(other);
        try {
            EventBus.INSTANCE.post(8, -1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, goal.received.size());
            assertEquals(-1, goal.received.get(0));
            assertEquals(0, other.received.size());
        } finally {
            EventBus.INSTANCE.unregister(goal);
            EventBus.INSTANCE.unregister(other);
        }
    }
}
