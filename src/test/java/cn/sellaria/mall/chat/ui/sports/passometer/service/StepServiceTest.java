/*
 * Runs StepService under Robolectric against fake step sensors and checks StepMode.CURRENT_SETP,
 * the rdys_step broadcast and today's row in StepDatabase. sensor() adds a sensor to the shadow
 * SensorManager before the service is created. feed() and counter() push readings to the
 * registered listeners, and send() delivers system broadcasts; all three run the main looper
 * afterwards. processEnds() imitates the process dying, because the static count would otherwise
 * carry into the next service.
 */
package cn.sellaria.mall.chat.ui.sports.passometer.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;

import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.ui.sports.passometer.db.StepDatabase;
import cn.sellaria.mall.chat.ui.sports.passometer.utils.StepDateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The step service counting from the phone's step sensors, and the day's arithmetic it rests on. */
public class StepServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Event timestamp in nanoseconds; JUnit makes a new instance per test, so each test starts at
     * 0 and feed() only raises it.
     */
    private long time;

    /** The phone has this sensor (and, for the step counter, says so as a system feature). */
    private Sensor sensor(int type) {
        Sensor s = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(s);
        // Only the step counter also gets the system feature set; the detector and the
        // accelerometer are added as bare sensors.
        if (type == Sensor.TYPE_STEP_COUNTER) {
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        }
        return s;
    }

    /** One event of the sensor, 300 ms after the last. */
    private void feed(Sensor s, float... values) {
        // 300000000 ns is 300 ms, so the ten accelerometer readings of the last test span 3 s of
        // sensor time.
        time += 300000000L;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(values)
                .setTimestamp(time).build(), s);
        // Idling the main looper lets whatever the listener posted there finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The step counter's total: a newly registered listener first gets the current total, as the phone sends it. */
    private void counter(Sensor s, int total) {
        List<SensorEventListener> before = new ArrayList<>(shadowOf(sensors).getListeners());
        feed(s, total);
        // If handling the reading registered a listener that was absent before, containsAll fails
        // and the same total is sent again so the new listener also receives it; otherwise it is
        // sent once.
        if (!before.containsAll(shadowOf(sensors).getListeners())) {
            feed(s, total);
        }
    }

    /** The app's process ends: its listeners and its counts go with it. */
    private void processEnds(ServiceController<StepService> service) {
        service.destroy();
        for (SensorEventListener l : new ArrayList<>(shadowOf(sensors).getListeners())) {
            sensors.unregisterListener(l);
        }
        // CURRENT_SETP is static; zeroing it makes the next service's value come only from what it
        // restores or counts.
        StepMode.CURRENT_SETP = 0;
    }

    private static void send(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String todaysRow() {
        // Uses a new StepDatabase instance, so the value checked is the one written to the store.
        return new StepDatabase(app).getStepByDate(StepDateUtils.getCurrentDate()).getSteps();
    }

    private int lastBroadcastSteps() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks the sent broadcasts from newest to oldest and returns the currentStep extra of the
        // latest rdys_step; -1 means none was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("rdys_step".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("currentStep", -1);
            }
        }
        return -1;
    }

    @Test
    public void countsTodaysStepsFromTheCounterAndSavesThemOnItsTimerAndEvents() {
        Sensor counter = sensor(Sensor.TYPE_STEP_COUNTER);
        Robolectric.buildService(StepService.class).create();
        counter(counter, 5000);
        assertEquals("the first reading of the day is only the baseline", 0, StepMode.CURRENT_SETP);
        assertEquals("nothing is broadcast for it", -1, lastBroadcastSteps());
        counter(counter, 5012);
        counter(counter, 5040);
        // 5040 - 5000 = 40: the count is the latest total minus the day's first reading.
        assertEquals(40, StepMode.CURRENT_SETP);
        // Advances the main looper's clock by 31 s, past the 30 s interval the assertion names.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("saved by the 30 s timer", "40", todaysRow());
        counter(counter, 5100);
        // TIME_TICK and then SHUTDOWN each save the latest count: 5100 - 5000 = 100, then 5130 -
        // 5000 = 130.
        send(Intent.ACTION_TIME_TICK);
        assertEquals("100", todaysRow());
        counter(counter, 5130);
        send(Intent.ACTION_SHUTDOWN);
        assertEquals("130", todaysRow());
    }

    @Test
    public void aRestartGoesOnFromTheBaselineAndARebootRestartsIt() {
        Sensor counter = sensor(Sensor.TYPE_STEP_COUNTER);
        ServiceController<StepService> service = Robolectric.buildService(StepService.class).create();
        counter(counter, 5000);
        counter(counter, 5200);
        send(Intent.ACTION_TIME_TICK);
        processEnds(service);

        // same day, restarted with the counter still going: today's total is reading minus the baseline
        service = Robolectric.buildService(StepService.class).create();
        // 5250 - 5000 = 250: the new service still measures from the old baseline 5000, although
        // CURRENT_SETP was zeroed.
        counter(counter, 5250);
        assertEquals(250, StepMode.CURRENT_SETP);
        assertEquals(250, lastBroadcastSteps());
        send(Intent.ACTION_SHUTDOWN);
        processEnds(service);

        // the phone rebooted: the counter starts again from zero, and today goes on from the steps saved at shutdown
        service = Robolectric.buildService(StepService.class).create();
        // 30 is below the earlier readings, so it is taken as a reboot. The count stays at the 250
        // saved at shutdown, and 30 becomes the point later readings are measured from.
        counter(counter, 30);
        assertEquals(250, StepMode.CURRENT_SETP);
        assertEquals(250, lastBroadcastSteps());
        counter(counter, 80);
        // 250 + (80 - 30) = 300.
        assertEquals(300, StepMode.CURRENT_SETP);
        // and so after a second reboot the same day
        send(Intent.ACTION_SHUTDOWN);
        processEnds(service);
        Robolectric.buildService(StepService.class).create();
        // Again a reading below the last one (10 < 80), so the saved 300 is kept.
        counter(counter, 10);
        assertEquals(300, StepMode.CURRENT_SETP);
    }

    @Test
    public void aServiceStoppedAndStartedAgainCountsEachStepOnce() {
        Sensor detector = sensor(Sensor.TYPE_STEP_DETECTOR);
        ServiceController<StepService> service = Robolectric.buildService(StepService.class).create();
        feed(detector, 1f);
        send(Intent.ACTION_TIME_TICK);
        // the last client unbinds, the process lives on: the service lets go of its sensors and its timer
        service.destroy();
        // No listener left and no task pending on the main looper show that destroy released both
        // the sensors and the timer.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // bound again: a new service counts on from the saved step
        Robolectric.buildService(StepService.class).create();
        feed(detector, 1f);
        feed(detector, 1f);
        // 1 restored from the saved row plus 2 new events gives 3; more would mean an event
        // reached two listeners.
        assertEquals(3, StepMode.CURRENT_SETP);
    }

    @Test
    public void aNewDayStartsFromZeroAndCountsEachStepOnce() throws Exception {
        Sensor counter = sensor(Sensor.TYPE_STEP_COUNTER);
        Robolectric.buildService(StepService.class).create();
        // the service has been counting since yesterday
        Field date = StepService.class.getDeclaredField("currentDate");
        date.setAccessible(true);
        String yesterday = StepDateUtils.getRecentDates().get(5);
        date.set(null, yesterday);
        counter(counter, 5000);
        counter(counter, 5200);
        send(Intent.ACTION_TIME_TICK);
        // 5200 - 5000 = 200 lands under yesterday because currentDate was still yesterday at the
        // tick.
        assertEquals("200", new StepDatabase(app).getStepByDate(yesterday).getSteps());

        send(Intent.ACTION_DATE_CHANGED);
        assertEquals(0, StepMode.CURRENT_SETP);
        counter(counter, 5300);
        counter(counter, 5340);
        // 5340 - 5200 = 140: the new day counts from yesterday's last reading, so 5300 is not
        // taken as a fresh baseline.
        assertEquals("the steps since the last reading of yesterday", 140, StepMode.CURRENT_SETP);
        send(Intent.ACTION_TIME_TICK);
        assertEquals("140", todaysRow());
        // The new day's saves leave yesterday's row untouched.
        assertEquals("200", new StepDatabase(app).getStepByDate(yesterday).getSteps());
    }

    @Test
    public void withoutACounterTheDetectorElseTheAccelerometerCounts() {
        Sensor detector = sensor(Sensor.TYPE_STEP_DETECTOR);
        ServiceController<StepService> service = Robolectric.buildService(StepService.class).create();
        feed(detector, 1f);
        feed(detector, 1f);
        feed(detector, 1f);
        assertEquals(3, StepMode.CURRENT_SETP);
        send(Intent.ACTION_TIME_TICK);
        processEnds(service);
        // Removing the detector after the process ended leaves the accelerometer as the only step
        // source for the next service.
        shadowOf(sensors).removeSensor(detector);

        // accelerometer only: today goes on from the saved row, one step per peak of the swing
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        Robolectric.buildService(StepService.class).create();
        // 3 is restored from the row saved by the tick before processEnds.
        assertEquals(3, StepMode.CURRENT_SETP);
        // Only z varies: the peaks 13, 13.5 and 12.8 count as steps, but the 10.3 bump between two
        // 10s does not, so 3 + 3 = 6.
        float[] swing = {9.8f, 13f, 8f, 13.5f, 7.5f, 12.8f, 8.2f, 10f, 10.3f, 10f};
        for (float g : swing) {
            feed(accelerometer, 0f, 0f, g);
        }
        assertEquals("three peaks high enough; the small wobble is no step", 6, StepMode.CURRENT_SETP);
    }
}
