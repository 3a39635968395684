package com.galdedor.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quadavel.complete.CompleteActivity1;
import com.quadavel.course.CourseDataManager;
import com.st.rewardsdk.controller.JiController;
import com.walk.steps.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.AppDataManager;
import unnamed.TrainingAction;

/** Day 1 of the shipped course 1006 (four actions) through the ready, exercise and rest pages. */
@RunWith(RobolectricTestRunner.class)
public class TrainingFlowTest {

    @Test
    public void skipMovesToTheNextActionAndTheLastEndsTheDay() {
        AppDataManager.init(RuntimeEnvironment.getApplication());
        CourseDataManager.getInstance().init();
        // The main screen sets up the coin store before any workout can be reached.
        JiController.getsInstance().init(RuntimeEnvironment.getApplication());
        List<TrainingAction> day = CourseDataManager.getInstance().findCourseItem(1006).getLessons().get(0).getTrainings();
        Intent intent = TrainingActivity1.createIntent(RuntimeEnvironment.getApplication(), day.get(0));
        TrainingActivity1 activity = Robolectric.buildActivity(TrainingActivity1.class, intent).setup().get();
        TrainingActionLayout layout = activity.findViewById(R.id.training_timer_ly);
        assertEquals("1/4", layout.fraction.getText().toString());

        // Skipping the ready countdown starts the first exercise; its next button goes on to the
        // rest before the second action.
        layout.readSkip.performClick();
        assertEquals(View.VISIBLE, layout.playTools.getVisibility());
        layout.next.performClick();
        RestActionLayout rest = null;
        android.view.ViewGroup root = (android.view.ViewGroup) layout.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof RestActionLayout) rest = (RestActionLayout) root.getChildAt(i);
        }
        assertEquals("2/4", rest.fraction.getText().toString());
        assertEquals(day.get(1).getTitle(), rest.nextName.getText().toString());

        // After the last action nothing follows: the day is over and the complete screen opens.
        activity.finishStep(day.get(3));
        assertTrue(activity.isFinishing());
        assertEquals(CompleteActivity1.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
