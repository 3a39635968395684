/*
 * Checks TaskManager's rest cycle. checkCompletion starts a rest of at most REST_MILLIS that
 * counts down in real time, and skipRest ends it. Each of the two changes notifies the registered
 * PlanStateListener once. The listener is removed in finally because TaskManager is a shared
 * singleton.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Test
    public void restCountsDownAfterATrainingAndASkipEndsIt() throws InterruptedException {
        TaskManager tasks = TaskManager.getInstance();
        tasks.init(RuntimeEnvironment.getApplication());
        final int[] changes = {0};
        PlanStateListener listener = () -> changes[0]++;
        tasks.addListener(listener);
        try {
            tasks.checkCompletion();
            assertTrue(tasks.isResting());
            long first = tasks.getRestTimeLeft();
            assertTrue(first > 0 && first <= TaskManager.REST_MILLIS);
            // A 20 ms sleep is enough for getRestTimeLeft to drop, so the value follows the clock.
            Thread.sleep(20);
            assertTrue(tasks.getRestTimeLeft() < first);

            tasks.skipRest();
            assertFalse(tasks.isResting());
            assertEquals(0, tasks.getRestTimeLeft());
            // Two notifications: one when the rest starts and one for the skip.
            assertEquals(2, changes[0]);
        } finally {
            tasks.removeListener(listener);
        }
    }
}
