/*
 * Runs CountdownHelper on Robolectric's paused main looper, moving the clock by hand. This shows
 * what the TextView holds after each step, when the finish listener fires, and that cancel stops
 * the finish from ever arriving.
 */
package com.galdedor.widget;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountdownHelperTest {

    /** The heart-rate test's 3-second countdown shows 3, 2, 1 and then starts the measure once. */
    @Test
    public void countsDownInTheTextThenFinishesOnce() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // A 3000 ms total with a 1000 ms interval gives three visible ticks.
        CountdownHelper helper = new CountdownHelper(text, 3000, 1000);
        List<String> seen = new ArrayList<>();
        helper.setOnCountdownListener(() -> seen.add("finish"));

        helper.start();
        // idle runs the first posted tick without moving the clock, so the text already reads 3
        // before any interval passes.
        shadowOf(Looper.getMainLooper()).idle();
        seen.add(text.getText().toString());
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            seen.add(text.getText().toString());
        }

        // After the third 1000 ms step the listener has fired once, at 3000 ms. The text keeps its
        // last value, 1, instead of being cleared.
        assertEquals("[3, 2, 1, finish, 1]", seen.toString());
    }

    @Test
    public void cancelStopsTheFinish() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        CountdownHelper helper = new CountdownHelper(text, 3000, 1000);
        List<String> seen = new ArrayList<>();
        helper.setOnCountdownListener(() -> seen.add("finish"));

        helper.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Cancel comes after one tick; the extra 5000 ms that follow show that no pending callback
        // still reaches the listener.
        helper.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertEquals("[]", seen.toString());
    }
}
