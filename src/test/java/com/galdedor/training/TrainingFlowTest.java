package com.galdedor.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadavel.complete.CompleteActivity1;
import com.quadavel.course.CourseActivity1;
import com.quadavel.course.CourseDataManager;
import com.raltania.db.DBCore;
import com.raltania.db.Report;
import com.raltania.db.ReportManager;
import com.snail.utilsdk.TickHelper;
import com.st.rewardsdk.controller.JiController;
import com.walk.steps.mm.R;
import com.zenrevo.media.view.FixedTextureVideoView1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.TrainingAction;

/**
 * Day 1 of the free course 1006 (Jumping Jacks 30 s, Squats x12, Push-ups x10, Plank 30 s), started
 * from the course screen and played through the ready, exercise and rest pages to the complete screen.
 * The host's media player takes each clip as 2 s long and the video view gets its surface once, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingFlowTest {

    private TrainingActivity1 player;

    /** The report store is a process-wide singleton that outlives each test: start and leave it empty. */
    @Before
    @After
    public void clearRecords() {
        DBCore.getInstance().getSession().getWritableDatabase().delete("reports", null, null);
    }

    private ActionPresenter page() {
        return ReflectionHelpers.getField(player, "actuator");
    }

    /**
     * Ends the exercise on the page: a repeat one as the media player completes its clip once a round.
     * The first repeat exercise is paused a round in: its count stands while the pause overlay is shown.
     */
    private void finishExercise(TrainingActionLayout layout, TrainingAction training) {
        if (!training.hasRepeat()) {
            layout.next.performClick();
            return;
        }
        // One 2 s clip after its preparation, then the rest of the rounds.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        String count = "2/" + training.getRepeatCount();
        assertEquals(count, layout.repeatTimer.getText().toString());
        if (training.getIndex() == 1) {
            layout.mTimerBtn.performClick();
            ShadowLooper.idleMainLooper(8000, TimeUnit.MILLISECONDS);
            assertEquals(count, layout.repeatTimer.getText().toString());
            player.findViewById(R.id.start_btn).performClick();
        }
        ShadowLooper.idleMainLooper(2000L * (training.getRepeatCount() - 1), TimeUnit.MILLISECONDS);
    }

    private static RestActionLayout rest(TrainingActionLayout layout) {
        android.view.ViewGroup root = (android.view.ViewGroup) layout.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof RestActionLayout) return (RestActionLayout) root.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aFreeDayPlaysToTheCompleteScreenWithOneRecordPerExercise() throws Exception {
        // The main screen sets up the coin store before any workout can be reached.
        JiController.getsInstance().init(RuntimeEnvironment.getApplication());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseActivity1.class)
                .putExtra(CourseDataManager.getCourseIdKey(), 1006);
        CourseActivity1 course = Robolectric.buildActivity(CourseActivity1.class, open).setup().get();
        course.findViewById(R.id.course_btn_start).performClick();
        Intent start = shadowOf(course).getNextStartedActivity();
        assertEquals(TrainingActivity1.class.getName(), start.getComponent().getClassName());

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<TrainingActivity1> shown = Robolectric.buildActivity(TrainingActivity1.class, start).create();
        // As created, before the host shows it: a full-screen application window, not a sub-window.
        WindowManager.LayoutParams window = shown.get().getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, window.type);
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        player = shown.start().postCreate(null).resume().visible().topActivityResumed(true).get();
        FixedTextureVideoView1 video = player.findViewById(com.st.core.R.id.video_view);
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 200);
        TrainingActionLayout layout = player.findViewById(R.id.training_timer_ly);
        List<TrainingAction> day = CourseDataManager.getInstance().findCourseItem(1006).getLessons().get(0).getTrainings();
        assertEquals("1/4", layout.fraction.getText().toString());
        // Paused and resumed early in the 10 s ready countdown: the countdown goes on to exercise 1.
        // It counts by the wall clock on the app's ticker thread, so the test waits it out.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        layout.performClick();
        player.findViewById(R.id.start_btn).performClick();
        Handler ticker = ReflectionHelpers.getField(TickHelper.getInstance(), "handler");
        for (int wait = 0; !(page() instanceof TrainingPagePresenter) && wait < 150; wait++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shadowOf(ticker.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page() instanceof TrainingPagePresenter);
        assertEquals(View.VISIBLE, layout.playTools.getVisibility());

        for (TrainingAction training : day) {
            finishExercise(layout, training);
            if (training.isLast()) break;
            RestActionLayout rest = rest(layout);
            assertEquals((training.getIndex() + 2) + "/4", rest.fraction.getText().toString());
            assertEquals(training.getNext().getTitle(), rest.nextName.getText().toString());
            page().onAction(ClickAction.Next);
            if (training.getIndex() == 1) {
                // Back from Push-ups to Squats and on again: Squats, recorded already, is not
                // recorded a second time.
                for (int wait = 0; !training.isSaved() && wait < 200; wait++) Thread.sleep(10);
                layout.previous.performClick();
                page().onAction(ClickAction.Next);
                layout.next.performClick();
                page().onAction(ClickAction.Next);
            }
        }

        assertTrue(player.isFinishing());
        Intent complete = shadowOf(player).getNextStartedActivity();
        assertEquals(CompleteActivity1.class.getName(), complete.getComponent().getClassName());
        assertEquals(4, complete.getIntExtra("exercise_times", 0));
        CompleteActivity1 done = Robolectric.buildActivity(CompleteActivity1.class, complete).setup().get();
        assertEquals("Day 1 completed", ((TextView) done.findViewById(R.id.day)).getText().toString());

        List<Report> records = ReportManager.INSTANCE.getTrainingsByDay(Calendar.getInstance());
        for (int wait = 0; records.size() < 4 && wait < 200; wait++) {
            Thread.sleep(10);
            records = ReportManager.INSTANCE.getTrainingsByDay(Calendar.getInstance());
        }
        Set<Integer> ids = new HashSet<>();
        for (Report record : records) {
            assertEquals(1006, record.getCategoryIndex());
            ids.add(record.getTrainingId());
        }
        assertEquals(4, records.size());
        assertEquals(4, ids.size());
    }
}
