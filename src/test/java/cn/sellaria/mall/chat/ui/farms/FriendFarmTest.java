/*
 * Checks what a friend's farm shows and what acting on it records. The farm is reached the way a
 * user reaches it: through openMyFarm, then a tap on the first friend avatar. Each action is
 * checked on the backend by reading the friend's visit records through as, with the newest record
 * compared. The rule tests also cut the network for a screen by pointing the stubs.http.base
 * system property at an unreachable address, and they restore it before the backend is read again.
 * A separate test drives FarmToWebActivity's WebViewClient directly for each link scheme it
 * handles.
 */
package cn.sellaria.mall.chat.ui.farms;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.tools.utils.AsWebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend's farm, reached from his avatar on my farm, its rules, and the farm web pages. */
public class FriendFarmTest extends FarmTestBase {

    /**
     * The nicknames asserted below are 用户 followed by the last four digits of the phone number, so
     * ME shows as 用户0020 and FRIEND as 用户0021.
     */
    private static final String ME = "13800000020";
    private static final String FRIEND = "13800000021";
    private static final String WEB = "https://www.farmshop.example/hd-web/mobile/";

    @Test
    public void visitingShowsTheFriendsLevelDropsStolenCountsAndPlots() {
        register(ME, "secret1");
        walk(ME, 2000);
        friendOf(ME, FRIEND);
        walk(FRIEND, 3000);
        // FRIEND takes 2 of ME's drops, so the friend's screen is expected to show 0 drops taken
        // from him and 2 taken by him.
        visit(FRIEND, "collectHandi", ME, ",\"handi_source_type\":\"stolen_walk\",\"handi_amount\":\"2\"");
        final FriendFarmActivity farm = openFriendFarm();
        FriendFarmSurface surface = surface(farm);
        // FRIEND walked 3000 steps, so his walk pile reads "3".
        waitForField(surface, "walkCount", "3");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(farm.getWindow().getDecorView()).contains("用户0021的农场\n0\n2\n");
            }
        }); // title, drops I took from him, drops he took from me
        // With 0 drops taken from him and 2 taken by him, the left balance image is the one
        // expected.
        assertEquals(R.mipmap.farm_balance_left_img,
                shadowOf(((ImageView) farm.findViewById(R.id.balance_img)).getDrawable()).getCreatedFromResId());
        // Level and handiRemain are joined into one string, so a single assertion checks both
        // values.
        assertEquals("长工 5", field(surface, "level") + " " + field(surface, "handiRemain"));
        // The same pairing as on my own farm: slot 1 shows land_2 at type 6, slot 2 shows land_1
        // at type 3, and slot 3 is at type 0.
        assertEquals(6, FarmHost.slot(surface, 1).getFarmtype());
        assertEquals(3, FarmHost.slot(surface, 2).getFarmtype());
        assertEquals(0, FarmHost.slot(surface, 3).getFarmtype());
    }

    @Test
    public void wateringTheFriendsFarmLeavesAVisit() {
        register(ME, "secret1");
        friendOf(ME, FRIEND);
        FriendFarmSurface surface = surface(openFriendFarm());
        // Watering a friend's farm is expected to leave a visit record with the type watering and
        // the amount "0".
        FarmHost.tapFixed(surface, 44, 820, (Bitmap) field(surface, "waterBitmap"));
        waitForVisit("watering", "0");
    }

    /** Restoring a friend's farm, and the stopped-farm rule: on a stopped farm a plot tap offers the restore; on a living one it does nothing. */
    @Test
    public void restoringAStoppedFarmFromAPlotTapBringsItBackToLife() {
        register(ME, "secret1");
        friendOf(ME, FRIEND);
        // Ageing by 4 stops the farm; slot 1 then shows type 2.
        Backend.ageFarm(FRIEND, 4);
        FriendFarmActivity farm = openFriendFarm();
        FriendFarmSurface surface = surface(farm);
        assertEquals(2, FarmHost.slot(surface, 1).getFarmtype());
        // Waits for islife to turn "1" before tapping, so the tap takes the stopped-farm branch
        // and not the ordinary plot branch.
        waitForField(farm, "islife", "1");
        FarmHost.tapSlot(surface, 2);
        Dialog restore = ShadowDialog.getLatestDialog();
        // The restore dialog must be showing, and performClick returns true only if restore_txt
        // has a click listener, so both conditions are checked in one assertion.
        assertTrue(restore.isShowing() && restore.findViewById(R.id.restore_txt).performClick());
        waitForField(farm, "islife", "0");
        waitForField(surface, "landStatus", "0");
        // After the restore, the chicken reports type 7, not the type 6 seen on a fresh farm.
        assertEquals(7, FarmHost.slot(surface, 1).getFarmtype()); // the chicken grew up meanwhile
        waitForVisit("farm_recover", "0");
        FarmHost.tapSlot(surface, 2);
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog may still be the restore dialog that was already dismissed, so the
        // assertion only fails if a restore dialog is showing again.
        assertFalse(latest.isShowing() && latest.findViewById(R.id.restore_txt) != null);
        settle();
        // The visit list holds only the farm_recover record; the second plot tap sent nothing.
        assertEquals(1, visits().size()); // no watering
    }

    @Test
    public void stealingTheFriendsWalkDropsTakesThemAll() {
        register(ME, "secret1");
        friendOf(ME, FRIEND);
        walk(FRIEND, 3000);
        FriendFarmSurface surface = surface(openFriendFarm());
        waitForField(surface, "walkCount", "3");
        // A single tap on the walk drop takes the whole pile of 3, and the visit record carries
        // that amount.
        FarmHost.tapFixed(surface, 50, 170, FarmHost.bitmaps(surface).hdwalkbmp);
        waitForField(surface, "walkCount", "0");
        waitForVisit("stolen_walk", "3");
    }

    @Test
    public void productButtonsOpenTheLiveGiftAndBuyPagesOfThePairedLand() {
        register(ME, "secret1");
        friendOf(ME, FRIEND);
        Backend.ageFarm(FRIEND, 2); // grown: can be given
        FriendFarmActivity farm = openFriendFarm();
        FriendFarmSurface surface = surface(farm);
        String me = "uid=" + field(farm, "uid");
        FarmHost.tapSlot(surface, 2); // land_1: the apple, product 1
        // Button offsets are given relative to slot 2. This one opens the live video page, whose
        // URL is asserted with the double && as built.
        FarmHost.tapSlotButton(surface, 2, 230, -55);
        assertEquals(WEB + "product/videoPage?" + me + "&&product_id=1", waitForStarted(farm).getStringExtra("url"));
        FarmHost.tapSlot(surface, 1); // land_2: the chicken, product 9
        FarmHost.tapSlotButton(surface, 1, 285, 75);
        // The gift page carries the app's token and gift_uid set to the friend's id; id(FRIEND)
        // logs FRIEND in once more to read that id.
        assertEquals(WEB + "product?token=" + field(farm, "token") + "&id=9&" + me + "&kind=farm&isGift=1&gift_uid="
                + id(FRIEND), waitForStarted(farm).getStringExtra("url"));
        FarmHost.tapSlotButton(surface, 1, 240, 200);
        // The buy page carries no token, unlike the gift page.
        assertEquals(WEB + "product?" + me + "&id=9&kind=farm", waitForStarted(farm).getStringExtra("url"));
    }

    @Test
    public void theDogBarksForHalfASecond() {
        register(ME, "secret1");
        friendOf(ME, FRIEND);
        FriendFarmActivity farm = openFriendFarm();
        FriendFarmSurface surface = surface(farm);
        FarmHost.tapDog(surface);
        // dogState is already 1 right after the tap, before any wait; the wait below then sees it
        // fall back to 0.
        assertEquals(1, field(surface, "dogState"));
        assertTrue(shadowOf((SoundPool) field(farm, "soundPool")).wasResourcePlayed(R.raw.dog));
        waitForField(surface, "dogState", 0);
    }

    @Test
    public void farmPageLinksCloseShareCallOrLoadInPlace() {
        // The web screen is started straight from an intent here, without going through any farm
        // screen.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), FarmToWebActivity.class).putExtra("url", WEB + "farm");
        FarmToWebActivity web = launch(page);
        WebView view = ((AsWebView) web.findViewById(R.id.farm_web)).webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertEquals(WEB + "farm", shadowOf(view).getLastLoadedUrl());
        // An ordinary page link is loaded in the same WebView.
        client.shouldOverrideUrlLoading(view, WEB + "product?id=2");
        assertEquals(WEB + "product?id=2", shadowOf(view).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(view, "handi://farmshare#" + WEB + "farm?uid=1");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(WEB + "farm?uid=1", field(field(web, "shareHdTool"), "neturl"));
        // A tel: link leaves as an ACTION_VIEW intent while the page stays open.
        client.shouldOverrideUrlLoading(view, "tel:10086");
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " tel:10086", call.getAction() + " " + call.getDataString());
        assertFalse(web.isFinishing());
        // checkActivities(true) makes Robolectric resolve started intents against known
        // activities, so the alipays link finds no handler and the toast is shown instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no Alipay on this phone
        client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=20000067");
        assertTrue(ShadowToast.showedToast("没有可以打开该链接的应用"));
        client.shouldOverrideUrlLoading(view, "handi://closeWebView");
        assertTrue(web.isFinishing());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void nothingIsSentForAnEmptyDropAndATakenOneIsRefused() {
        register(ME, "secret1");
        friendOf(ME, FRIEND);
        // A third user is made FRIEND's friend, so someone other than ME can take FRIEND's drops
        // while ME's screen is open.
        friendOf(FRIEND, "13800000022");
        walk(FRIEND, 2000);
        FriendFarmSurface surface = surface(openFriendFarm());
        waitForField(surface, "walkCount", "2");
        // The run pile is empty, so this tap must not reach the backend; the visit count stays 0.
        FarmHost.tapFixed(surface, 135, 150, FarmHost.bitmaps(surface).hdrunbmp); // no run drops
        settle();
        assertEquals(0, visits().size());
        // The third user takes both drops after the screen has loaded them, so the screen still
        // shows 2 when ME taps.
        visit("13800000022", "collectHandi", FRIEND, ",\"handi_source_type\":\"stolen_walk\",\"handi_amount\":\"2\"");
        FarmHost.tapFixed(surface, 50, 170, FarmHost.bitmaps(surface).hdwalkbmp); // shows 2, taken meanwhile
        waitForToast("没有可以收取的汗滴");
        // touchReady is TRUE after the refusal, so the surface accepts taps again.
        assertEquals(Boolean.TRUE, field(surface, "touchReady"));
    }

    /** A plot tapped before the friend's farm has come in sends nothing. */
    @Test
    public void aPlotTapBeforeTheFarmHasComeInSendsNothing() {
        register(ME, "secret1");
        friendOf(ME, FRIEND);
        signIn(ME);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendFarmActivity.class)
                .putExtra("name", "用户0021").putExtra("id", id(FRIEND));
        // Port 1 on the loopback address answers no requests. id(FRIEND) was computed before this
        // line, while the backend could still be reached.
        System.setProperty("stubs.http.base", "http://127.0.0.1:1"); // its requests get no answer
        FriendFarmSurface surface = surface(open(intent, FriendFarmActivity.class));
        FarmHost.tapSlot(surface, 2);
        settle();
        // The address is restored before visits() runs and before the After hook, both of which
        // need the backend.
        System.setProperty("stubs.http.base", backend.baseUrl());
        assertEquals(0, visits().size());
    }

    /**
     * Leaving the farm ends its draw thread before the images are freed; on the way back the replies that come in
     * before the surface is there are taken without it, and the new surface draws again.
     */
    @Test
    public void leavingTheFriendsFarmEndsItsDrawingAndComingBackDrawsAgain() {
        register(ME, "secret1");
        friendOf(ME, FRIEND);
        FriendFarmActivity farm = openFriendFarm();
        FriendFarmSurface surface = surface(farm);
        // The thread is captured before the surface is destroyed, because the field may point to a
        // new thread afterwards.
        Thread drawing = (Thread) field(surface, "drawThread");
        surface.surfaceDestroyed(surface.getHolder());
        assertFalse(drawing.isAlive());
        // onResume runs while there is no surface, so the replies it triggers are handled without
        // one.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(farm);
        settle();
        // Creating the surface again must start a new draw thread; the old one was checked as
        // ended.
        surface.surfaceCreated(surface.getHolder());
        assertTrue(((Thread) field(surface, "drawThread")).isAlive());
    }

    /** Opens my farm, then the friend's farm from his avatar there; waits for his plots. */
    private FriendFarmActivity openFriendFarm() {
        MyFarmActivity mine = openMyFarm(ME);
        FarmSurface surface = surface(mine);
        // friendSlots reaching 5 marks that the avatar row has been drawn, so the tap below lands
        // on something.
        waitForField(surface, "friendSlots", 5); // drawn: the avatars, then the "more" button after five places
        // x 80 hits the first avatar; MyFarmTest's x 680 on the same row opens the list of friends
        // instead.
        FarmHost.tap(surface, 80, FarmHost.pan(surface)[1] + FarmHost.sy(surface, 948 + 125) + 50);
        FriendFarmActivity farm = open(waitForStarted(mine), FriendFarmActivity.class);
        final FriendFarmSurface friend = surface(farm);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FarmHost.slot(friend, 1).getFarmtype() != 0 && field(friend, "canvas") != null;
            }
        });
        return farm;
    }

    /** The visits to the friend's farm, newest first. */
    private JsonArray visits() {
        // Visits are read as FRIEND, because they are recorded on his farm; only page 1 is
        // fetched.
        return as(FRIEND, "getFarmVisitRecords", "\"pageNumber\":\"1\"").getAsJsonArray("data");
    }

    private void waitForVisit(final String type, final String amount) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonArray all = visits();
                // Only the newest record is compared. Nickname, source type and amount are joined
                // into one string, so a watering by ME must read "用户0020 watering 0".
                JsonObject v = all.size() > 0 ? all.get(0).getAsJsonObject() : null;
                return v != null && ("用户0020 " + type + " " + amount).equals(v.get("nickname").getAsString() + " "
                        + v.get("handi_source_type").getAsString() + " " + v.get("handi_amount").getAsString());
            }
        });
    }
}
