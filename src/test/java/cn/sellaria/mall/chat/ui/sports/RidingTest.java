/*
 * Covers the bike ride opened from the sports tab: starting, pausing, resuming and finishing, the
 * spoken kilometre notices, and which rides the server records. Positions come from move and time
 * from idle and sleep in SportTestBase; since the ride's clock follows wall time, real sleeps are
 * used wherever length matters. Results are checked on screen, in the text-to-speech shadow's
 * spoken list and in Backend.sportRecords, which rejected rides must leave empty.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.sellaria.mall.chat.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ride (RidingActivity) from the sports tab's biking page, tracked from the device's fixes. Its clock is a
 * wall-clock timer, so a ride long enough to count takes ten real seconds.
 */
public class RidingTest extends SportTestBase {

    /**
     * Every sign-in and record lookup in this class uses this account.
     */
    private static final String PHONE = "13800000091";

    private RidingActivity openRide() {
        openSports(PHONE);
        return tapAndLaunch(sports.bikingFragment, R.id.start_img);
    }

    /**
     * Presses continue to start, then feeds a first position with move(0), from which later moves
     * add distance.
     */
    private void startRide(RidingActivity ride) {
        click(ride, R.id.im_riding_continue);
        move(0);
    }

    /** Ends the ride: finish, then OK on "是否结束本次运动?". */
    private void finishRide(RidingActivity ride) {
        click(ride, R.id.im_riding_finish);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("是否结束本次运动?"));
        tapInDialog(R.id.btn_ok);
    }

    @Test
    public void rideIsTimedTrackedAndRecordedThenTheSportsTabRefreshes() {
        RidingActivity ride = openRide();
        startRide(ride);
        move(100);
        idle(2);
        // 100 m shows as 0.10 km once the fix has been handled.
        assertEquals("0.10", text(ride, R.id.tv_riding_distance));
        click(ride, R.id.im_riding_suspend);
        click(ride, R.id.im_riding_continue);
        // Over ten seconds of wall time, so the timer reads 00:00:1x and the ride is long enough
        // to be recorded.
        sleep(10500);
        assertTrue(text(ride, R.id.tv_riding_time).startsWith("00:00:1"));
        finishRide(ride);
        waitForToast("本次运动记录成功");
        // The ride hands 300 back to its caller, where the run hands back 200.
        assertEquals(300, shadowOf(ride).getResultCode());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Backend.sportRecords(PHONE).equals(Collections.singletonList("1 0.1 true"));
            }
        });
        // Delivering that result to the sports tab is what makes the biking page show the new
        // total of 0.1.
        returnResult(ride);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0.1".equals(sports.bikingFragment.distance_txt.getText().toString());
            }
        });
    }

    @Test
    public void rideStartsOnlyWithANetwork() {
        RidingActivity ride = openRide();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the ride treats the device as offline and refuses to start.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(ride, R.id.im_riding_continue);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("当前网络不可用，请检查网络！"));
        tapInDialog(R.id.btn_submits);
        sleep(1500);
        // After the dialog is dismissed the clock still reads zero, so the ride never started.
        assertEquals("00:00:00", text(ride, R.id.tv_riding_time));
    }

    @Test
    public void kilometresAreSpokenAndShortOrOverSpeedRidesAreNotRecorded() {
        RidingActivity ride = openRide();
        startRide(ride);
        move(1100);
        idle(2);
        final ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return speech.getSpokenTextList().size() == 1;
            }
        });
        // Either 1.1 or a float just under it, depending on how the distance was summed; the ride
        // gives one drop for its first kilometre.
        assertTrue(speech.getLastSpokenText(), speech.getLastSpokenText().matches("你已跑步1\\.(1|0999)\\d*公里获得汗滴1滴"));
        assertEquals("1", text(ride, R.id.tv_riding_handi));
        // under ten seconds: too short
        click(ride, R.id.im_riding_suspend);
        rejected(ride);
        // ten seconds, then 200 m between two speed checks (one at each start and resume): over speed
        ride = again();
        startRide(ride);
        sleep(10500);
        move(200);
        idle(2);
        click(ride, R.id.im_riding_suspend);
        click(ride, R.id.im_riding_continue);
        // The speed check runs off the main thread, so it is given time before the ride is
        // finished.
        sleep(300);
        rejected(ride);
        assertTrue(Backend.sportRecords(PHONE).isEmpty());
    }

    /**
     * A rejected ride shows a further dialog with sure_txt; confirming it closes the screen before
     * end tears it down and again opens a new one.
     */
    private void rejected(RidingActivity ride) {
        finishRide(ride);
        tapInDialog(R.id.sure_txt);
        assertTrue(ride.isFinishing());
        end(ride);
    }

    @Test
    public void sharingWaitsForTheEndAndAbandoningSavesNothing() {
        RidingActivity ride = openRide();
        startRide(ride);
        move(60);
        idle(2);
        click(ride, R.id.more_img);
        // Sharing before the end only shows a toast.
        assertEquals("运动结束后才能分享", ShadowToast.getTextOfLatestToast());
        click(ride, R.id.lin_run_back);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("是否放弃本次运动？"));
        tapInDialog(R.id.btn_ok);
        assertTrue(ride.isFinishing());
        // Abandoning from the back button records nothing.
        assertTrue(Backend.sportRecords(PHONE).isEmpty());
    }
}
