package com.zenrevo.feetstep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;

import com.cytarel.reminder.db.StepTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The step service turns the step detector's events into today's steps in the step store. */
@RunWith(RobolectricTestRunner.class)
public class UserStepServiceTest {

    @Test
    public void detectorEventsAddToTodaysSteps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowManager = shadowOf(sensorManager);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowManager.addSensor(detector);

        Intent intent = new Intent(context, UserStepService.class).putExtra("is_extra_temporary", true);
        ServiceController<UserStepService> controller =
                Robolectric.buildService(UserStepService.class, intent).create().startCommand(0, 1);

        StepTable table = StepTable.getInstance(context);
        int before = table.getTodayRecord().steps;
        for (int i = 0; i < 3; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder(detector, new float[]{1f}).build();
            shadowManager.sendSensorEventToListeners(event);
        }
        // The service writes on a worker thread.
        long deadline = System.currentTimeMillis() + 5000;
        while (table.getTodayRecord().steps < before + 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(before + 3, table.getTodayRecord().steps);
        controller.destroy();
    }
}
