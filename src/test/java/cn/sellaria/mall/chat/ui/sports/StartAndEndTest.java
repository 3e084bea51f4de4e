/*
 * Drives StartAndEndActivity directly through the base's start. The outdoor runs get GPS fixes
 * from move and are checked on the shown distance, sweat drops, pace and returned result. The
 * indoor test registers a step-detector sensor and creates the step service before the screen
 * opens, so the screen's periodic read finds a count. idle moves the device clock the chronometer
 * follows, while sleep lets the screen's wall-clock timers fire.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Chronometer;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.ui.sports.passometer.service.StepService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * StartAndEndActivity: nothing in the app starts it; started with runtype 1 it runs outdoors on the location
 * client's fixes, with runtype 2 indoors on the step service's total, and returns the run to its caller.
 */
public class StartAndEndTest extends SportTestBase {

    /**
     * Set only by the indoor test; steps needs both fields.
     */
    private SensorManager sensors;
    private Sensor detector;

    @Test
    public void outdoorRunSumsFixesWhileRunningAndReturnsTheRun() {
        StartAndEndActivity run = start(new Intent(app, StartAndEndActivity.class).putExtra("runtype", 1));
        // One fix at the current place gives the run its starting point before any distance.
        move(0);
        // The 100 s pass before any movement, so 1.2 km takes about 83 s per km, shown as 01'23''.
        idle(100);
        // The 1200 m arrive as 12 fixes of 100 m.
        move(1200);
        idle(1);
        assertEquals("1.20", text(run, R.id.tv_startandend_distance));
        assertEquals("1", text(run, R.id.tv_startandend_sweat));
        assertTrue(text(run, R.id.tv_startandend_speed).matches("01'2\\d''")); // 100 s for 1.2 km
        click(run, R.id.im_startandend_suspend);
        move(300); // not counted while paused
        click(run, R.id.im_startandend_continue);
        // After continuing, one 100 m fix brings the counted total to 1.30 km.
        move(100);
        click(run, R.id.im_startandend_finish);
        assertTrue(run.isFinishing());
        assertEquals(100, shadowOf(run).getResultCode());
        Intent result = shadowOf(run).getResultIntent();
        assertEquals("1.30", result.getStringExtra("distance"));
        assertEquals("1", result.getStringExtra("handi"));
        // The run line holds every fix sent: 1 start, 12, the 3 sent while paused and 1 after.
        // Paused fixes are recorded even though their distance is not counted.
        assertEquals(1 + 12 + 3 + 1, ((List<?>) result.getSerializableExtra("runline")).size());
    }

    @Test
    public void aRunOfOverAnHourKeepsItsHours() {
        StartAndEndActivity run = start(new Intent(app, StartAndEndActivity.class).putExtra("runtype", 1));
        Chronometer clock = (Chronometer) run.findViewById(R.id.chronometer_startandend_time);
        clock.setBase(clock.getBase() - 3600 * 1000); // an hour already run: the chronometer shows "1:00:00"
        move(0);
        move(1000);
        String pace = text(run, R.id.tv_startandend_speed);
        assertTrue(pace, pace.matches("(59|60)'\\d\\d''")); // an hour for 1 km
        click(run, R.id.im_startandend_suspend);
        click(run, R.id.im_startandend_continue);
        assertTrue(text(run, R.id.chronometer_startandend_time).startsWith("1:00:")); // goes on from the pause
        // sleep lets the screen's wall-clock timer fire at least once, and idle(1) then runs what
        // it posted, so the time label is refreshed.
        sleep(1100);
        idle(1);
        // The separate time label must keep the hour too, not fold it into the minutes.
        assertTrue(text(run, R.id.startandend_time_txt), text(run, R.id.startandend_time_txt).matches("1:00:\\d\\d"));
    }

    /** The step detector reports this many steps. */
    private void steps(int count) {
        for (int i = 0; i < count; i++) {
            // Each detector event carries the value 1, and each counts as one step.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(detector)
                    .setValues(new float[]{1f}).setTimestamp(System.nanoTime()).build(), detector);
        }
    }

    @Test
    public void indoorRunCountsTheStepsThatComeInFromTheStepSensor() {
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the service is created, so the service finds it when it
        // registers.
        detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(detector);
        Robolectric.buildService(StepService.class).create();
        StartAndEndActivity run = start(new Intent(app, StartAndEndActivity.class).putExtra("runtype", 2));
        steps(200);
        sleep(3500); // steps are read every 3 s
        // 200 steps × 0.76 m = 152 m = 0.152 km, shown as 0.15.
        assertEquals("0.15", text(run, R.id.tv_startandend_distance)); // 200 steps of 0.76 m
        click(run, R.id.im_startandend_suspend);
        click(run, R.id.im_startandend_finish);
        assertEquals(100, shadowOf(run).getResultCode());
        assertEquals("0.15", shadowOf(run).getResultIntent().getStringExtra("distance"));
        // An indoor run sends no fixes, so no run line is returned.
        assertFalse(shadowOf(run).getResultIntent().hasExtra("runline"));

        // the screen goes while counting (as on rotation): its step refresh goes with it
        run = start(new Intent(app, StartAndEndActivity.class).putExtra("runtype", 2));
        // The screen is destroyed before any step arrives.
        end(run);
        steps(200);
        sleep(3500);
        // The destroyed screen's label keeps its starting value, so nothing refreshed it after
        // destroy.
        assertEquals("0.00", text(run, R.id.tv_startandend_distance));
    }
}
