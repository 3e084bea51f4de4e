/*
 * Checks what my own farm shows and does when opened from the farm tab. Each test sets up the
 * backend first (walks, friends, farm age), opens the farm through openMyFarm, and then taps
 * through FarmHost at slot-relative or fixed positions. The helpers feed, waitForType and
 * waitForRows poll until a plot's farm type or a list's row count reaches a target. The rule tests
 * look at when taps must send nothing: while a reply is pending, on an empty pile, before the
 * first replies or frame, and on a stopped farm.
 */
package cn.sellaria.mall.chat.ui.farms;

import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FarmActionBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My farm, opened from the farm tab, and the rules its actions rest on. */
public class MyFarmTest extends FarmTestBase {

    private static final String ME = "13800000010";
    private static final String FRIEND = "13800000011";
    private static final String WEB = "https://www.farmshop.example/hd-web/mobile/";

    @Test
    @SuppressWarnings("unchecked")
    public void farmTabShowsMyPlotsLevelDropsNewsAndFriendsAndPans() {
        register(ME, "secret1");
        walk(ME, 3000);
        friendOf(ME, FRIEND);
        // The request type is sent as spelled here; the news entry read back later carries the
        // source type watering.
        visit(FRIEND, "wartering", ME, "");
        FarmSurface surface = surface(openMyFarm(ME));
        waitForField(surface, "friendSlots", 5); // the friend's avatar drawn, then the "more" button
        waitForField(surface, "walkCount", "3");
        // land_2 (a young chicken) shows in slot 1, land_1 (an apple seedling) in slot 2, the rest is locked
        assertEquals("chicken", FarmHost.slot(surface, 1).getProduct_name());
        assertEquals(6, FarmHost.slot(surface, 1).getFarmtype());
        assertEquals("apple", FarmHost.slot(surface, 2).getProduct_name());
        assertEquals(3, FarmHost.slot(surface, 2).getFarmtype());
        assertEquals(0, FarmHost.slot(surface, 3).getFarmtype());
        assertEquals("长工", field(surface, "levelText"));
        assertEquals("3", field(surface, "handiRemain"));
        FarmActionBean news = ((List<FarmActionBean>) field(surface, "actions")).get(0);
        assertEquals("用户0011 watering", news.getNickname() + " " + news.getHandi_source_type());
        assertEquals("用户0011", ((List<FarmActionBean>) field(surface, "friendActions")).get(0).getName());
        int panX = FarmHost.pan(surface)[0];
        // A drag from (600,600) by (-400,10) in one step is asserted to shift pan x by exactly 50.
        FarmHost.drag(surface, 600, 600, -400, 10, 1);
        assertEquals(panX - 50, FarmHost.pan(surface)[0]);
    }

    @Test
    public void feedingAnEmptyPlotStartsRaisingOnIt() {
        register(ME, "secret1");
        // 100000 steps reach level 1, and by the pairing rule slot 4 shows land_3, which raises a
        // plum.
        walk(ME, 100000); // level 1: land_3 and land_4 open
        FarmSurface surface = surface(openMyFarm(ME));
        feed(surface, 4);
        assertEquals("plum", FarmHost.slot(surface, 4).getProduct_name()); // land_3's
    }

    @Test
    public void uprootingEmptiesThePlot() {
        register(ME, "secret1");
        FarmSurface surface = surface(openMyFarm(ME));
        FarmHost.tapSlot(surface, 2);
        // Uses the uproot button's offset within slot 2; the test waits for type 1 afterwards.
        FarmHost.tapSlotButton(surface, 2, 200, 235);
        waitForType(surface, 2, 1);
    }

    @Test
    public void harvestingMyWalkDropsTakesThemOffThePile() {
        register(ME, "secret1");
        walk(ME, 5000);
        FarmSurface surface = surface(openMyFarm(ME));
        waitForField(surface, "walkCount", "5");
        FarmHost.tapFixed(surface, 50, 170, FarmHost.bitmaps(surface).hdwalkbmp);
        waitForField(surface, "walkCount", "0");
    }

