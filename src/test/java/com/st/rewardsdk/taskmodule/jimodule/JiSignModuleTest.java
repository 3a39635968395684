package com.st.rewardsdk.taskmodule.jimodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.taskmodule.common.controller.SignManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JiSignModuleTest {

    @Test
    public void signsTodayOnceAndShowsTomorrowsReward() throws Exception {
        Field instance = JiController.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        JiController controller = JiController.getsInstance();
        controller.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JiSignModule module = new JiSignModule(activity);
        long before = controller.getGainCoin();

        // Day 1 of the configured cycle (10, 20, ...) pays 10; a second check-in the same day pays nothing.
        assertEquals(10, SignManager.getInstance().sign());
        assertEquals(0, SignManager.getInstance().sign());
        assertEquals(before + 10, controller.getGainCoin());
        assertTrue(SignManager.getInstance().isSignToday());

        String tomorrow = ((TextView) module.findViewById(R.id.tv_sign_money)).getText().toString();
        assertTrue(tomorrow, tomorrow.contains("20"));
        String days = ((TextView) module.findViewById(R.id.tv_sign_day)).getText().toString();
        assertTrue(days, days.contains("1"));
    }
}
