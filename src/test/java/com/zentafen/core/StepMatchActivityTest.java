package com.zentafen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.st.rewardsdk.controller.JiController;
import com.walk.steps.mm.R;
import com.zentafen.dialog.JoinMachActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StepMatchActivityTest {

    private static StepMatchResult period(int number, int dayOffset, int level) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, dayOffset);
        return StepMatchResult.fromJson(new JSONObject().put("period", number)
                .put("add_date", new SimpleDateFormat("yy-MM-dd").format(day.getTime()))
                .put("sign_up_num", 1000).put("coins", 500).put("level", level));
    }

    @Test
    public void joiningThe8000MatchTakesTheEntryCoinsOnce() throws Exception {
        StepMatchManager manager = StepMatchManager.getInstance();
        manager.initialize(RuntimeEnvironment.getApplication());
        manager.cacheMatches(Arrays.asList(period(11, -1, 3000), period(12, 0, 3000),
                period(11, -1, 8000), period(12, 0, 8000)));
        JiController.getsInstance().addCoin(1500 - JiController.getsInstance().getGainCoin());

        StepMatchActivity screen = Robolectric.buildActivity(StepMatchActivity.class).setup().get();
        screen.findViewById(R.id.tab_2).performClick();
        screen.findViewById(R.id.next_unjoin_ly).performClick();
        Intent confirm = Shadows.shadowOf(screen).getNextStartedActivity();
        Robolectric.buildActivity(JoinMachActivity.class, confirm).setup().get()
                .findViewById(R.id.join_match_confirm).performClick();

        assertEquals(500, JiController.getsInstance().getGainCoin());
        assertTrue(manager.hasRecord(12, 2));
        // the joined period no longer offers the paid join card
        assertEquals(View.GONE, screen.findViewById(R.id.next_unjoin_ly).getVisibility());
    }
}
