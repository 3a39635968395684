/*
 * Checks how StepMatchManager treats periods given through cacheMatches. The period dated today
 * can be joined and comes back as the joined match. Once the list moves on, that period is judged
 * against the steps stored for its day and its reward is released once. period builds each entry
 * from JSON with a date offset from today. Step counts live in the process-wide StepTable, so its
 * day_steps table is emptied before each test.
 */
package com.zentafen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.cytarel.reminder.db.StepTable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StepMatchManagerTest {

    /**
     * The date is written yy-MM-dd relative to the local today; sign_up_num, coins and level are
     * fixed at 1000, 500 and 8000, so only the number and the day vary.
     */
    private static StepMatchResult period(int number, int dayOffset) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, dayOffset);
        return StepMatchResult.fromJson(new JSONObject().put("period", number)
                .put("add_date", new SimpleDateFormat("yy-MM-dd").format(day.getTime()))
                .put("sign_up_num", 1000).put("coins", 500).put("level", 8000));
    }

    /** StepTable is a process-wide singleton: it outlives each test's Application, so start from an empty store. */
    @Before
    public void clearStoredSteps() {
        StepTable.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("day_steps", null, null);
    }

    @Test
    public void aPeriodIsJoinedOnceAndWonWhenItsDayReachesTheGoal() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StepMatchManager manager = StepMatchManager.getInstance();
        manager.initialize(context);
        // yesterday the server offered period 11 (running) and 12 (today, open to join)
        manager.cacheMatches(Arrays.asList(period(11, -1), period(12, 0)));

        StepMatchBean joined = manager.getMatch(2);
        // Repeated calls return the same object, so state changes made later are visible through
        // the joined reference.
        assertSame(joined, manager.getMatch(2));
        assertEquals(12, joined.getPeriod());
        assertEquals(2, joined.getState());
        assertEquals(1, manager.getPeriodInfo(2).joinedCount);

        // today's walk reaches 8000 steps; once period 13 is current, period 12 is judged
        StepTable.getInstance(context).addSteps(8200);
        manager.cacheMatches(Arrays.asList(period(13, 1), period(14, 2)));

        // 8200 stored steps pass the level of 8000, so the state moves from 2 to 5, and maxSteps
        // reports that day's count.
        assertEquals(5, joined.getState());
        assertEquals(8200, manager.getPeriodInfo(2).maxSteps);
        assertSame(joined, manager.claimReward(2));
        // A second claim returns null, so the reward is handed out only once.
        assertNull(manager.claimReward(2));
    }
}
