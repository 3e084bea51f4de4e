/*
 * Writes steps for two days through a live StepService and a step detector, then reads them back
 * through StepDatabase the way the walking screen names its dates. steps() sends one detector
 * event per step, each 300 ms later, then a TIME_TICK so the count is saved. Setting the static
 * currentDate to two days back before any step puts the first rows on that date, and DATE_CHANGED
 * moves it to today.
 */
package cn.sellaria.mall.chat.ui.sports.passometer.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.ui.sports.passometer.db.StepDatabase;
import cn.sellaria.mall.chat.ui.sports.passometer.entity.StepEntity;
import cn.sellaria.mall.chat.ui.sports.passometer.utils.StepDateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The step store as WalkingFragment reads it back (queryByDate on StepDateUtils' dates, queryAll for its record
 * list) after StepService wrote it under StepDateUtils.getCurrentDate(); StepServiceTest covers the counting itself.
 */
public class StepStoreTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private long time;

    private void steps(Sensor detector, int count) {
        for (int i = 0; i < count; i++) {
            time += 300000000L;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(detector)
                    .setValues(new float[]{1f}).setTimestamp(time).build(), detector);
        }
        send(Intent.ACTION_TIME_TICK);
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneRowPerDayOldestFirstReadBackUnderTheChartsDates() throws Exception {
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(detector);
        Robolectric.buildService(StepService.class).create();
        List<String> week = StepDateUtils.getRecentDates();
        // counting since two days ago; the phone stayed off yesterday
        Field date = StepService.class.getDeclaredField("currentDate");
        date.setAccessible(true);
        // The week list is oldest first: index 4 is two days ago, 5 yesterday and 6 today.
        date.set(null, week.get(4));
        steps(detector, 2);
        steps(detector, 3);
        // 2 + 3 = 5 steps for two days ago; after the date change, 4 + 2 = 6 for today. Nothing is
        // written for yesterday.
        send(Intent.ACTION_DATE_CHANGED);
        steps(detector, 4);
        steps(detector, 2);

        StepDatabase store = new StepDatabase(app);
        List<StepEntity> all = store.queryAll();
        // queryAll has one row per day that has steps, oldest first, so the skipped day leaves a
        // gap rather than a zero row.
        assertEquals(2, all.size());
        assertEquals(week.get(4), all.get(0).getCurDate());
        assertEquals("5", all.get(0).getSteps());
        assertEquals(StepDateUtils.getToday(), all.get(1).getCurDate());
        assertEquals("6", all.get(1).getSteps());

        // Index 6 of getRecentDates and getToday name the same row, found by both queryByDate and
        // getStepByDate.
        assertEquals("6", store.queryByDate(week.get(6)).getSteps());
        assertEquals("6", store.getStepByDate(week.get(6)).getSteps());
        assertEquals("5", store.queryByDate(week.get(4)).getSteps());
        assertNull(store.queryByDate(week.get(5)));
    }
}
