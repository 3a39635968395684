package com.zenrevo.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltania.db.HeartRateRepository;
import com.walk.steps.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

/** The history lists the selected day's saved measurements, newest first; a deleted one leaves it. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateHistoryActivity1Test {

    private final List<Long> ids = new ArrayList<>();

    private void save(Calendar at, int bpm) {
        int before = ids.size();
        HeartRateRepository.INSTANCE.addHeartRate(at, bpm, bpm - 5, bpm + 5, "", id -> {
            ids.add(id);
            return Unit.INSTANCE;
        });
        long end = System.currentTimeMillis() + 5000;
        while (ids.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, ids.size());
    }

    private static Calendar today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    @Test
    public void listsTheDaysMeasurementsAndDeletingOneRemovesIt() {
        save(today(0), 72);
        save(today(1), 120);
        Calendar yesterday = today(1);
        yesterday.add(Calendar.DATE, -1);
        save(yesterday, 95);

        ActivityController<HeartRateHistoryActivity1> history =
                Robolectric.buildActivity(HeartRateHistoryActivity1.class).setup();
        RecyclerView list = history.get().findViewById(R.id.recycle_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("120", ((TextView) row.itemView.findViewById(R.id.txt_value)).getText().toString());

        // the result screen opened from the history row deletes the 120 bpm measurement
        HeartRateResultActivity1.Launcher.start(history.get(), ids.get(1), true);
        Intent open = shadowOf(history.get()).getNextStartedActivity();
        HeartRateResultActivity1 result =
                Robolectric.buildActivity(HeartRateResultActivity1.class, open).setup().get();
        new DeleteDialogConfirmListener(result, true).invoke(new View(result));
        assertTrue(result.isFinishing());

        history.pause().resume();
        assertEquals(1, adapter.getItemCount());
        adapter.bindViewHolder(row, 0);
        assertEquals("72", ((TextView) row.itemView.findViewById(R.id.txt_value)).getText().toString());
    }
}
