/*
 * Drives the questionnaire screen under Robolectric. It first checks the opening page: its title,
 * its first option, its count of children and the hidden back image, with confirm disabled. It
 * then answers each of nine pages by clicking the page's first option and confirming. It expects
 * the last confirm, labelled submit, to finish the activity with RESULT_OK. The helper page finds
 * a page's option column among the pager's built children by its position label, so the test does
 * not rely on the order in which the pager holds its pages.
 */
package com.cytarel.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.walk.steps.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The questionnaire shows its questions, and an answer on every page leads to submit. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivity1Test {

    @Test
    public void firstPageShowsQuestionAndAnsweringEveryPageSubmits() {
        QuestionnaireActivity1 activity = Robolectric.buildActivity(QuestionnaireActivity1.class).setup().get();
        ViewGroup pager = activity.findViewById(R.id.view_pager);
        Button confirm = activity.findViewById(R.id.btn_confirm);

        ViewGroup first = page(pager, 0);
        assertEquals(activity.getString(R.string.questionnaire_q0),
                ((TextView) first.findViewById(R.id.txt_title)).getText().toString());
        String[] answers = activity.getResources().getStringArray(R.array.questionnaire_a0);
        // The first option sits at child index 2 of the column, after two other children, and
        // carries the first entry of the answer array; the next check confirms the column holds
        // those two children plus one per answer.
        assertEquals(answers[0], ((CompoundButton) first.getChildAt(2)).getText().toString());
        assertEquals(2 + answers.length, first.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.img_back).getVisibility());
        assertFalse(confirm.isEnabled());

        // Pages 0 to 8: an answer enables confirm, and confirming moves on and disables it again
        // for the new page; on page 8 confirm is not clicked here but left for the submit check
        // below.
        for (int p = 0; p < 9; p++) {
            page(pager, p).getChildAt(2).performClick();
            assertTrue(confirm.isEnabled());
            if (p < 8) {
                confirm.performClick();
                assertFalse(confirm.isEnabled());
            }
        }
        assertEquals(activity.getString(R.string.submit), confirm.getText().toString());
        confirm.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    /** The page's option column, found by its "n." position text. */
    private static ViewGroup page(ViewGroup pager, int position) {
        // Only pages the pager has already built are searched; a page not built yet ends in an
        // AssertionError, never a null return.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup root = pager.getChildAt(i).findViewById(R.id.root);
            // Position 0 matches the label "1." and position 8 matches "9.".
            if (((TextView) root.findViewById(R.id.txt_position)).getText().toString().equals((position + 1) + ".")) {
                return root;
            }
        }
        throw new AssertionError("no page " + position);
    }
}
