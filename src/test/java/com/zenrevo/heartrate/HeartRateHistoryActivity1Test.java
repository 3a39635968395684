/*
 * Exercises the heart-rate history, result and monitor screens against the shared
 * HeartRateRepository. The save helper stores a measurement with a minimum five below and a
 * maximum five above its rate. It then runs the main looper until the repository's callback hands
 * back the new row id, kept in ids in save order. The first test lists today's rows, opens a
 * result screen by id and deletes through the toolbar's confirm dialog. The second feeds synthetic
 * camera frames to the monitor until it starts the result screen, then reads the saved row back by
 * id.
 */
package com.zenrevo.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltania.db.HeartRate;
import com.raltania.db.HeartRateRepository;
import com.walk.steps.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

/**
 * A measurement is saved as its rate; the history lists the selected day's saved measurements,
 * newest first; one deleted from its result screen leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateHistoryActivity1Test {

    /**
     * Row ids from save, in save order; index 1 is the second measurement saved.
     */
    private final List<Long> ids = new ArrayList<>();

    private void save(Calendar at, int bpm) {
        int before = ids.size();
        HeartRateRepository.INSTANCE.addHeartRate(at, bpm, bpm - 5, bpm + 5, "", id -> {
            ids.add(id);
            return Unit.INSTANCE;
        });
        long end = System.currentTimeMillis() + 5000;
        // Runs queued main-thread tasks until the callback adds an id or five seconds pass; the
        // assertion then fails if none arrived.
        while (ids.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, ids.size());
    }

    private static Calendar today(int hour) {
        // Keeps today's date and the current seconds and milliseconds; only the hour and minute
        // are set.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    @Test
    public void listsTheDaysMeasurementsAndDeletingOneRemovesIt() {
        // Hours 0 and 1 keep both rows on today whenever the test runs.
        save(today(0), 72);
        save(today(1), 120);
        Calendar yesterday = today(1);
        yesterday.add(Calendar.DATE, -1);
        save(yesterday, 95);

        ActivityController<HeartRateHistoryActivity1> history =
                Robolectric.buildActivity(HeartRateHistoryActivity1.class).setup();
        RecyclerView list = history.get().findViewById(R.id.recycle_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Yesterday's 95 bpm row is left out, so two rows remain.
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // Newest first: the 1:00 row at 120 comes before the 0:00 row at 72.
        assertEquals("120", ((TextView) row.itemView.findViewById(R.id.txt_value)).getText().toString());

        // the result screen opened from the history row deletes the 120 bpm measurement through
        // its toolbar's delete item and the confirm dialog; "No" keeps it
        HeartRateResultActivity1.Launcher.start(history.get(), ids.get(1), true);
        Intent open = shadowOf(history.get()).getNextStartedActivity();
        HeartRateResultActivity1 result =
                Robolectric.buildActivity(HeartRateResultActivity1.class, open).setup().get();
        tapDeleteAndAnswer(result, R.id.btn_cancel);
        assertFalse(result.isFinishing());
        tapDeleteAndAnswer(result, R.id.btn_yes);
        assertTrue(result.isFinishing());

        // After pausing and resuming, the history holds one row fewer, so the deleted row is gone.
        history.pause().resume();
        assertEquals(1, adapter.getItemCount());
        adapter.bindViewHolder(row, 0);
        assertEquals("72", ((TextView) row.itemView.findViewById(R.id.txt_value)).getText().toString());
    }

    private static void tapDeleteAndAnswer(HeartRateResultActivity1 result, int answer) {
        // The toolbar's third child holds its right-side items, and the first of these must be the
        // delete text.
        ViewGroup rightViews = (ViewGroup) ((ViewGroup) result.findViewById(R.id.toolbar)).getChildAt(2);
        assertEquals(result.getString(R.string.heart_rate_delete),
                ((TextView) rightViews.getChildAt(0)).getText().toString());
        rightViews.getChildAt(0).performClick();
        // The latest dialog is the confirm dialog the delete tap opened; answer is the id of the
        // button to press.
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
    }

    /**
     * Camera frames whose red level dips 72 times a minute give a result near 72 bpm, saved as the
     * rate between its minimum and maximum and shown on the result screen. The monitor's clock is
     * Robolectric's (its class is instrumented), so a minute of frames runs at once.
     */
    @Test
    @Config(instrumentedPackages = "com.zenrevo.heartrate.HeartRateMonitorActivity1")
    public void measuredRateIsSavedAndShownAsTheRate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<HeartRateMonitorActivity1> monitor =
                Robolectric.buildActivity(HeartRateMonitorActivity1.class).setup();
        monitor.get().onAction(); // the first visit's guide is closed
        monitor.get().findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView countdown = monitor.get().findViewById(R.id.txt_count_down);
        assertTrue(countdown.isShown());
        assertEquals("3", countdown.getText().toString());
        // 3100 ms lets the three-second countdown run out, after which the monitor view shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(monitor.get().findViewById(R.id.monitor_layout).isShown());

        // The camera field is private, so reflection reads the Camera the monitor opened in order
        // to drive its shadow.
        Field field = HeartRateMonitorActivity1.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(monitor.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        Intent open = null;
        long before = SystemClock.uptimeMillis();
        // At most 1200 frames of 50 ms, a minute of clock time; the loop stops as soon as the
        // monitor starts another screen.
        for (int frames = 0; open == null && frames < 1200; frames++) {
            // a frame each 50 ms; the red level dips on each beat of the monitor's clock
            long now = SystemClock.uptimeMillis();
            // now * 72 / 60000 counts beats at 72 a minute, one each 833 ms; a frame dips when
            // that count rose since the last frame, so about every 17th frame (833 / 50) dips.
            boolean dip = now * 72 / 60000 > before * 72 / 60000;
            before = now;
            // width × height × 3 / 2 bytes: a luma plane of width × height followed by half as
            // many chroma bytes, the NV21 preview layout.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            // Only the luma plane changes, 196 on a beat and 214 otherwise; the chroma bytes are
            // all 128.
            Arrays.fill(frame, 0, size.width * size.height, (byte) (dip ? 196 : 214));
            Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
            shadowOf(camera).invokePreviewCallback(frame);
            // Advances the main looper's clock by one frame, which is also the monitor's clock, so
            // its timing sees 50 ms pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            open = shadowOf(monitor.get()).getNextStartedActivity();
        }
        long id = open.getLongExtra("extra_db_id", 0);
        HeartRate saved = HeartRateRepository.INSTANCE.getHeartRate(id);
        assertTrue(saved.getHeartRate() + " bpm", Math.abs(saved.getHeartRate() - 72) <= 8);
        assertTrue(saved.getMinRate() <= saved.getHeartRate() && saved.getHeartRate() <= saved.getMaxRate());

        HeartRateResultActivity1 result =
                Robolectric.buildActivity(HeartRateResultActivity1.class, open).setup().get();
        assertEquals(String.valueOf(saved.getHeartRate()),
                ((TextView) result.findViewById(R.id.txt_rate_value)).getText().toString());
        // opened from the monitor, the result offers no delete item
        assertEquals(0, ((ViewGroup) ((ViewGroup) result.findViewById(R.id.toolbar)).getChildAt(2)).getChildCount());
    }
}
