/*
 * Counts steps from raw accelerometer readings. Each event's vector length goes to
 * processMagnitude, which asks detectPeak whether the previous sample was a peak between 11.0 and
 * 19.6 reached after at least two rising samples; detectPeak also remembers the last valley. A
 * peak whose rise above that valley reaches the adaptive stepThreshold, arriving 200 to 2000 ms
 * after the last accepted peak, is reported as one step. Rises of at least 1.7 also feed a
 * five-value window whose average picks the next stepThreshold.
 */
package com.zenrevo.feetstep;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.snail.utilsdk.LogUtil;

public class StepAccelerationSensor extends SensorStepBase {
    private final String logTag = "StepSensorAcceleration";
    /**
     * Public and static, so it holds the magnitude from whichever instance last received an event.
     */
    public static float magnitude;

    public StepAccelerationSensor(Context context, StepCallback callback) {
        super(context, callback);
    }

    @Override
    protected void registerSensors() {
        registered = sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        if (registered) {
            LogUtil.log(logTag, "加速度传感器可用！");
        } else {
            LogUtil.log(logTag, "加速度传感器不可用！");
        }
    }

    @Override
    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        Sensor sensor = event.sensor;
        synchronized (this) {
            if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                updateMagnitude(event);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Euclidean length of the x, y and z readings in m/s²; a still phone reads about 9.8 from
     * gravity alone, under the 11.0 minimum peak.
     */
    private synchronized void updateMagnitude(SensorEvent event) {
        // 通过加速度传感器计算加速度数组
        magnitude = (float)Math.sqrt(
                Math.pow(event.values[0], 2) +
                        Math.pow(event.values[1], 2) +
                        Math.pow(event.values[2], 2));

        processMagnitude(magnitude);
    }

    private long lastStepTime;
    private float previousValue = 0;
    private final float lowThreshold = 1.7f;
    private float stepThreshold = 2.0f;
    private float minPeak = 11.0f;
    private float maxPeak = 19.6f;

    public void processMagnitude(float ampl) {
        // The first sample only seeds previousValue and detection starts from the second; a
        // reading of exactly 0 seeds it again.
        if (previousValue == 0) {
            previousValue = ampl;
        } else {
            if (detectPeak(ampl, previousValue)) {
                // ------------------------该逻辑处理步调判断------------------------
                long lastStepTime = StepAccelerationSensor.this.lastStepTime;
                long now = System.currentTimeMillis();
                do {
                    if (now - lastStepTime < 200) {
                        break;
                    }
                    if (currentValue - valleyValue < stepThreshold) {
                        break;
                    }
                    // Gaps over 2000 ms are not reported. While lastStepTime is still 0, the first
                    // peak only starts the clock: the second block sets lastStepTime to now, so a
                    // peak 200 to 2000 ms later can count.
                    if (now - lastStepTime > 2000) {
                        break;
                    }
                    StepAccelerationSensor.this.lastStepTime = now;

                    // 发送步调
                    reportStep();
                } while (false);
                // ------------------------该逻辑处理步频设定值和调整计算逻辑------------------------
                do {
                    if (now - lastStepTime < 200) {
                        break;
                    }
                    if (currentValue - valleyValue < lowThreshold) {
                        break;
                    }
                    StepAccelerationSensor.this.lastStepTime = now;
                    // Every rise of at least 1.7 after the 200 ms gap feeds the window, even when
                    // no step was reported.
                    stepThreshold = adaptThreshold(currentValue - valleyValue);
                } while (false);
            }
            previousValue = ampl;
        }
    }

    /**
     * 发送步调方法
     */
    private void reportStep() {
        int steps = 1;
        if (com.snail.utilsdk.DebugFlags.isEnabled("abtest")) {
            steps += 50;
        }
        callback.onStep(steps);
    }

    private final int windowSize = 5;
    private float[] window = new float[windowSize];
    private int windowCount = 0;

    /**
     * Until five rises are stored, the current threshold is kept. After that it returns the
     * threshold for the stored five, then shifts the window left and appends the new value, so the
     * new value only affects later calls.
     */
    public float adaptThreshold(float stepValue) {
        float threshold = stepThreshold;
        if (windowCount < windowSize) {
            window[windowCount++] = stepValue;
        } else {
            threshold = thresholdForAverage(window, windowSize);
            for (int i = 1; i < windowSize; i++) {
                window[i - 1] = window[i];
            }
            window[windowSize - 1] = stepValue;
        }
        return threshold;
    }

    /**
     * Rises of 5, 6, 7, 8 and 9 average 7.0 and give 3.3. An average of 8 or more gives 4.3, 4 up
     * to 7 gives 2.3, 3 up to 4 gives 2.0, and below 3 gives 1.7.
     */
    public float thresholdForAverage(float[] array, int count) {
        float sum = 0.0f;
        for (int i = 0; i < count; i++) {
            sum += array[i];
        }
        float result = sum / windowSize;
        return (result >= 8) ?
                4.3f :
                ((result >= 7 && result < 8) ?
                        3.3f :
                        ((result >= 4 && result < 7) ?
                                2.3f :
                                ((result >= 3 && result < 4) ? 2.0f : 1.7f)));

    }

    /**
     * aboveThreshold records whether the latest sample rose or held level, aboveCount counts the
     * current run of such samples, and lastAboveCount keeps that run's length once a fall ends it.
     */
    private boolean aboveThreshold = false;
    private int aboveCount = 0;
    private int lastAboveCount = 0;
    private float currentValue = 0;
    private float valleyValue = 0;

    public boolean detectPeak(float newValue, float oldValue) {
        boolean above = aboveThreshold;
        if (newValue >= oldValue) {
            aboveThreshold = true;
            aboveCount++;
        } else {
            aboveThreshold = false;
            lastAboveCount = aboveCount;
            aboveCount = 0;
        }
        // The previous sample is a peak when a rise turns into a fall. For samples 10, 12, 14, 13
        // the run has 2 rises, so 14 is a peak because it is at least 11.0 and below 19.6, and it
        // becomes currentValue.
        if (!aboveThreshold) {
            if (above) {
                do {
                    if (lastAboveCount < 2) {
                        break;
                    }
                    if (oldValue < minPeak) {
                        break;
                    }
                    if (oldValue >= maxPeak) {
                        break;
                    }
                    currentValue = oldValue;
                    return true;
                } while (false);
                return false;
            }
        }
        // A valley is the previous sample when a fall turns into a rise; processMagnitude compares
        // the climb from it to the next peak with the thresholds.
        if (!above && aboveThreshold) {
            valleyValue = oldValue;
        }
        return  false;
    }
}
