/*
 * Robolectric tests of JiController, the controller of reward tasks, achievements, the progress
 * box and the coin total. Each test drives the controller directly or through the app's screens,
 * dialogs and step service, then reads task states back through getUserTask and checks the coins
 * gained. setUp clears the controller's singleton field, builds a new one for this test's
 * application and registers an ITaskData listener that records what it hears into heard. Task
 * states move from UNDO to TO_BE_COLLECTED on finish and to DONE on collect.
 */
package com.st.rewardsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cytarel.reminder.db.StepTable;
import com.st.rewardsdk.ITaskData;
import com.st.rewardsdk.R;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.data.bean.TaskState;
import com.st.rewardsdk.taskmodule.bean.ProgressReward;
import com.st.rewardsdk.taskmodule.jimodule.JiTaskProgressModule;
import com.st.rewardsdk.taskmodule.view.activity.AchievementActivity;
import com.zenrevo.feetstep.StepObjectiveDialog;
import com.zenrevo.feetstep.UserStepService;
import com.zenrevo.main.MainActivity1;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class JiControllerTest {

    private Application app;
    private JiController controller;
    /**
     * Listener events as text, such as "coins 50"; the checks test membership, not order.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clearing sInstance makes getsInstance build a new controller, so tasks and coins held by
        // one from an earlier test do not carry over.
        Field instance = JiController.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        controller = JiController.getsInstance();
        controller.init(app);
        // onTaskProgressRewardRefresh is left empty, so progress-box refreshes never appear in
        // heard.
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

    /**
     * Reads the current task list on each call, so the state returned is the controller's latest;
     * an unknown id fails the test at once.
     */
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

        // taskFinish hands back the task, now waiting to be collected, and the listener hears of a
        // new reward.
        assertEquals(TaskState.TO_BE_COLLECTED, controller.taskFinish("walk_bodybuilding").getTaskState());
        assertTrue(heard.contains("new reward"));

        assertEquals(TaskState.DONE, controller.collectTaskReward("walk_bodybuilding").getTaskState());
        // A second collect on a task already DONE must add nothing: the total stays at the single
        // 50 checked next.
        controller.collectTaskReward("walk_bodybuilding");
        assertEquals(50, controller.getGainCoin());
        // heard is the failure message, so a failed check prints every event received.
        assertTrue(heard.toString(), heard.contains("coins 50"));
        assertEquals(TaskState.DONE, task("walk_bodybuilding").getTaskState());
    }

    @Test
    public void dayChangeResetsDailyTasks() {
        controller.taskFinish("walk_bodybuilding");
        controller.collectTaskReward("walk_bodybuilding");
        // new_user_reward is finished but not collected, so it is TO_BE_COLLECTED when the day
        // changes.
        controller.taskFinish("new_user_reward");
        assertEquals(TaskState.DONE, task("walk_bodybuilding").getTaskState());

        // A last-open time 24 hours back in the ji_reward preferences makes the controller see a
        // new day without moving the clock; commit writes synchronously, so the value is stored
        // before the check reads it.
        long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        app.getSharedPreferences("ji_reward", Context.MODE_PRIVATE).edit()
                .putLong("ji_last_open_time", yesterday).commit();
        assertTrue(controller.checkIfNeedRestData());

        // The daily task is back to UNDO, while the uncollected new-user reward and the 50 coins
        // already gained outlive the reset.
        assertEquals(TaskState.UNDO, task("walk_bodybuilding").getTaskState());
        assertEquals(TaskState.TO_BE_COLLECTED, task("new_user_reward").getTaskState());
        assertEquals(50, controller.getGainCoin());
    }

    @Test
    public void stepsAndASavedGoalFinishTheirTasks() throws Exception {
        // The step store is a process-wide singleton; earlier tests' screens stay its listeners.
        Field steps = StepTable.class.getDeclaredField("instance");
        steps.setAccessible(true);
        steps.set(null, null);
        // A step-detector sensor is added to the shadow sensor manager so the service has one to
        // register for; the events sent below reach only listeners registered on it.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        sensors.addSensor(detector);
        // create and startCommand run the service's start-up before any event is sent, with
        // is_extra_temporary set on its intent.
        ServiceController<UserStepService> service = Robolectric.buildService(UserStepService.class,
                new Intent(app, UserStepService.class).putExtra("is_extra_temporary", true)).create().startCommand(0, 1);
        // Three detector events of value 1; walk_bodybuilding must leave UNDO on these steps
        // alone.
        for (int i = 0; i < 3; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(detector, new float[]{1f}).build());
        }
        // The service counts on a worker thread.
        long deadline = System.nanoTime() + 5_000_000_000L;
        // Polls every 20 ms for at most five seconds, so a task that never moves ends as a failed
        // check below instead of a hang.
        while (task("walk_bodybuilding").getTaskState() == TaskState.UNDO && System.nanoTime() < deadline) {
            Thread.sleep(20);
        }
        // The service is destroyed before the check, so it stops listening whatever the result.
        service.destroy();
        assertEquals(TaskState.TO_BE_COLLECTED, task("walk_bodybuilding").getTaskState());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StepObjectiveDialog dialog = new StepObjectiveDialog(activity);
        // Tapping save in the goal dialog opened with showStepGoal(0) is what finishes
        // set_walk_count.
        dialog.showStepGoal(0);
        dialog.findViewById(com.walk.steps.mm.R.id.btn_save).performClick();
        assertEquals(TaskState.TO_BE_COLLECTED, task("set_walk_count").getTaskState());
    }

    /** The reward code runs instrumented here, so its clock is Robolectric's, which the test moves. */
    @Test
    @Config(instrumentedPackages = "com.st.rewardsdk")
    public void playTimeOnTheMainScreenCounts() {
        ActivityController<MainActivity1> main = Robolectric.buildActivity(MainActivity1.class).setup();
        // The clock moves six minutes while the main screen is resumed, then the screen is paused;
        // the play-time task is read after the pause and must show 5 finished times.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        main.pause();
        JiTask playTime = task("play_times_long_reward");
        assertEquals(5, playTime.getTimesFinished());
        assertEquals(TaskState.TO_BE_COLLECTED, playTime.getTaskState());
    }

    @Test
    public void progressBoxBecomesCollectableAndIsCollectedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JiTaskProgressModule module = new JiTaskProgressModule(activity);
        activity.setContentView(module);
        // The first progress box, not yet claimable with no tasks done.
        ProgressReward box = controller.getUserTaskProgressRewards().get(0);
        assertFalse(box.isCanGetReward());

        // Two daily tasks done pass the first box's 20 %.
        for (String id : new String[]{"walk_bodybuilding", "set_walk_count"}) {
            // Both tasks are finished and collected, so their two rewards make up the 100 in the
            // coin check below.
            controller.taskFinish(id);
            controller.collectTaskReward(id);
        }
        assertTrue(box.isCanGetReward());

        // A tap plays the box's video; the ad SDK then reports it watched, twice.
        module.findViewById(R.id.task_daily_reward1).performClick();
        // Called directly, as the ad SDK's watched callback would be; the repeated second report
        // must not pay the box again.
        module.watchRewardVideoOver("JiTaskProgressModule", true, box.getRewardCoin(), box.getRewardCoin(), null, null);
        module.watchRewardVideoOver("JiTaskProgressModule", true, box.getRewardCoin(), box.getRewardCoin(), null, null);
        // Two task rewards plus the box's coins exactly once.
        assertEquals(100 + box.getRewardCoin(), controller.getGainCoin());
        assertTrue(box.isHadReward());
        assertFalse(box.isCanGetReward());
    }

    @Test
    public void reachedAchievementShowsItsIconAndIsCollectedInTheHall() {
        // SCHEDULE1 is reached before the hall is built, so its row shows the course icon and a
        // working collect button.
        controller.achievementFinish("SCHEDULE1");
        AchievementActivity hall = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) hall.findViewById(R.id.ji_container)).getChildAt(0);
        // The list is measured and laid out by hand at 720x1280; without a layout pass the
        // RecyclerView has no child rows to read or tap.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // The second row on screen is the one that must belong to SCHEDULE1.
        View row = list.getChildAt(1);
        // The icons are compared by the resource id each drawable was created from, not as
        // drawable objects.
        assertEquals(shadowOf(hall.getDrawable(R.drawable.ico_achievement_course)).getCreatedFromResId(),
                shadowOf(row.findViewById(R.id.img_logo).getBackground()).getCreatedFromResId());
        row.findViewById(R.id.btn_task).performClick();
        // A new controller starts at zero coins, so 300 is this achievement's reward alone.
        assertEquals(300, controller.getGainCoin());
    }
}
