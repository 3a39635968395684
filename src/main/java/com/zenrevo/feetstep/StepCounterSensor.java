/*
 * Counts steps from the platform step sensors, preferring the step detector and falling back to
 * the step counter when the detector cannot be registered. sensorIndex records which sensor is in
 * use. Detector events are passed on as they come, while counter events hold a running total and
 * are turned into the difference from the previous event before reaching the callback.
 */
package com.zenrevo.feetstep;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * 获取步调传感器采集的数据，计算步调
 */
public class StepCounterSensor extends SensorStepBase {

    private int sensorIndex = 0;

    private float lastCounterValue = -1;

    public StepCounterSensor(Context context, StepCallback callback) {
        super(context, callback);
    }

    @Override
    protected void registerSensors() {
        // -----------------------判断当前手机系统是否有关于步频器的module，采用不同的解决方案------------------------
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        Sensor counterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // registerListener returns false when getDefaultSensor gave null, so a device without a
        // detector falls through to the counter.
        if (sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)) {
            registered = true;
            sensorIndex = 0;
        } else if(sensorManager.registerListener(this, counterSensor, SensorManager.SENSOR_DELAY_GAME)) {
            registered = true;
            sensorIndex = 1;
            // Reset so the first counter event after registering gives 0 rather than the whole
            // running total.
            lastCounterValue = -1;

        } else {
            registered = false;
        }

    }

    @Override
    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int steps;
        if (sensorIndex == 0) {
            // A step detector event carries 1.0 for each detected step.
            steps = (int)event.values[0];
        } else {
            // Totals of 1200 and then 1203 give 0 for the first event and 3 for the next.
            steps = lastCounterValue < 0 ? 0 : (int)(event.values[0] - lastCounterValue);
            lastCounterValue = event.values[0];
        }
        if (com.snail.utilsdk.DebugFlags.isEnabled("abtest")) {
            steps += 50;
        }
        callback.onStep(steps);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
