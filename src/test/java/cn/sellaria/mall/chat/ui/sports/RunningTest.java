/*
 * Covers the outdoor run opened from the running page of the sports tab: distance, pace and time
 * while running and paused, kilometre notices with their sweat drops, the indoor choice that stays
 * off, rejection of short or over-speed runs, and sharing. Positions come from move and time from
 * idle and sleep in SportTestBase; idle(13) plus idle(2) making the 15 s of one case shows idle
 * counts seconds. Results are checked on screen, in the text-to-speech shadow's spoken list and in
 * Backend.sportRecords for this account.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;

import cn.sellaria.mall.chat.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The outdoor run (RuningChooseAvitivity) from the sports tab's running page, tracked from the device's fixes.
 */
public class RunningTest extends SportTestBase {

    /**
     * Every sign-in and record lookup in this class uses this account; its last four digits show
     * up in the run's displayed name.
     */
    private static final String PHONE = "13800000081";

    private RuningChooseAvitivity openRun() {
        openSports(PHONE);
        return tapAndLaunch(sports.runningFragment, R.id.start_img);
    }

    private void startRun(RuningChooseAvitivity run) {
        // Presses continue to start, then feeds a first position with move(0), from which later
        // moves add distance.
        click(run, R.id.im_startandend_continue);
        move(0);
    }

