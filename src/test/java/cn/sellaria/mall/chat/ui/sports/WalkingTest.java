/*
 * Tests the walking page and the sports tab against a stub backend. Each test starts as a fresh
 * process: static state is cleared, a step-counter sensor is registered and the feature is
 * declared. A test usually seeds the backend through api calls made with the signed-in user's
 * token, then openWalking builds the main screen. Step totals reach the app through feed, which
 * sends a counter event and drains the main looper. walkTo repeats that event when a new listener
 * appears, and earlierToday imitates an earlier process whose service saved a count on the minute
 * tick. Replies are made to fail by pointing the base-URL system property at a port nothing
 * listens on. close tears the screen down after each test.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.Login;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.sellaria.mall.chat.ui.sports.passometer.service.StepMode;
import cn.sellaria.mall.chat.ui.sports.passometer.service.StepService;
import cn.sellaria.mall.chat.ui.user.MyToWebActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The walking page and the sports tab's own calls (with the challenge parts of the run and ride pages). */
public class WalkingTest extends AppTestBase {

    /**
     * Set when the instance is built, so each test gets the application Robolectric prepared for
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private Sensor counter;
    /**
     * openWalking signs in only while this is null. A test that signs in first keeps that user and
     * passes null as the phone.
     */
    private Login me;
    /**
     * Kept so close can drive the screen to destroy.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private WalkingFragment walking;

    /** A fresh process on a phone with a step counter. */
    @Before
    public void phone() {
        // These statics outlive a test in the same JVM, so they are reset to a fresh process's
        // values before each test.
        MainActivity.myfightstate = null;
        SportsFragment.showfight = "0";
        SportsFragment.shareBean = null;
        StepMode.CURRENT_SETP = 0;
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
    }

    /** Signs in and opens the main screen on the sports tab, with the step service the walking page binds to. */
    private void openWalking(String phone) {
        if (me == null) {
            me = signIn(phone);
        }
        StepService service = bindStepService();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // Reaches the walking page through fields of the main screen and its sports fragment, so
        // setup must have created both.
        walking = main.sportsFragment.walkingFragment;
        settle();
    }

    /** The screen goes away (its minute timer with it). */
    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** The step counter's total; a newly registered listener first gets the current total, as the phone sends it. */
    private void walkTo(int total) {
        // Copies the listeners first. A listener registered while the event is handled then shows
        // up only in the later list.
        List<SensorEventListener> before = new ArrayList<>(shadowOf(sensors).getListeners());
        feed(total);
        // If handling 5200 makes the page register a new listener, containsAll is false and 5200
        // is sent again, so the new listener also gets 5200 as its first reading.
        if (!before.containsAll(shadowOf(sensors).getListeners())) {
            feed(total);
        }
    }

    /** Earlier today the step service read these counter totals and saved on the minute tick; then the process ended. */
    private void earlierToday(int... totals) {
        // The service is created but never bound, so it stands alone like the service of an
        // earlier process.
        ServiceController<StepService> earlier = Robolectric.buildService(StepService.class).create();
        for (int total : totals) {
            walkTo(total);
        }
        // The time-tick broadcast triggers the save, and draining the looper lets the save finish
        // before destroy.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        earlier.destroy();
        // Iterates over a copy so the shadow's list is not changed while it is walked. The next
        // service then starts with none of these listeners.
        for (SensorEventListener l : new ArrayList<>(shadowOf(sensors).getListeners())) {
            sensors.unregisterListener(l);
        }
    }

    private void feed(int total) {
        // The counter reports a running total, not a delta, carried as a float.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{total}).setTimestamp(System.nanoTime()).build(), counter);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(Fragment page, int id) {
        return (TextView) page.getView().findViewById(id);
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // offset counts days from today on the device clock, negative for past days. The
        // yyyy-MM-dd result fills the start_time and stop_time fields.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private JsonObject api(String json) {
        // json is spliced into the object after the token, so it must be comma-separated quoted
        // pairs without braces, and me must be signed in.
        return call("/api/mobile/interface.do", "{\"token\":\"" + me.getToken() + "\"," + json + "}");
    }

