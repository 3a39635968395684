/*
 * Robolectric tests of the daily check-in. SignManager's sign pays the day's reward once a day,
 * and JiSignModule shows tomorrow's reward and the streak day. Each test starts from a new
 * JiController, so sign rewards and coins start anew. Robolectric's clock is moved a day at a time
 * to walk a seven-day cycle and then a broken streak.
 */
package com.st.rewardsdk.taskmodule.jimodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.taskmodule.common.controller.SignManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The reward code runs instrumented, so its clock is Robolectric's, which the tests move. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.st.rewardsdk")
public class JiSignModuleTest {

    /**
     * Clears sInstance by reflection, so getsInstance builds and initialises a controller for this
     * test's application instead of reusing one from an earlier test.
     */
    private static JiController freshController() throws Exception {
        Field instance = JiController.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        JiController controller = JiController.getsInstance();
        controller.init(RuntimeEnvironment.getApplication());
        return controller;
    }

    @Test
    public void signsTodayOnceAndShowsTomorrowsReward() throws Exception {
        JiController controller = freshController();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JiSignModule module = new JiSignModule(activity);
        // Coins before the check-in, so the check below sees only its payment.
        long before = controller.getGainCoin();

        // Day 1 of the configured cycle (10, 20, ...) pays 10; a second check-in the same day pays nothing.
        assertEquals(10, SignManager.getInstance().sign());
        assertEquals(0, SignManager.getInstance().sign());
        assertEquals(before + 10, controller.getGainCoin());
        assertTrue(SignManager.getInstance().isSignToday());

        // Read after the check-in, the text must name 20, the next day's reward in the cycle.
        String tomorrow = ((TextView) module.findViewById(R.id.tv_sign_money)).getText().toString();
        assertTrue(tomorrow, tomorrow.contains("20"));
        String days = ((TextView) module.findViewById(R.id.tv_sign_day)).getText().toString();
        assertTrue(days, days.contains("1"));
    }

    @Test
    public void aPageTakenOffAndPutBackStillShowsTheCheckIn() throws Exception {
        freshController();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JiSignModule module = new JiSignModule(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The page is added, taken off and added again before the check-in, and must still show
        // day 1 after it.
        content.addView(module);
        content.removeView(module);
        content.addView(module);

        SignManager.getInstance().sign();
        String days = ((TextView) module.findViewById(R.id.tv_sign_day)).getText().toString();
        assertTrue(days, days.contains("1"));
    }

    @Test
    public void consecutiveDaysGoOneToSevenAndAGapStartsAgain() throws Exception {
        // The configured rewards, with day n's reward at index n - 1.
        List<Integer> rewards = freshController().getSignRewards();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignManager sign = SignManager.getInstance();
        JiSignModule module = null;
        // Each pass builds a page, checks that today is day n of the streak, signs for that day's
        // reward and moves the clock on a full day, so the next pass is the next consecutive day.
        for (int day = 1; day <= 7; day++) {
            // The page reads the days again before the check-in; that must not move today on.
            module = new JiSignModule(activity);
            assertEquals(day, sign.getTodayBean().getDay());
            assertEquals((int) rewards.get(day - 1), sign.sign());
            ShadowSystemClock.advanceBy(Duration.ofDays(1));
        }
        String days = ((TextView) module.findViewById(R.id.tv_sign_day)).getText().toString();
        assertTrue(days, days.contains("7"));

        // Day 8 is skipped: day 9 starts the cycle and the streak again.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        module = new JiSignModule(activity);
        // After the gap, today is day 1 again and pays the first reward.
        assertEquals(1, sign.getTodayBean().getDay());
        assertEquals((int) rewards.get(0), sign.sign());
        days = ((TextView) module.findViewById(R.id.tv_sign_day)).getText().toString();
        // The new page must show the restarted streak, not the seven days before the gap.
        assertTrue(days, days.contains("1") && !days.contains("7"));
    }
}
