/*
 * Sets up the sport-screen tests. Before each test it grants location permission, makes every
 * media source report a day-long length and binds the step service. Screens then open through
 * start, which keeps each ActivityController keyed by its activity so that end can later pause,
 * stop and destroy it. tapAndLaunch saves the intent a tap fires in started, and again and
 * returnResult reuse that intent, so they need an earlier tapAndLaunch or openSports. move feeds
 * GPS fixes from a latitude the instance keeps, so successive moves add up northward. sleep passes
 * wall time while idle passes device time, because the screens use both kinds of timer.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.ui.main.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ground of the run and ride tests: a signed-in user on the main screen, the device's location fed through
 * Android's LocationManager (the Baidu stand-ins listen to it), and the silent loop the sport screens play.
 */
public abstract class SportTestBase extends AppTestBase {

    /** Metres per degree of latitude, as the haversine with the trace's earth radius gives it. */
    private static final double M_PER_DEGREE = 6378137.0 * Math.PI / 180;

    protected Application app;
    protected MainActivity main;
    /**
     * Stays null if the main screen holds no SportsFragment; if it holds several, the last one
     * listed is kept.
     */
    protected SportsFragment sports;
    /** The intent that started the last screen opened from the sports tab. */
    protected Intent started;
    /**
     * end accepts only screens opened through start, because remove returns null for any other
     * activity.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
    /**
     * Starts at 30.0 for each test instance and only grows, since move only steps north at a fixed
     * longitude.
     */
    private double latitude = 30.0;

    @Before
    public void sportGround() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Every data source reports a duration of 24*3600*1000 = 86,400,000 ms and a preparation
        // delay of 0, so playback prepares at once and cannot run out within a test.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0);
            }
        });
        bindStepService();
    }

    /** Signs in, opens the main screen (sports tab) and finds the sports fragment. */
    protected void openSports(String phone) {
        signIn(phone);
        main = launch(MainActivity.class);
        // One second of device time lets the main screen's posted work run before its fragments
        // are searched.
        idle(1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SportsFragment) {
                sports = (SportsFragment) f;
            }
        }
    }

    /** Taps a view of a page of the sports tab and returns the screen it starts, started and shown. */
    protected <T extends Activity> T tapAndLaunch(Fragment page, int id) {
        // The page must already have a view. The intent the click fires is then read back from
        // main and kept in started for again and returnResult.
        page.getView().findViewById(id).performClick();
        started = waitForStarted(main);
        return start(started);
    }

    /** Starts the screen an intent names and shows it; end() later runs it to its end as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            // The class is loaded from the name in the intent's component, so the intent must be
            // explicit. setup runs create, start, resume and visible, and a missing class becomes
            // an IllegalStateException.
            ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            controllers.put(controller.get(), controller);
            return shown(controller.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the last screen again for a later run: the trace keeps whole seconds, so it starts in a later second. */
    protected <T extends Activity> T again() {
        // Waiting 1100 ms rather than 1000 always reaches a later whole second. A run started at
        // 12.0 s restarts at 13.1 s, and one started at 12.9 s restarts at 14.0 s.
        sleep(1100);
        return start(started);
    }

    /** The finished screen is paused, stopped and destroyed, as the system does after finish(). */
    protected void end(Activity activity) {
        // The controller is dropped here, so the map holds only screens still alive.
        controllers.remove(activity).pause().stop().destroy();
        idle(1);
    }

    /** Hands the screen's result to the main screen that started it. */
    protected void returnResult(Activity activity) {
        // receiveResult matches the saved intent to the request it was started for. Draining the
        // looper then lets the main screen's handling of the result finish.
        shadowOf(main).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog showing last. */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the dialog showing last. */
    protected static void tapInDialog(int id) {
        // performClick returns true only when a click listener ran, so the assertion also proves
        // the view is wired.
        assertTrue(dialog().findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits this long on the wall clock, running the main looper (the sport screens' java.util.Timers keep wall time). */
    protected static void sleep(long millis) {
        // Polls in 20 ms slices and drains the main looper after each slice, so work that timer
        // threads post runs while the time passes. The loop ends at most one slice past the
        // deadline.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Shows the screen's window as the device's window manager does (the chronometer ticks only while shown). */
    protected static <T extends Activity> T shown(T activity) {
        // Calls the hidden ViewRootImpl method by reflection with true. The window must already be
        // attached, as it is after setup.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper for this many seconds of the device's clock. */
    protected static void idle(int seconds) {
        // Only the scheduler's clock moves, so java.util.Timer tasks do not fire here; sleep is
        // needed for those.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The device reports its place (metres = 0), or moves this many metres north in fixes at most 100 m apart. */
    protected void move(double metres) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // For 250 m, steps = ceil(2.5) = 3 fixes of 83.3 m each, and latitude rises by 250 /
        // 111319.5 ≈ 0.002246°. For 0 m, steps is 0.
        int steps = (int) Math.ceil(metres / 100);
        // When moving, i starts at 1 so exactly steps fixes are sent. At 0 m it starts at 0, so
        // one fix at the current place is sent.
        for (int i = steps > 0 ? 1 : 0; i <= steps; i++) {
            if (i > 0) {
                latitude += metres / steps / M_PER_DEGREE;
            }
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(120.0);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            // Draining after each fix makes the listeners handle it before the next one is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