    /** My walk of a day as the app uploads it. */
    private void walked(String day, int steps) {
        // Sends sport_type 0 with the step count as distance, starting and stopping at 20:00 of
        // that day.
        api("\"namespace\":\"sport\",\"type\":\"recordSportRecords\",\"sport_type\":\"0\",\"distance\":\"" + steps
                + "\",\"start_time\":\"" + day + " 20:00:00\",\"stop_time\":\"" + day + " 20:00:00\"");
    }

    /** My own challenge, paid from the balance: type "0" walk (steps), "1" ride, "2" run (km). */
    private void challenge(String phone, String type, String start, String target) {
        // The balance of 100 covers the 10 paid below. scene_type 0 with my own id pays toward my
        // own challenge before it is created.
        Backend.setBalance(phone, "100");
        Backend.setPayPassword(phone, "pw");
        api("\"namespace\":\"hd\",\"type\":\"payMoney\",\"scene_type\":\"0\",\"object_id\":\"" + me.getId()
                + "\",\"money_amount\":\"10\",\"pay_password\":\"pw\"");
        // The challenge always ends three days after today, whatever start is, with a reward of 10
        // and target as its distance.
        api("\"namespace\":\"sport\",\"type\":\"createMyChallenge\",\"challeng_type\":\"" + type + "\",\"start_time\":\""
                + start + "\",\"stop_time\":\"" + day(3) + "\",\"reward\":\"10\",\"distance\":\"" + target + "\"");
    }

    @Test
    public void todaysStepsShowLiveFromTheServiceBroadcastAndCallback() {
        // The earlier process saw a total of 5000, which becomes today's base, so 5200 shows as
        // 200.
        earlierToday(5000);
        openWalking("13800000701");
        walkTo(5200);
        assertEquals("the restarted service's broadcast", "200", text(walking, R.id.tv_walking_step).getText().toString());
        walkTo(5230);
        assertEquals("the bound service's callback", "230", text(walking, R.id.tv_walking_step).getText().toString());
        app.sendBroadcast(new Intent("rdys").putExtra("progress", 40));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("an update download's progress is no step count", 230, walking.todaystep);
    }

