/*
 * Counts steps with the hardware step counter, or with the step detector when no counter exists.
 * Each new step is added to the shared StepMode.CURRENT_SETP total, and the total is then passed
 * to the callback. StepMode.getStep supplies the SensorManager and then calls startListening,
 * which picks the sensor and sets isAvailable. From then on, sensorType selects how each event is
 * read: 0 for detector events, 1 for counter readings.
 */
package cn.sellaria.mall.chat.ui.sports.passometer.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import cn.sellaria.mall.chat.ui.sports.passometer.callback.StepCallback;

public class StepInPedometer extends StepMode {

    private final String logTag = "StepInPedometer";

    private int stepOffset = 0;
    private int sensorType = 0;
    private boolean hasBaseline = false;
    private int baseline = 0;
    private int lastSteps = 0;

    public StepInPedometer(Context context, StepCallback stepCallBack) {
        super(context, stepCallBack);
    }

    private void initSensorManager() {
        Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        Sensor countor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // The counter is preferred over the detector. When neither exists, isAvailable stays false
        // and getStep reports false, which lets StepService fall back to StepInAcceleration.
        if (countor != null) {
            sensorManager.registerListener(this, countor, SensorManager.SENSOR_DELAY_UI);
            isAvailable = true;
            sensorType = 1;
        } else if (detector != null) {
            sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_UI);
            isAvailable = true;
            sensorType = 0;
        } else {
            isAvailable = false;
        }
    }

    @Override
    protected void startListening() {
        initSensorManager();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (sensorType) {
            case 0:
                // A detector event carries 1.0 for a detected step, and each such event adds one
                // to the total.
                if (event.values[0] == 1.0) {
                    stepOffset++;
                }
                CURRENT_SETP += stepOffset;
                stepOffset = 0;
                break;
            case 1:
                // The counter reports steps since boot, so the first reading only fixes the
                // baseline and adds nothing.
                if (!hasBaseline) {
                    hasBaseline = true;
                    baseline = (int) event.values[0];
                } else {
                    // Only the change since the previous event is added. With baseline 500,
                    // readings of 510 and then 515 add 10 and then 5.
                    CURRENT_SETP += ((int) event.values[0] - baseline) - lastSteps;
                    lastSteps = (int) event.values[0] - baseline;
                }
                break;
        }
        stepCallBack.onStepChanged(CURRENT_SETP);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
