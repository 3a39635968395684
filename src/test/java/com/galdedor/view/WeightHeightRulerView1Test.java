/*
 * Drags the height and weight rulers of a WeightHeightRulerView1 with synthetic touch events and
 * checks the picked values. It then saves them and reads back today's UserInfo through
 * ReportManager, including the BMI derived from the two values.
 */
package com.galdedor.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.raltania.db.ReportManager;
import com.raltania.db.UserInfo;
import com.walk.steps.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WeightHeightRulerView1Test {

    /**
     * Sends a down at fromX, one move halfway, and an up at toX, all at y 10 and within 20 ms, so
     * each ruler sees a single horizontal drag of toX minus fromX pixels.
     */
    private static void drag(View ruler, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void draggedValuesArePickedAndSavedAsTodaysRecord() {
        WeightHeightRulerView1 view = (WeightHeightRulerView1) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.weight_height_rulerview, null);
        // One ruler step is 10 dp in pixels. Drag distances are whole multiples of it, so they
        // land on whole values at any screen density.
        float unit = 10 * view.getResources().getDisplayMetrics().density;
        // dragging left by 5 units raises the height 170 -> 175; right by 10 lowers the weight 60 -> 50
        drag(view.findViewById(R.id.ruler_height), 500, 500 - 5 * unit);
        drag(view.findViewById(R.id.ruler_weight), 100, 100 + 10 * unit);
        assertEquals(175, view.getHeightCm());
        assertEquals(50, view.getWeightKg());

        // saveData writes today's record, which getLatestUserInfoOfDay with the current Calendar
        // reads back.
        view.saveData();
        UserInfo saved = ReportManager.INSTANCE.getLatestUserInfoOfDay(Calendar.getInstance());
        assertEquals(175f, saved.getHeight(), 0f);
        assertEquals(50f, saved.getWeight(), 0f);
        // BMI is weight in kg divided by height in metres squared: 50 / (1.75 × 1.75) ≈ 16.33.
        assertEquals(50f / (1.75f * 1.75f), saved.getBmi(), 0.001f);
    }
}
