/*
 * Drives the step service, the step report screen and the main screen under Robolectric against
 * the shared step store. Each test starts from an emptied day_steps table. Some tests write steps
 * straight into the store and read the on-screen distance, time and calorie texts. Others register
 * shadow step sensors, start the service and push sensor events through the shadow manager.
 * Because the service writes on a worker thread, those tests poll the store or the notification
 * manager against a five-second deadline before asserting. A nested pair of shadows makes sensor
 * registration fail for an absent sensor, as on a device.
 */
package com.zenrevo.feetstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cytarel.reminder.db.StepTable;
import com.walk.steps.mm.R;
import com.zenrevo.main.MainActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The step service turns the step detector's events into today's steps in the step store, and the
 * step screens show today's numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStepServiceTest {

    /** StepTable is a process-wide singleton: start from an empty store. */
    @Before
    public void clearStoredSteps() {
        // A null where clause deletes every row, so every count asserted later starts from an
        // empty store.
        StepTable.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("day_steps", null, null);
    }

    @Test
    public void stepReportShowsStoredStepsAtOpen() {
        StepTable.getInstance(RuntimeEnvironment.getApplication()).addSteps(3002);
        // setup() runs create, start and resume, so the texts checked below are what the screen
        // shows right after opening with 3002 steps already stored.
        CountFootStepActivity1 activity = Robolectric.buildActivity(CountFootStepActivity1.class).setup().get();
        // 3002 steps: 1.44 km, 90 kcal, 2001 s
        assertEquals("1.44公里", text(activity.findViewById(R.id.txt_kilo_value)));
        // 2001 s is 33 min 21 s; the time text shows only hours and minutes, so the 21 seconds do
        // not appear.
        assertEquals("0时33分", text(activity.findViewById(R.id.txt_time_value)));
        assertEquals("90千卡", text(activity.findViewById(R.id.txt_cal_value)));
    }

    @Test
    public void closedStepScreensStopFollowingTheSteps() {
        ActivityController<CountFootStepActivity1> report = Robolectric.buildActivity(CountFootStepActivity1.class).setup();
        ActivityController<MainActivity1> main = Robolectric.buildActivity(MainActivity1.class).setup();
        TextView reportKilo = report.get().findViewById(R.id.txt_kilo_value);
        TextView walkKilo = main.get().findViewById(R.id.txt_kilo_value);
        // Both screens are destroyed before any step is stored, and the views captured above stay
        // readable after that.
        report.pause().stop().destroy();
        main.pause().stop().destroy();

        // Both screens opened on an empty store showing 0.00; if either still followed the store,
        // this write would change that text.
        StepTable.getInstance(RuntimeEnvironment.getApplication()).addSteps(3002);
        assertEquals("0.00公里", text(reportKilo));
        assertEquals("0.00公里", text(walkKilo));
    }

    @Test
    public void walkTabShowsStoredStepsAndHearsTheSavedGoal() {
        StepTable table = StepTable.getInstance(RuntimeEnvironment.getApplication());
        table.addSteps(3002);
        table.markCongratsShown(true);
        MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        // the Walk tab's TodayStepReportLayout
        assertEquals("1.44公里", text(activity.findViewById(R.id.txt_kilo_value)));
        assertEquals("90千卡", text(activity.findViewById(R.id.txt_cal_value)));

        // A goal above today's steps, saved in the goal dialog (event 8), is the one congratulated.
        StepObjectiveDialog dialog = new StepObjectiveDialog(activity);
        dialog.showStepGoal(3002);
        ((EditText) dialog.findViewById(R.id.txt_step_obj)).setText("3005");
        dialog.findViewById(R.id.btn_save).performClick();
        // Runs the main-thread work queued by the save click before more steps are written, so the
        // new goal is in place when they arrive.
        shadowOf(Looper.getMainLooper()).idle();
        // 3002 + 3 = 3005 steps reaches the new goal of 3005 exactly, which is expected to raise
        // the congratulation dialog fetched next.
        table.addSteps(3);
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.step_congra_des, 3005), text(congrats.findViewById(R.id.txt_des)));
    }

    @Test
    public void detectorEventsAddToTodaysStepsAndReachingTheGoalNotifies() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A goal of 3 means the third detector event below is the one that reaches it.
        StepUtilsKt.setStepObjective(context, 3);
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowManager = shadowOf(sensorManager);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        // Added to the shadow manager so the service finds a step detector and listens to it.
        shadowManager.addSensor(detector);

        // Started as the Walk tab starts it: no ongoing notification though the setting is on by default.
        Intent intent = new Intent(context, UserStepService.class).putExtra("is_extra_temporary", true);
        ServiceController<UserStepService> controller =
                Robolectric.buildService(UserStepService.class, intent).create().startCommand(0, 1);
        // The is_extra_temporary extra keeps the service from posting its foreground notification;
        // the last test, started without it, gets one.
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());

        StepTable table = StepTable.getInstance(context);
        // Read after the service has started, so only the three events below are expected to
        // change the total.
        int before = table.getTodayRecord().steps;
        for (int i = 0; i < 3; i++) {
            // Three events, each with value 1, are expected to add exactly 3 steps, one per event.
            SensorEvent event = SensorEventBuilder.newBuilder(detector, new float[]{1f}).build();
            shadowManager.sendSensorEventToListeners(event);
        }
        // The service writes on a worker thread.
        long deadline = System.currentTimeMillis() + 5000;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the goal notification rather than for the count; with a goal of 3 it comes
        // with the third step, and the deadline ends the wait after five seconds either way.
        while (shadowOf(manager).getNotification(654368951) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(before + 3, table.getTodayRecord().steps);
        // The goal reached: a notification, and the Walk tab's congratulation still shows once on the next open.
        Notification goal = shadowOf(manager).getNotification(654368951);
        // The notification text is the same formatted string as the Walk tab's congratulation,
        // filled with the goal of 3.
        assertEquals(context.getString(R.string.step_congra_des, 3), goal.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        controller.destroy();
        Robolectric.buildActivity(MainActivity1.class).setup();
        // The first Walk tab opened after the goal was reached shows the congratulation dialog.
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.step_congra_des, 3), text(congrats.findViewById(R.id.txt_des)));
        Robolectric.buildActivity(MainActivity1.class).setup();
        // A second open adds no dialog, so the latest one is still the first: the congratulation
        // shows once.
        assertSame(congrats, ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(shadows = {DeviceLikeSensorManager.class, DeviceLikeSystemSensorManager.class})
    public void counterEventsAddTheCounterAdvanceToTodaysSteps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager shadowManager = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // No step detector: the service falls back to the step counter, which reports a running total.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // Only a counter is added, so registering for a step detector gets no sensor and, under
        // these shadows, returns false.
        shadowManager.addSensor(counter);
        Intent intent = new Intent(context, UserStepService.class).putExtra("is_extra_temporary", true);
        ServiceController<UserStepService> controller =
                Robolectric.buildService(UserStepService.class, intent).create().startCommand(0, 1);

        StepTable table = StepTable.getInstance(context);
        int before = table.getTodayRecord().steps;
        // The first total is the baseline; 100 -> 105 -> 112 is 12 steps.
        for (float total : new float[]{100f, 105f, 112f}) {
            // 100 sets the baseline and adds nothing; 105 adds 105 − 100 = 5 and 112 adds 112 −
            // 105 = 7, for 12 in all.
            shadowManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{total}).build());
        }
        // The service writes on a worker thread.
        long deadline = System.currentTimeMillis() + 5000;
        // Polls the store itself, stopping at the expected total or after five seconds.
        while (table.getTodayRecord().steps < before + 12 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(before + 12, table.getTodayRecord().steps);
        controller.destroy();
    }

    @Test
    public void startedAsTheStepSettingsDoItShowsTheOngoingNotification() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserStepService.class);
        UserStepService service = Robolectric.buildService(UserStepService.class, intent).create().startCommand(0, 1).get();
        // Without the is_extra_temporary extra, the service posts its ongoing foreground
        // notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    /** As on a device, SensorManager refuses a listener for a sensor it does not have (Robolectric accepts it). */
    @Implements(SensorManager.class)
    public static class DeviceLikeSensorManager extends ShadowSensorManager {
        @Implementation
        @Override
        protected boolean registerListener(SensorEventListener listener, Sensor sensor, int rate) {
            // Short-circuits on a null sensor, so the shadow records no listener and the caller
            // gets false.
            return sensor != null && super.registerListener(listener, sensor, rate);
        }
    }

    /** The manager's concrete class, so that its instances take the shadow above. */
    @Implements(className = "android.hardware.SystemSensorManager")
    public static class DeviceLikeSystemSensorManager extends DeviceLikeSensorManager {
    }

    /**
     * The view must be a TextView, or the cast throws.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