    @Test
    public void productButtonsOpenTheLivePickAndBuyPages() {
        register(ME, "secret1");
        // Ageing by 2 makes the chicken grown, so its pick button is offered.
        Backend.ageFarm(ME, 2); // grown: pickable
        MyFarmActivity farm = openMyFarm(ME);
        FarmSurface surface = surface(farm);
        String me = "uid=" + field(farm, "uid");
        FarmHost.tapSlot(surface, 1); // the chicken of land_2, product 9
        // The pickable chicken has three buttons: live video, pick (URL with token) and buy (URL
        // without token).
        FarmHost.tapSlotButton(surface, 1, 200, -78);
        assertEquals(WEB + "product/videoPage?" + me + "&&product_id=9", waitForStarted(farm).getStringExtra("url"));
        FarmHost.tapSlotButton(surface, 1, 277, 18);
        assertEquals(WEB + "product?token=" + field(farm, "token") + "&id=9&" + me + "&kind=farm",
                waitForStarted(farm).getStringExtra("url"));
        FarmHost.tapSlotButton(surface, 1, 278, 134);
        assertEquals(WEB + "product?" + me + "&id=9&kind=farm", waitForStarted(farm).getStringExtra("url"));
    }

    @Test
    public void guideBadgeAndDogAnswerTheirTaps() {
        register(ME, "secret1");
        MyFarmActivity farm = openMyFarm(ME);
        FarmSurface surface = surface(farm);
        String me = "uid=" + field(farm, "uid");
        FarmHost.tapFixed(surface, 44, 820, (Bitmap) field(surface, "guideImg"));
        assertEquals(WEB + "farm/guide?" + me, waitForStarted(farm).getStringExtra("url"));
        // This badge leads to a URL on a base other than WEB, carrying type=myHd and the uid.
        FarmHost.tap(surface, 700, FarmHost.sy(surface, 195));
        assertEquals("https://www.shop.example/hd-web/mobile/my?type=myHd&" + me, waitForStarted(farm).getStringExtra("url"));
        FarmHost.tapDog(surface);
        assertTrue(shadowOf((SoundPool) field(farm, "soundPool")).wasResourcePlayed(R.raw.dog));
        // My farm tracks the bark in dogPose, where the friend's surface uses dogState.
        waitForField(surface, "dogPose", 0); // the bark ends after 500 ms
    }

