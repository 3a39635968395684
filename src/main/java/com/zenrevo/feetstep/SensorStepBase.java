/*
 * Shared base for step sources. startListening drops any earlier registration, fetches the system
 * SensorManager and calls the subclass's registerSensors, which must set registered; the returned
 * flag tells the caller whether a sensor was attached. Subclasses push counts to the StepCallback
 * given at construction.
 */
package com.zenrevo.feetstep;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 步调传感器父类
 */
public abstract class SensorStepBase implements SensorEventListener {
    private Context context;
    protected SensorManager sensorManager;
    protected boolean registered = false;
    protected StepCallback callback;

    public SensorStepBase(Context context, StepCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public boolean startListening() {
        // Unregistering first means a repeated start replaces the earlier registration rather than
        // adding to it.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        registerSensors();
        return registered;
    }

    public abstract void stopListening();

    protected abstract void registerSensors();

    public interface StepCallback {
        void onStep(int steps);
    }
}
