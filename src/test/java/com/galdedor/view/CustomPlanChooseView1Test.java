/*
 * Drives a CustomPlanChooseView1 inflated from the custom plan layout, with a listener that
 * records each reported choice as position=value fromEvent. The test sets the page type, taps one
 * option, and then checks three things: the restored saved answer, the number of options, and
 * which option ends up selected.
 */
package com.galdedor.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.walk.steps.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomPlanChooseView1Test {

    /** A saved answer comes back as not from the user; a tap moves the check and reports the index. */
    @Test
    public void restoresTheSavedAnswerThenReportsTaps() {
        CustomPlanChooseView1 view = (CustomPlanChooseView1) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.custom_plan_inner_button_pager, null);
        List<String> events = new ArrayList<>();
        view.setListener(new CustomPlanChooseView1.OnLevelChosenListener() {
            @Override
            public void onLevelChosen(View v, int viewPosition, int value, boolean fromEvent) {
                events.add(viewPosition + "=" + value + " " + fromEvent);
            }

            @Override
            public int getSavedValue(int viewPosition) {
                // Only position 2 has a saved answer, value 1; every other position returns -1.
                return viewPosition == 2 ? 1 : -1;
            }
        });
        view.setNeedsWeightHeight(true);
        // Setting position 2 as a week page makes the view restore getSavedValue(2), which is 1.
        // That restore is reported first, as "2=1 false", before any tap.
        view.setPageType(2, "week");
        ViewGroup options = view.findViewById(R.id.custom_plan_options);

        // Tapping the fourth option reports "2=3 true". The value is the option's index, and
        // fromEvent is true for a user tap.
        options.getChildAt(3).performClick();

        assertTrue(view.isWeek());
        assertFalse(view.isLevel());
        // A week page shows four options.
        assertEquals(4, options.getChildCount());
        assertEquals("[2=1 false, 2=3 true]", events.toString());
        // The check moves to the tapped option and leaves the restored option 1.
        assertTrue(options.getChildAt(3).isSelected());
        assertFalse(options.getChildAt(1).isSelected());
    }
}