    @Test
    public void moreNewsListsTheVisitsOfTheDay() {
        register(ME, "secret1");
        walk(ME, 2000);
        friendOf(ME, FRIEND);
        visit(FRIEND, "wartering", ME, "");
        visit(FRIEND, "collectHandi", ME, ",\"handi_source_type\":\"stolen_walk\",\"handi_amount\":\"2\"");
        MyFarmActivity farm = openMyFarm(ME);
        final FarmSurface surface = surface(farm);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two actions are expected: the watering visit and the taking of 2 drops.
                return ((List<?>) field(surface, "actions")).size() == 2;
            }
        });
        // Drags up by 800 in 10 steps, to the bottom of the news block.
        FarmHost.drag(surface, 375, 300, 0, -800, 10); // up to the end of the news
        // The end of the news is the pan y plus the height of the news background image; the
        // more-news tap is placed below that.
        int newsEnd = FarmHost.pan(surface)[1] + ((Bitmap) field(surface, "newsBgImg")).getHeight();
        FarmHost.tap(surface, 375, newsEnd + FarmHost.sy(surface, 898));
        final ListView list = (ListView) launch(waitForStarted(farm)).findViewById(R.id.more_listview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The two visits of the same day come back as one row, headed by today's date in
                // the default time zone.
                return list.getAdapter().getCount() == 1;
            }
        });
        // The drop-taking comes first in the row, followed by the watering.
        assertTrue(texts(list).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                + "\n用户0011\n偷取了2汗滴\n"));
        assertTrue(texts(list).contains("\n用户0011\n浇了一次水\n"));
    }

    @Test
    public void moreFriendsPagesThroughFriendsFarms() {
        register(ME, "secret1");
        // Makes 11 friends, 13800000110 through 13800000120, which is one more than the first page
        // holds.
        for (int i = 10; i <= 20; i++) {
            friendOf(ME, "138000001" + i);
        }
        // Only the first friend walks, so only row 0 shows canget_img as visible.
        walk("13800000110", 2000);
        MyFarmActivity farm = openMyFarm(ME);
        FarmSurface surface = surface(farm);
        waitForField(surface, "friendSlots", 5); // five avatars, then the "more" button
        FarmHost.tap(surface, 680, FarmHost.pan(surface)[1] + FarmHost.sy(surface, 948 + 125) + 50);
        FarmListActivity list = launch(waitForStarted(farm));
        final ListView rows = (ListView) list.findViewById(R.id.farm_listview);
        // The first page holds 10 rows.
        waitForRows(rows, 10);
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).startsWith("用户0110\n长工\n"));
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.canget_img).getVisibility());
        assertEquals(View.INVISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.canget_img).getVisibility());
        // Selects the last row and idles the main looper so the list lays out at the bottom before
        // the scroll callback is fired.
        rows.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty("stubs.http.base", "http://127.0.0.1:1"); // the network drops for this page
        // An idle scroll state at the bottom asks for the next page; with the network cut, that
        // request fails.
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // the fling ends at the bottom
        settle();
        System.setProperty("stubs.http.base", backend.baseUrl());
        // The second idle event asks for the same page again, and this time the 11th row arrives.
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // and again: the same page
        waitForRows(rows, 11);
        // Position 10 is the 11th friend, 13800000120, whose id must reach FriendFarmActivity.
        rows.performItemClick(null, 10, 10);
        assertEquals(id("13800000120"), open(waitForStarted(list), FriendFarmActivity.class).getIntent().getStringExtra("id"));
    }

    // ------------------------------------------------------------------ rules

    /** Slot 1 shows land_2 and slot 2 land_1, and so on in pairs; a tap on a slot acts on the land it shows. */
    @Test
    public void eachSlotActsOnTheLandItShows() {
        register(ME, "secret1");
        walk(ME, 2000000); // level 3: all eight plots open
        FarmSurface surface = surface(openMyFarm(ME));
        // The products listed in slot order follow the pairing: slot 1 shows land_2, slot 2 shows
        // land_1, slot 3 shows land_4, and so on.
        String[] shown = {"chicken", "apple", "pear", "plum", "peach", "kiwifruit", "grape", "waxberry"};
        for (int slot = 3; slot <= 8; slot++) {
            // Slots 7 and 8 can only be tapped after dragging to the right edge; the drag happens
            // once and the view then stays there.
            if (slot == 7) {
                FarmHost.drag(surface, 375, 300, -800, 0, 10); // to the right edge of the farm
            }
            feed(surface, slot);
        }
        for (int slot = 1; slot <= 8; slot++) {
            assertEquals("slot " + slot, shown[slot - 1], FarmHost.slot(surface, slot).getProduct_name());
        }
    }

    @Test
    public void aStoppedFarmShowsNoLifeAndSaysSoOnAPlotTap() {
        register(ME, "secret1");
        Backend.ageFarm(ME, 4); // no sport for more than three days
        FarmSurface surface = surface(openMyFarm(ME));
        // A stopped farm shows type 2, checked on slot 1 by the wait and on slot 2 by the
        // assertion.
        waitForType(surface, 1, 2);
        assertEquals(2, FarmHost.slot(surface, 2).getFarmtype());
        FarmHost.tapSlot(surface, 2);
        assertTrue(ShadowToast.showedToast("农场已失去生机，快请好友帮你恢复吧"));
        // showdetail stays 0, so the tap opened no detail for the plot.
        assertEquals(0, FarmHost.slot(surface, 2).getShowdetail());
    }

    @Test
    public void aDropTapSendsOneHarvestUntilTheReplyAndNoneForAnEmptyPile() {
        register(ME, "secret1");
        walk(ME, 5000);
        FarmSurface surface = surface(openMyFarm(ME));
        waitForField(surface, "walkCount", "5");
        Bitmap walk = FarmHost.bitmaps(surface).hdwalkbmp;
        FarmHost.tapFixed(surface, 50, 170, walk);
        // If this second tap or the one on the empty pile reached the backend, it would bring the
        // refusal toast, and the test checks that no such toast was shown.
        FarmHost.tapFixed(surface, 50, 170, walk); // before the reply: not sent
        waitForField(surface, "walkCount", "0");
        FarmHost.tapFixed(surface, 50, 170, walk); // an empty pile: not sent
        settle();
        assertFalse(ShadowToast.showedToast("没有可以收取的汗滴"));
        // downhd is still TRUE, so the pile keeps answering taps after the skipped requests.
        assertEquals(Boolean.TRUE, field(surface, "downhd")); // and the drops still answer taps
    }

    /** A plot tapped before the farm's replies have come in and before its first frame: nothing happens yet. */
    @Test
    public void aPlotTapBeforeTheFarmHasComeInOrBeenDrawnDoesNothing() {
        register(ME, "secret1");
        signIn(ME);
        System.setProperty("stubs.http.base", "http://127.0.0.1:1"); // its requests get no answer
        // Only create runs now, so the surface can be fetched before the lifecycle goes on.
        ActivityController<MyFarmActivity> farm = Robolectric.buildActivity(MyFarmActivity.class).create();
        FarmSurface surface = surface(farm.get());
        // Holding the holder's lock keeps the draw thread from taking its first canvas, so the tap
        // below happens both before any reply and before any frame.
        synchronized (surface.getHolder()) { // the draw thread waits for its first canvas
            farm.start().postCreate(null).visible().resume().postResume();
            FarmHost.tapSlot(surface, 2);
        }
        settle();
        // No stopped-farm toast appears, because the tap found no farm data and did nothing.
        assertFalse(ShadowToast.showedToast("农场已失去生机，快请好友帮你恢复吧"));
    }

    /** Leaving the farm ends its draw thread before the images are freed; coming back starts a new one. */
    @Test
    public void leavingTheFarmEndsItsDrawingAndComingBackDrawsAgain() {
        register(ME, "secret1");
        FarmSurface surface = surface(openMyFarm(ME));
        Thread drawing = (Thread) field(surface, "drawThread");
        surface.surfaceDestroyed(surface.getHolder());
        assertFalse(drawing.isAlive());
        surface.surfaceCreated(surface.getHolder());
        assertTrue(((Thread) field(surface, "drawThread")).isAlive());
    }

    /** Taps an empty plot, then its feed button, and waits for the plot to show a product. */
    private static void feed(FarmSurface surface, int slot) {
        // Opens the plot's menu first; the feed button only responds once that menu is showing.
        FarmHost.tapSlot(surface, slot);
        // inSlot converts the offset (170,50) within the slot into surface coordinates for the
        // feed button.
        int[] button = FarmHost.inSlot(surface, slot, 170, 50);
        FarmHost.tap(surface, button[0], button[1]);
        // Type 3 is what a newly fed plot shows in these tests.
        waitForType(surface, slot, 3);
    }

    private static void waitForType(final FarmSurface surface, final int slot, final int type) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the slot's type until it equals the target; a slot that never reaches it
                // makes waitUntil fail.
                return FarmHost.slot(surface, slot).getFarmtype() == type;
            }
        });
    }

    private static void waitForRows(final ListView rows, final int count) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the adapter's count until it exactly equals count, so overshooting the
                // target never ends the wait either.
                return rows.getAdapter().getCount() == count;
            }
        });
    }
}
