/*
 * Drives the run screen through a whole trace and checks the shared state it leaves behind. That
 * state is CurrentLocation's latitude, CoreApplication's isTraceStarted and isGatherStarted flags
 * with their copy in trackConf, and the last Polyline on the map. Order matters: the fix taken
 * before the start button is the baseline, and only moves after the start should be drawn.
 */
package cn.sellaria.mall.chat.ui.sports.baidu;

import android.content.SharedPreferences;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.ui.sports.RuningChooseAvitivity;
import cn.sellaria.mall.chat.ui.sports.SportTestBase;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.CurrentLocation;
import cn.sellaria.mall.chat.ui.sports.baidu.utils.MapUtil;

import com.baidu.mapapi.map.Polyline;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The trace engine (Tracing) as the run screen drives it: current location before and during the trace, trace
 * and gathering started and stopped, and the history polyline.
 */
public class TracingTest extends SportTestBase {

    @Test
    public void traceFollowsTheDeviceAndDrawsTheWayRun() {
        openSports("13800000095");
        RuningChooseAvitivity run = tapAndLaunch(sports.runningFragment, R.id.start_img);
        CoreApplication trace = (CoreApplication) app;
        SharedPreferences conf = trace.trackConf;
        // not tracing: the current location comes from the device's latest fix
        move(0);
        idle(2);
        double here = CurrentLocation.latitude;
        // After move(0) the latitude is expected to be exactly 30.0, and the traced latitude is
        // later compared against this value.
        assertEquals(30.0, here, 1e-9);
        assertFalse(conf.contains("is_trace_started"));

        click(run, R.id.im_startandend_continue);
        assertTrue(trace.isTraceStarted && trace.isGatherStarted);
        assertTrue(conf.getBoolean("is_trace_started", false) && conf.getBoolean("is_gather_started", false));
        move(0);
        move(300);
        idle(2);
        // tracing: the current location is the trace's latest point, and the way run is drawn
        assertTrue(CurrentLocation.latitude > here + 0.0026);
        // baiduMap's private overlays list is read by reflection, and the loop keeps the last
        // Polyline in it, so an earlier line is passed over.
        List<?> overlays = ReflectionHelpers.getField(MapUtil.getInstance().baiduMap, "overlays");
        Polyline line = null;
        for (Object o : overlays) {
            line = o instanceof Polyline ? (Polyline) o : line;
        }
        assertNotNull(line);
        // The drawn line must hold exactly four points, read from its private points field.
        assertEquals(1 + 3, ((List<?>) ReflectionHelpers.getField(line, "points")).size());

        // Suspend comes before back, and back's dialog must be confirmed before end(run). After
        // that, both trackConf keys must be removed, not merely set to false.
        click(run, R.id.im_startandend_suspend);
        click(run, R.id.lin_run_back);
        tapInDialog(R.id.btn_ok);
        end(run);
        assertFalse(trace.isTraceStarted || trace.isGatherStarted);
        assertFalse(conf.contains("is_trace_started") || conf.contains("is_gather_started"));
    }
}