    @Test
    public void weekChartShowsTheServerDaysAndTodaysHigherCountAndADayCanBeChosen() {
        me = signIn("13800000702");
        // Server records: 8000 five days ago, 3000 yesterday and 100 today.
        walked(day(-5), 8000);
        walked(day(-1), 3000);
        walked(day(0), 100);
        // the phone counted more today than the server has
        earlierToday(5000, 5400);
        openWalking(null);
        // The step label shows the phone's 400 (5400 − 5000), while today's chart bar keeps the
        // server's 100.
        assertEquals("400", text(walking, R.id.tv_walking_step).getText().toString());
        assertEquals(new SimpleDateFormat("MM月").format(Calendar.getInstance().getTime()),
                text(walking, R.id.tv_walking_month).getText().toString());
        GridView grid = (GridView) walking.getView().findViewById(R.id.sport_grid);
        // Oldest first: index 0 is six days ago and index 6 is today, and days without a record
        // show 0.
        String[] bars = {"0", "8000", "0", "0", "0", "3000", "100"};
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -6);
        for (int i = 0; i < 7; i++) {
            View bar = grid.getAdapter().getView(i, null, grid);
            assertEquals(bars[i], ((TextView) bar.findViewById(R.id.step_txt)).getText().toString());
            assertEquals(c.get(Calendar.DAY_OF_MONTH) + "日", ((TextView) bar.findViewById(R.id.date_txt)).getText().toString());
            // A bar's count stays hidden until that bar is chosen.
            assertEquals(View.INVISIBLE, bar.findViewById(R.id.step_txt).getVisibility());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Chooses index 5, yesterday with 3000. The view is fetched again afterwards so the
        // adapter builds it in its chosen state.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        View chosen = grid.getAdapter().getView(5, null, grid);
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.step_txt).getVisibility());
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.tip_img).getVisibility());
    }

    @Test
    public void todaysWalkIsUploadedOnPauseAndResume() {
        openWalking("13800000703");
        walkTo(5000);
        walkTo(5300);
        // The first total after opening, 5000, is the base, so pausing at 5300 uploads 300 as the
        // newest history entry.
        screen.pause();
        settle();
        JsonObject week = api("\"namespace\":\"sport\",\"type\":\"getHistoryWalk\"");
        assertEquals("300", week.getAsJsonArray("data").get(0).getAsJsonObject().get("step").getAsString());
        // A total read while paused is uploaded on resume, giving 350.
        walkTo(5350);
        screen.resume();
        settle();
        week = api("\"namespace\":\"sport\",\"type\":\"getHistoryWalk\"");
        assertEquals("350", week.getAsJsonArray("data").get(0).getAsJsonObject().get("step").getAsString());
    }

    @Test
    public void eachThousandStepsFetchesTheSweatDrops() {
        openWalking("13800000704");
        walkTo(5000);
        // 999 steps past the 5000 base earn no sweat drops yet.
        walkTo(5999);
        settle();
        assertFalse(text(walking, R.id.tv_walking_handi).getText().toString().contains("汗滴数"));
        // 1000 steps give 1 drop, and 7000 (2000 steps) gives 2.
        walkTo(6000);
        settle();
        assertEquals("汗滴数  1", text(walking, R.id.tv_walking_handi).getText().toString());
        walkTo(7000);
        settle();
        assertEquals("汗滴数  2", text(walking, R.id.tv_walking_handi).getText().toString());
    }

    @Test
    public void myRunningWalkChallengeShowsItsProgressOnTheWalkPageOnly() {
        me = signIn("13800000705");
        // A walk challenge starting today with a target of 1000 steps.
        challenge("13800000705", "0", day(0), "1000");
        openWalking(null);
        assertEquals("challenges are shown", View.INVISIBLE, walking.getView().findViewById(R.id.hideAllButton).getVisibility());
        assertEquals("目标 1000", text(walking, R.id.mubiao_txt).getText().toString());
        assertEquals("挑战中 0%", text(walking, R.id.fighting_txt).getText().toString());
        walkTo(5000);
        // 400 of 1000 steps is 40%, checked in the label and in the circle's progress field read
        // by reflection.
        walkTo(5400);
        screen.pause();
        settle();
        assertEquals("挑战中 40%", text(walking, R.id.fighting_txt).getText().toString());
        assertEquals(40, (int) ReflectionHelpers.getField(walking.getView().findViewById(R.id.circleProgressbar), "progress"));
        // not a run or ride challenge: their icons are off
        assertFalse(main.sportsFragment.runningFragment.tiaozhan_img.isEnabled());
        assertFalse(main.sportsFragment.bikingFragment.tiaozhan_img.isEnabled());
    }

    /** Switches the sports tab to another page and back to this one, which asks for my challenge again as it shows. */
    private void showAgain(int tab, int other) {
        // Both clicks must return true, which proves each tab has a listener.
        assertTrue(main.sportsFragment.getView().findViewById(other).performClick());
        assertTrue(main.sportsFragment.getView().findViewById(tab).performClick());
        settle();
    }

    @Test
    public void anEndedChallengeLeavesNoProgressOnItsPage() {
        me = signIn("13800000710");
        openWalking(null);
        SportsFragment sports = main.sportsFragment;
        Fragment[] pages = {sports.walkingFragment, sports.runningFragment, sports.bikingFragment};
        int[] tabs = {R.id.walking_tab, R.id.running_tab, R.id.biking_tab};
        // The walking, running and biking pages in that order, with their challenge icons and the
        // types 0, 2 and 1.
        int[] icons = {R.id.bt_walking_tiaozhan, R.id.tiaozhan_img, R.id.tiaozhan_img};
        String[] types = {"0", "2", "1"};
        for (int i = 0; i < 3; i++) {
            challenge("13800000710", types[i], day(0), "10");
            // The next tab in the ring, (i + 1) % 3, is shown first, so coming back to this tab
            // triggers the new request.
            showAgain(tabs[i], tabs[(i + 1) % 3]);
            assertEquals("挑战中 0%", text(pages[i], R.id.fighting_txt).getText().toString());
            // The id comes from the backend's hasChallenge reply, and giving it up ends the
            // challenge.
            String id = api("\"namespace\":\"sport\",\"type\":\"hasChallenge\"").getAsJsonObject("data").get("challenge_id").getAsString();
            api("\"namespace\":\"sport\",\"type\":\"giveUpTheClg\",\"challenge_id\":\"" + id + "\"");
            showAgain(tabs[i], tabs[(i + 1) % 3]);
            // With no challenge left, the icon shows again and the progress and target labels are
            // hidden.
            assertTrue(types[i], pages[i].getView().findViewById(icons[i]).isShown());
            assertFalse(types[i], text(pages[i], R.id.fighting_txt).isShown());
            assertFalse(types[i], text(pages[i], R.id.mubiao_txt).isShown());
        }
    }

    /** Replies that fail (offline) change nothing that the walking page showed or kept; back online, the walk is uploaded. */
    @Test
    public void failedRepliesChangeNothingShownOrKept() {
        me = signIn("13800000711");
        // The walk challenge with a target of 10000 exists before the screen opens.
        challenge("13800000711", "0", day(0), "10000");
        // Every reply during opening fails. The working base is restored right after opening.
        System.setProperty("stubs.http.base", "http://127.0.0.1:1");
        openWalking(null);
        System.setProperty("stubs.http.base", backend.baseUrl());
        walkTo(5000);
        walkTo(6000);
        // the walk is uploaded as the screen pauses
        screen.pause();
        settle();
        assertEquals("1000", api("\"namespace\":\"sport\",\"type\":\"getHistoryWalk\"").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("step").getAsString());
        screen.resume();
        // Back online, showing the page again fetches the sweat drops (1 for 1000 steps) and the
        // challenge flag.
        showAgain(R.id.walking_tab, R.id.running_tab);
        assertEquals("汗滴数  1", text(walking, R.id.tv_walking_handi).getText().toString());
        assertEquals("1", LoginCache.getHasChallenge());

        // Offline again: 2000 steps would earn 2 drops, but the failed replies leave the shown 1
        // and the cached flag unchanged.
        System.setProperty("stubs.http.base", "http://127.0.0.1:1");
        walkTo(7000);
        showAgain(R.id.walking_tab, R.id.running_tab);
        assertEquals("汗滴数  1", text(walking, R.id.tv_walking_handi).getText().toString());
        assertEquals("1", LoginCache.getHasChallenge());
    }

    @Test
    public void theChallengeIconOpensTheSetupOfItsPageOrTheInviteOfMyComingChallenge() {
        openWalking("13800000706");
        SportsFragment sports = main.sportsFragment;
        Fragment[] pages = {sports.walkingFragment, sports.runningFragment, sports.bikingFragment};
        int[] icons = {R.id.bt_walking_tiaozhan, R.id.tiaozhan_img, R.id.tiaozhan_img};
        String[] types = {"0", "2", "1"};
        for (int i = 0; i < 3; i++) {
            // With no challenge, each icon opens the setup screen with its page's type as
            // chall_type.
            assertTrue(pages[i].getView().findViewById(icons[i]).performClick());
            Intent next = waitForStarted(main);
            assertEquals(FightSetActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("chall_type"));
        }

        // This walk challenge starts tomorrow, so it is coming rather than running.
        challenge("13800000706", "0", day(1), "5000");
        // back to the walking page from the run page
        assertTrue(sports.getView().findViewById(R.id.running_tab).performClick());
        assertTrue(sports.getView().findViewById(R.id.walking_tab).performClick());
        settle();
        // The invite label replaces the icon, and tapping it opens the friends screen for that
        // challenge with fromPay set.
        assertEquals(View.VISIBLE, walking.getView().findViewById(R.id.invite_tv).getVisibility());
        assertEquals(View.INVISIBLE, walking.getView().findViewById(R.id.bt_walking_tiaozhan).getVisibility());
        assertTrue(walking.getView().findViewById(R.id.invite_tv).performClick());
        Intent next = waitForStarted(main);
        assertEquals(FightFriendsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.myfightstate.getChallenge_id(), next.getStringExtra("challenge_id"));
        assertEquals("pay", next.getStringExtra("fromPay"));
    }

    @Test
    public void theSweatDropTipsPopUpOnEachPage() {
        openWalking("13800000707");
        SportsFragment sports = main.sportsFragment;
        Fragment[] pages = {sports.walkingFragment, sports.runningFragment, sports.bikingFragment};
        int[] tips = {R.id.walking_handi_tip, R.id.running_handi_tip, R.id.biking_handi_tip};
        PopupWindow last = null;
        // Each page's tip must open a new popup, distinct from the previous one, that is showing
        // and 400 wide.
        for (int i = 0; i < 3; i++) {
            assertTrue(pages[i].getView().findViewById(tips[i]).performClick());
            PopupWindow tip = shadowOf(app).getLatestPopupWindow();
            assertTrue(tip != null && tip != last && tip.isShowing());
            assertEquals(400, tip.getWidth());
            // the rule's picture shows in each popup
            View image = ((ViewGroup) tip.getContentView()).getChildAt(0);
            assertTrue(image instanceof ImageView && image.isShown()
                    && ((ImageView) image).getDrawable() != null);
            last = tip;
        }
    }

    @Test
    public void theSportsTabShowsTodaysRunAndRideAndMyGifts() {
        me = signIn("13800000708");
        // A sport_type 3 record of 2.5 km ends up on the running page, and a sport_type 1 record
        // of 6 km on the biking page.
        api("\"namespace\":\"sport\",\"type\":\"recordSportRecords\",\"sport_type\":\"3\",\"distance\":\"2.5\",\"start_time\":\""
                + day(0) + " 07:00:00\",\"stop_time\":\"" + day(0) + " 07:20:00\",\"avg_speed\":\"7.5\"");
        api("\"namespace\":\"sport\",\"type\":\"recordSportRecords\",\"sport_type\":\"1\",\"distance\":\"6\",\"start_time\":\""
                + day(0) + " 08:00:00\",\"stop_time\":\"" + day(0) + " 08:30:00\",\"avg_speed\":\"12\"");
        // a friend backs my challenge: a new message (a gift) for me
        challenge("13800000708", "2", day(0), "10");
        String challengeId = api("\"namespace\":\"sport\",\"type\":\"hasChallenge\"").getAsJsonObject("data").get("challenge_id").getAsString();
        // My login is kept for the gift URL check, since me switches to the friend.
        Login mine = me;
        me = signIn("13800000709");
        Backend.setBalance("13800000709", "20");
        Backend.setPayPassword("13800000709", "pw2");
        // scene_type 1 with the challenge id pays 5 toward my challenge from the friend's balance
        // of 20.
        api("\"namespace\":\"hd\",\"type\":\"payMoney\",\"scene_type\":\"1\",\"object_id\":\"" + challengeId
                + "\",\"money_amount\":\"5\",\"pay_password\":\"pw2\"");
        // Signing in again makes me the current user before the screen opens.
        me = signIn("13800000708");

        openWalking(null);
        SportsFragment sports = main.sportsFragment;
        assertEquals("2.5", sports.runningFragment.distance_txt.getText().toString());
        // Sweat drops come out as 5 for the 2.5 km run and 6 for the 6 km ride.
        assertEquals("5", sports.runningFragment.handi_txt.getText().toString());
        assertEquals("6", sports.bikingFragment.distance_txt.getText().toString());
        assertEquals("6", sports.bikingFragment.handi_txt.getText().toString());
        assertEquals(View.VISIBLE, sports.getView().findViewById(R.id.gift_txt).getVisibility());
        assertTrue("the share pictures' download code", SportsFragment.shareBean.getQrcode_img_url().startsWith(backend.baseUrl()));
        assertTrue(sports.getView().findViewById(R.id.gift_txt).performClick());
        Intent next = waitForStarted(main);
        assertEquals(MyToWebActivity.class.getName(), next.getComponent().getClassName());
        // The gift page URL carries my own id, not the friend's.
        assertTrue(next.getStringExtra("url").contains("type=myGift&uid=" + mine.getId()));
    }
}
