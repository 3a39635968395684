package com.galdedor.subs;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppDataManager;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SubsCountTrackerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Entries are counted per entrance and per course type in the app's store, under the keys the
     * subscription guide reads, and the counts outlive a restart (the store bound again).
     */
    @Test
    public void countsPerTypeSurviveRestart() {
        AppDataManager.init(app);
        SubsCountTracker.recordVipEntrance(1);
        SubsCountTracker.recordVipEntrance(1);
        SubsCountTracker.recordVipEntrance(2);
        SubsCountTracker.recordCourseEnter(2);

        AppDataManager.init(app);
        assertEquals(2, AppDataManager.getInstance().getCountStorage().getInt("key_vip_entrance_day_count1", 0));
        assertEquals(1, AppDataManager.getInstance().getCountStorage().getInt("key_vip_entrance_day_count2", 0));
        assertEquals(1, AppDataManager.getInstance().getCountStorage().getInt("key_count_course_enter_times2", 0));
        assertEquals(0, AppDataManager.getInstance().getCountStorage().getInt("key_count_course_enter_times1", 0));
    }
}
