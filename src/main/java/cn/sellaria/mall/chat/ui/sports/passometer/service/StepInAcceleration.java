/*
 * Counts steps from raw accelerometer samples. onSensorChanged reduces each event to the length of
 * its vector and compares it with the previous sample to track whether the signal is rising or
 * falling. The last sample before a fall is passed to onPeak, which applies the three thresholds
 * and bumps the shared counter. The fields carry this running state between events, and nothing
 * arrives until startListening has registered the listener.
 */
package cn.sellaria.mall.chat.ui.sports.passometer.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import cn.sellaria.mall.chat.ui.sports.passometer.callback.StepCallback;

/**
 * 没有计步传感器时用加速度传感器计步：对合加速度找波峰，
 * 波峰与前一个波谷的差超过阈值、波峰高于重力并且离上一步足够久，算一步
 */
public class StepInAcceleration extends StepMode {

    private final String logTag = "StepInAcceleration";

    //波峰波谷差的阈值(m/s²)
    private static final float PEAK_VALLEY_THRESHOLD = 2.0f;
    //波峰最小值，略高于重力加速度
    private static final float MIN_PEAK_VALUE = 10.5f;
    //两步之间的最短间隔(毫秒)
    private static final long MIN_STEP_INTERVAL = 250;

    private float lastValue = 0;
    private float valleyValue = 0;
    private boolean isRising = false;
    private boolean hasValue = false;
    /**
     * Starting at minus the interval lets the first peak pass the time check, because time -
     * (-250) >= 250 holds for any time of 0 or more.
     */
    private long lastStepTime = -MIN_STEP_INTERVAL;

    public StepInAcceleration(Context context, StepCallback stepCallBack) {
        super(context, stepCallBack);
    }

    @Override
    protected void startListening() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            isAvailable = true;
        } else {
            isAvailable = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float value = (float) Math.sqrt(x * x + y * y + z * z);
        // Event timestamps are in nanoseconds, so dividing by 1000000 puts them in the same
        // milliseconds as MIN_STEP_INTERVAL.
        long time = event.timestamp / 1000000;

        if (!hasValue) {
            hasValue = true;
            lastValue = value;
            valleyValue = value;
            return;
        }
        // Equal values count as rising, so on a flat top the peak is the last equal sample before
        // the drop.
        if (value >= lastValue) {
            if (!isRising) {
                // 由降转升，上一个值是波谷
                valleyValue = lastValue;
            }
            isRising = true;
        } else {
            if (isRising) {
                // 由升转降，上一个值是波峰
                onPeak(lastValue, time);
            }
            isRising = false;
        }
        lastValue = value;
    }

    private void onPeak(float peakValue, long time) {
        // Example: a valley of 9.6 and a peak of 12.0 differ by 2.4, the peak is above 10.5, and
        // 300 ms since the last step is more than 250, so one step is counted. A peak of 10.2
        // would fail the height test.
        if (peakValue - valleyValue >= PEAK_VALLEY_THRESHOLD && peakValue >= MIN_PEAK_VALUE
                && time - lastStepTime >= MIN_STEP_INTERVAL) {
            lastStepTime = time;
            CURRENT_SETP++;
            stepCallBack.onStepChanged(CURRENT_SETP);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