    /** Ends the run: finish, then OK on "是否结束本次运动？". */
    private void finishRun(RuningChooseAvitivity run) {
        click(run, R.id.im_startandend_finish);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("是否结束本次运动？"));
        tapInDialog(R.id.btn_ok);
    }

    private List<String> records() {
        return Backend.sportRecords(PHONE);
    }

    @Test
    public void outdoorRunTracksPausesAndIsRecordedThenTheSportsTabRefreshes() {
        RuningChooseAvitivity run = openRun();
        startRun(run);
        idle(6);
        move(150);
        idle(6);
        assertEquals("0.15", text(run, R.id.tv_run_distance));
        sleep(1100); // the trace keeps whole seconds: the pause starts in a later second than the last fix
        click(run, R.id.im_startandend_suspend);
        move(0);
        move(50); // walked while paused: not counted
        idle(4);
        click(run, R.id.im_startandend_continue);
        idle(2);
        move(100);
        idle(6);
        // 150 m before the pause plus 100 m after it makes 0.25 km; the 50 m walked while paused
        // is left out.
        assertEquals("0.25", text(run, R.id.tv_run_distance));
        // 20 s run, the 4 s pause left out
        assertTrue(text(run, R.id.chronometer_startandend_time).matches("00:(1[89]|20)"));
        // time, pace and drops stand outside the indoor panel: the outdoor run shows them too
        for (int id : new int[]{R.id.tv_run_timeinroom, R.id.tv_run_suduinroom, R.id.tv_run_handinuminroom}) {
            assertTrue(run.findViewById(id).isShown());
        }
        assertTrue(text(run, R.id.tv_run_timeinroom).matches("0:00:\\d\\d")); // refreshed once a second of wall time
        assertTrue(Double.parseDouble(text(run, R.id.tv_run_suduinroom)) > 40); // km/h at the last fix
        // No drop yet, the run being under a kilometre.
        assertEquals("0", text(run, R.id.tv_run_handinuminroom));
        // 用户 followed by the last four digits of PHONE, 0081.
        assertEquals("用户0081", text(run, R.id.sportname_txt));

        click(run, R.id.im_startandend_suspend);
        finishRun(run);
        waitForToast("本次运动记录成功");
        // The run hands 200 back to its caller.
        assertEquals(200, shadowOf(run).getResultCode());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return records().equals(Collections.singletonList("3 0.25 true")); // with its map picture
            }
        });
        returnResult(run);
        // Only after the result reaches the sports tab does the running page show the new total of
        // 0.25.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0.25".equals(sports.runningFragment.distance_txt.getText().toString());
            }
        });
    }

    @Test
    public void aRunOfOverAnHourKeepsItsHours() {
        RuningChooseAvitivity run = openRun();
        startRun(run);
        Chronometer clock = (Chronometer) run.findViewById(R.id.chronometer_startandend_time);
        clock.setBase(clock.getBase() - 3600 * 1000); // an hour already run: the chronometer shows "1:00:00"
        move(100);
        idle(6);
        // 0.1 km over the hour added to the clock base gives 0.10 km/h.
        assertEquals("0.10", text(run, R.id.tv_run_suduinroom)); // 0.1 km in an hour
        sleep(1100);
        idle(1);
        // One more second shows an hour and a few seconds, with the hour kept rather than folded
        // into minutes.
        assertTrue(text(run, R.id.tv_run_timeinroom), text(run, R.id.tv_run_timeinroom).matches("1:00:0\\d"));
        click(run, R.id.im_startandend_suspend);
        click(run, R.id.im_startandend_continue);
        assertTrue(text(run, R.id.chronometer_startandend_time).startsWith("1:00:")); // goes on from the pause
    }

    @Test
    public void theIndoorRunCannotBeChosen() {
        RuningChooseAvitivity run = openRun();
        View indoor = run.findViewById(R.id.rb_run_right);
        long t = SystemClock.uptimeMillis();
        // A hand-made touch, down and then up 50 ms later at (5, 5), passed through
        // dispatchTouchEvent so that any touch listener on the button sees it as well as the
        // click.
        indoor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        indoor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(1);
        // The outdoor panel stays and the indoor one stays hidden, so the choice did not take.
        assertEquals(View.VISIBLE, run.findViewById(R.id.lin_run_outdoor).getVisibility());
        assertEquals(View.GONE, run.findViewById(R.id.lin_run_indoor).getVisibility());
    }

    @Test
    public void eachNewKilometreIsSpokenWithItsDrops() {
        RuningChooseAvitivity run = openRun();
        startRun(run);
        // 1100 m in one step passes the first kilometre; the run gives two drops per kilometre,
        // where the ride gives one.
        move(1100);
        idle(2);
        final ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return speech.getSpokenTextList().size() == 1;
            }
        });
        assertTrue(speech.getLastSpokenText(), speech.getLastSpokenText().matches("你已跑步1\\.(1|0999)\\d*公里获得汗滴2滴"));
        assertEquals("2", text(run, R.id.tv_run_handinuminroom));
        move(400); // still the first kilometre
        idle(2);
        // 1100 + 400 + 600 makes 2.1 km, past the second kilometre: a second notice with four
        // drops in all.
        move(600);
        idle(2);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return speech.getSpokenTextList().size() == 2;
            }
        });
        assertTrue(speech.getLastSpokenText(), speech.getLastSpokenText().matches("你已跑步2\\.(1|0999)\\d*公里获得汗滴4滴"));
    }

    @Test
    public void tooShortAndOverSpeedRunsEndInTheErrorDialogUnrecorded() {
        RuningChooseAvitivity run = openRun();
        // 50 m in 3 s: too short in time
        startRun(run);
        move(50);
        idle(3);
        click(run, R.id.im_startandend_suspend);
        rejected(run, false);
        // 5 m in 15 s: too short in distance
        run = again();
        startRun(run);
        // 13 s and then 2 s: long enough in time, but only 5 m.
        idle(13);
        move(5);
        idle(2);
        click(run, R.id.im_startandend_suspend);
        rejected(run, false);
        // 300 m between two speed checks (one at each start and resume): over speed, and no sharing
        run = again();
        startRun(run);
        idle(10);
        move(300);
        idle(4);
        click(run, R.id.im_startandend_suspend);
        click(run, R.id.im_startandend_continue);
        sleep(300); // the check runs on the speed timer's thread
        click(run, R.id.im_startandend_suspend);
        // Over speed, so the sharing check in rejected runs too.
        rejected(run, true);
        assertTrue(records().isEmpty());
    }

    /**
     * Runs rejected only for being short are not tapped for sharing; over-speed ones must still
     * refuse it after the end.
     */
    private void rejected(RuningChooseAvitivity run, boolean overSpeed) {
        finishRun(run);
        tapInDialog(R.id.sure_txt);
        assertTrue(run.isFinishing());
        if (overSpeed) {
            click(run, R.id.more_img);
            assertEquals("本次运动异常无法分享", ShadowToast.getTextOfLatestToast());
        }
        end(run);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps as a device has them: a recycled one can't be drawn from
    public void sharingWaitsForTheEndAndAbandoningSavesNothing() {
        RuningChooseAvitivity run = openRun();
        startRun(run);
        move(60);
        // Twelve seconds and 60 m, enough to count when the run is finished.
        idle(12);
        click(run, R.id.more_img);
        assertEquals("运动结束后才能分享", ShadowToast.getTextOfLatestToast());
        click(run, R.id.lin_run_back);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("是否放弃本次运动？"));
        tapInDialog(R.id.btn_ok);
        assertTrue(run.isFinishing());
        end(run);
        // a run that ends well shares its picture, twice: WeChat is not installed, so nothing leaves the app
        run = again();
        startRun(run);
        move(60);
        idle(12);
        click(run, R.id.im_startandend_suspend);
        finishRun(run);
        waitForToast("本次运动记录成功");
        click(run, R.id.more_img);
        assertTrue(dialog().isShowing());
        // Clears earlier starts so the null check at the end sees only what sharing might start.
        shadowOf(app).clearNextStartedActivities();
        tapInDialog(R.id.haoyou_img);
        // With WeChat absent the share dialog closes without starting anything.
        assertFalse(dialog().isShowing());
        // and again, to the moments: the screen still holds the same picture
        click(run, R.id.more_img);
        tapInDialog(R.id.pyquan_img);
        assertFalse(dialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only the finished run is recorded, at 0.06 km; the abandoned one added nothing.
        assertEquals(Arrays.asList("3 0.06 true"), records());
    }
}
