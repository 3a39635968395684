/*
 * Checks that workouts recorded through TrainingAction show on ReportActivity's summary and in the
 * calendar history. It also checks that an empty history shows its empty layout, whose button
 * opens MainActivity1 on tab 0. The reports table is emptied before and after each test because
 * the DBCore singleton outlives it. The first test polls the store until both records appear
 * before it builds any screen.
 */
package com.cytarel.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadavel.course.CourseDataManager;
import com.raltania.db.DBCore;
import com.raltania.db.DateFormatter;
import com.raltania.db.ReportManager;
import com.walk.steps.mm.R;
import com.zenrevo.history.CalenderHistoryActivity1;
import com.zenrevo.main.MainActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import unnamed.TrainingAction;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /** The report store is a process-wide singleton that outlives each test: start and leave it empty. */
    @Before
    @After
    public void clearRecords() {
        // A null where clause and null arguments delete every row of the reports table.
        DBCore.getInstance().getSession().getWritableDatabase().delete("reports", null, null);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysRecordsShowInPlaceAndTheToolbarOpensTheirHistory() throws Exception {
        // Squats (6 kcal a set, 36 kcal with no body data) for 90 s and Push-ups (7, so 42) for
        // 45 s of course 1006's first day, recorded as the player records them.
        List<TrainingAction> day = CourseDataManager.getInstance().findCourseItem(1006).getLessons().get(0).getTrainings();
        // Both exercises end at the same now with starts 90 s and 45 s before it, so the recorded
        // durations are 90 and 45 seconds.
        long now = System.currentTimeMillis();
        day.get(1).setStartTime(now - 90_000);
        day.get(1).recordEnd(now);
        day.get(2).setStartTime(now - 45_000);
        day.get(2).recordEnd(now);
        // Polls every 10 ms at most 200 times, about two seconds, until today's records number
        // two; if they never do, the loop just ends and the asserts below fail.
        for (int wait = 0; ReportManager.INSTANCE.getTrainingsByDay(Calendar.getInstance()).size() < 2 && wait < 200; wait++) {
            Thread.sleep(10);
        }

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // Two exercises, 135 s being 90 + 45, and 78 kcal being 36 + 42 from the per-exercise
        // values given above.
        assertEquals("2节", text(report, R.id.tv_report_exercises_value));
        assertEquals(DateFormatter.formatDuration(135), text(report, R.id.tv_report_duration_value));
        assertEquals("78千卡", text(report, R.id.tv_report_kcal_value));

        // The recorded intent is replayed into a built CalenderHistoryActivity1, so the history
        // sees exactly the extras the report screen sent.
        report.findViewById(R.id.report_history).performClick();
        Intent history = shadowOf(report).getNextStartedActivity();
        assertEquals(CalenderHistoryActivity1.class.getName(), history.getComponent().getClassName());
        CalenderHistoryActivity1 rows = Robolectric.buildActivity(CalenderHistoryActivity1.class, history).setup().get();
        // Idling runs whatever the history posted to the main looper during setup before its
        // layouts and rows are read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, rows.findViewById(R.id.history_data_layout).getVisibility());
        RecyclerView list = rows.findViewById(R.id.recycle_view);
        assertEquals("Beginner Full Body(01)",
                ((TextView) list.getChildAt(0).findViewById(R.id.txt_status)).getText().toString());
    }

    @Test
    public void aHistoryWithNoRecordsShowsItsEmptyStateWhoseButtonOpensThePlanTab() {
        // Built without extras while the reports table is empty, so the data layout must be gone
        // and the empty layout shown.
        CalenderHistoryActivity1 history = Robolectric.buildActivity(CalenderHistoryActivity1.class).setup().get();
        assertEquals(View.GONE, history.findViewById(R.id.history_data_layout).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_layout).getVisibility());
        history.findViewById(R.id.img_go_exercise).performClick();
        Intent main = shadowOf(history).getNextStartedActivity();
        assertEquals(MainActivity1.class.getName(), main.getComponent().getClassName());
        // -1 is the default, so a missing MAIN_TAB extra fails rather than passing as tab 0.
        assertEquals(0, main.getIntExtra("MAIN_TAB", -1));
    }
}
