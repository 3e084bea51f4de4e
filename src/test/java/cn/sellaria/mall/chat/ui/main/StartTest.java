/*
 * Covers start-up and the entry screens: the Application's initialised clients and screen size,
 * the logging of uncaught crashes, the splash screen's timed routing, the three-page guide, and
 * the run screen's permission request and its handling of denials. afterSplash, swipe and
 * runScreen drive the splash timer, touch gestures and a run screen whose media player can play.
 * Whether signIn from the base was called decides where the splash and the guide lead.
 */
package cn.sellaria.mall.chat.ui.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.ui.myuser.LoginChooseActivity;
import cn.sellaria.mall.chat.ui.sports.RuningChooseAvitivity;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends MainScreenBase {

    @Test
    public void applicationStartsWithItsSdkStandIns() {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        // The push registration id must be non-empty once the Application has started.
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        assertEquals("1.0", CoreApplication.clientVersion);
        assertTrue(CoreApplication.screenWidth > 0 && CoreApplication.screenHeight > 0);
        assertNotNull(app.mClient);
        assertNotNull(app.mTrace);
        assertNotNull(app.locationService);
        // At start the track config holds no is_trace_started key.
        assertFalse(app.trackConf.contains("is_trace_started"));
    }

    @Test
    public void anUncaughtCrashIsLoggedWithItsStackTrace() throws InterruptedException {
        final IllegalStateException crash = new IllegalStateException("计步线程异常");
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw crash;
            }
        });
        worker.start();
        worker.join();
        // A crash on another thread reaches the app's default handler. The first log entry under
        // CoreApplication.TAG carries that very throwable.
        assertSame(crash, ShadowLog.getLogsForTag(CoreApplication.TAG).get(0).throwable);
    }

    /**
     * Nothing may be started after 2900 ms, and the splash must have finished after 100 ms more.
     * The route is therefore taken at about 3 s, and the helper returns the intent it started.
     */
    private static Intent afterSplash() {
        LoadingActivity splash = launch(LoadingActivity.class);
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashRoutesToTheGuideOnceThenByTheSavedLogin() {
        // The first splash leads to the guide. The second, still without a login, leads to the
        // login choice, so the guide comes only on the first start.
        assertEquals(FirstLoadActivity.class.getName(), afterSplash().getComponent().getClassName());
        assertEquals(LoginChooseActivity.class.getName(), afterSplash().getComponent().getClassName());
        // registration step 2 saved a uid, and the user left before signing in
        LoginCache.saveUid("42");
        // A uid without a saved login still leads to the login choice.
        assertEquals(LoginChooseActivity.class.getName(), afterSplash().getComponent().getClassName());
        signIn("13800000611");
        // A full sign-in routes the splash to MainActivity.
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    /**
     * Sends down, a move to the midpoint and up within 20 ms at y 500, then idles so the pager
     * settles.
     */
    private static void swipe(View page, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 500, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guideOfThreePagesIsLeftByATapOrALeftSwipeOnTheLastPage() {
        FirstLoadActivity guide = launch(FirstLoadActivity.class);
        // The ViewPager is the first child of the imgswitcher container.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(R.id.imgswitcher)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        ((ViewGroup) guide.views.get(2)).getChildAt(0).performClick();
        // A tap on the last page's first child, while signed out, leads to the login choice and
        // finishes the guide.
        assertEquals(LoginChooseActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        signIn("13800000612");
        guide = launch(FirstLoadActivity.class);
        View last = guide.views.get(2);
        // A 10 px move to the right on the last page starts nothing. A 50 px move to the left,
        // while signed in, leaves the guide for MainActivity.
        swipe(last, 300, 310);
        assertNull(shadowOf(guide).getNextStartedActivity());
        swipe(last, 300, 250);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** The run screen, the one screen that asks for permissions (with its sound loop as the device plays it). */
    private ActivityController<RuningChooseAvitivity> runScreen() {
        // Every media source reports 1000 ms duration and no preparation delay, so the run
        // screen's sound can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        return Robolectric.buildActivity(RuningChooseAvitivity.class).setup();
    }

    @Test
    public void deniedPermissionsToastAndAskToOpenSettingsOrLeave() {
        signIn("13800000613");
        ActivityController<RuningChooseAvitivity> screen = runScreen();
        RuningChooseAvitivity run = screen.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(run).getLastRequestedPermission();
        // The request must include at least these three permissions.
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO)));
        // Denies every requested permission. This gives the first toast and a dialog whose
        // positive button opens the app's details settings.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        run.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertEquals("读写SD卡权限获取失败，可能引起定位失败", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(run).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + run.getPackageName(), settings.getDataString());
        // back from the settings page: not asked again
        screen.pause().resume();
        // assertSame proves the resume made no new request.
        assertSame(asked, shadowOf(run).getLastRequestedPermission());
        assertFalse(run.isFinishing());

        // A fresh run screen makes its own permission request.
        run = runScreen().get();
        asked = shadowOf(run).getLastRequestedPermission();
        results = new int[asked.requestedPermissions.length];
        // Only the second result is denied here, and the toast text differs from the all-denied
        // case. The dialog's negative button finishes the screen.
        results[0] = PackageManager.PERMISSION_GRANTED;
        results[1] = PackageManager.PERMISSION_DENIED;
        run.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertEquals("网络定位权限获取失败，否则可能引起定位失败", ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(run.isFinishing());
    }
}
