package com.st.rewardsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.st.rewardsdk.ITaskData;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.data.bean.TaskState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JiControllerTest {

    private Application app;
    private JiController controller;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Field instance = JiController.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        controller = JiController.getsInstance();
        controller.init(app);
        controller.registerTaskDataChangeListener(new ITaskData() {
            @Override
            public void onCoinChange(long coins) {
                heard.add("coins " + coins);
            }

            @Override
            public void onRefreshCoin() {
                heard.add("refresh");
            }

            @Override
            public void onTaskNewReward() {
                heard.add("new reward");
            }

            @Override
            public void onTaskProgressRewardRefresh() {
            }

            @Override
            public void onAllRewardCollected() {
                heard.add("all collected");
            }
        });
    }

    private JiTask task(String id) {
        for (JiTask task : controller.getUserTask(app)) {
            if (id.equals(task.getId())) {
                return task;
            }
        }
        throw new AssertionError("no task " + id);
    }

    @Test
    public void finishedTaskIsCollectedOnceForItsCoins() {
        assertEquals(TaskState.UNDO, task("walk_bodybuilding").getTaskState());

        assertEquals(TaskState.TO_BE_COLLECTED, controller.taskFinish("walk_bodybuilding").getTaskState());
        assertTrue(heard.contains("new reward"));

        assertEquals(TaskState.DONE, controller.collectTaskReward("walk_bodybuilding").getTaskState());
        controller.collectTaskReward("walk_bodybuilding");
        assertEquals(50, controller.getGainCoin());
        assertTrue(heard.toString(), heard.contains("coins 50"));
        assertEquals(TaskState.DONE, task("walk_bodybuilding").getTaskState());
    }

    @Test
    public void dayChangeResetsDailyTasks() {
        controller.taskFinish("walk_bodybuilding");
        controller.collectTaskReward("walk_bodybuilding");
        controller.taskFinish("new_user_reward");
        assertEquals(TaskState.DONE, task("walk_bodybuilding").getTaskState());

        long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        app.getSharedPreferences("ji_reward", Context.MODE_PRIVATE).edit()
                .putLong("ji_last_open_time", yesterday).commit();
        assertTrue(controller.checkIfNeedRestData());

        assertEquals(TaskState.UNDO, task("walk_bodybuilding").getTaskState());
        assertEquals(TaskState.TO_BE_COLLECTED, task("new_user_reward").getTaskState());
        assertEquals(50, controller.getGainCoin());
    }
}
