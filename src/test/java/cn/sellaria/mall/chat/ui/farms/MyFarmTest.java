package cn.sellaria.mall.chat.ui.farms;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FarmActionBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My farm (J49-J56), opened from the farm tab, and the rules its actions rest on. */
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
        as(FRIEND, "farm", "wartering", "\"object_id\":\"" + login(ME).get("id").getAsString() + "\"");
        final FarmSurface surface = surface(openMyFarm(ME));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((List<?>) field(surface, "friendAvatars")).size() == 1 && ((List<?>) field(surface, "actions")).size() == 1
                        && "3".equals(field(surface, "walkCount"));
            }
        });
        // land_2 (a young chicken) shows in slot 1, land_1 (an apple seedling) in slot 2, the rest is locked
        assertEquals(6, FarmHost.slot(surface, 1).getFarmtype());
        assertEquals("chicken", FarmHost.slot(surface, 1).getProduct_name());
        assertEquals(3, FarmHost.slot(surface, 2).getFarmtype());
        assertEquals("apple", FarmHost.slot(surface, 2).getProduct_name());
        for (int slot = 3; slot <= 8; slot++) {
            assertEquals(0, FarmHost.slot(surface, slot).getFarmtype());
        }
        assertEquals("长工", field(surface, "levelText"));
        assertEquals("3", field(surface, "handiRemain"));
        FarmActionBean news = ((List<FarmActionBean>) field(surface, "actions")).get(0);
        assertEquals("watering", news.getHandi_source_type());
        assertEquals("用户0011", news.getNickname());
        assertEquals("用户0011", ((List<FarmActionBean>) field(surface, "friendActions")).get(0).getName());
        int panX = FarmHost.pan(surface)[0];
        FarmHost.drag(surface, 600, 600, -400, 10, 1);
        assertEquals(panX - 50, FarmHost.pan(surface)[0]);
    }

    @Test
    public void feedingAnEmptyPlotStartsRaisingOnIt() {
        register(ME, "secret1");
        walk(ME, 100000); // level 1: land_3 and land_4 open
        FarmSurface surface = surface(openMyFarm(ME));
        feed(surface, 4);
        assertEquals("plum", FarmHost.slot(surface, 4).getProduct_name()); // land_3's product
    }

    @Test
    public void uprootingEmptiesThePlot() {
        register(ME, "secret1");
        FarmSurface surface = surface(openMyFarm(ME));
        FarmHost.tapSlot(surface, 2);
        FarmHost.tapSlotButton(surface, 2, 200, 235);
        waitForType(surface, 2, 1);
        assertEquals("", FarmHost.slot(surface, 2).getProduct_name());
    }

    @Test
    public void harvestingMyWalkDropsTakesThemOffThePile() {
        register(ME, "secret1");
        walk(ME, 5000);
        FarmSurface surface = surface(openMyFarm(ME));
        waitForField(surface, "walkCount", "5");
        FarmHost.tapFixed(surface, 50, 170, FarmHost.bitmaps(surface).hdwalkbmp);
        waitForField(surface, "walkCount", "0");
        assertEquals("0", as(ME, "farm", "getHandiByType", "").getAsJsonObject("data").get("walk").getAsString());
    }

    @Test
    public void productButtonsOpenTheLivePickAndBuyPages() {
        register(ME, "secret1");
        Backend.ageFarm(ME, 2); // grown: pickable
        MyFarmActivity farm = openMyFarm(ME);
        FarmSurface surface = surface(farm);
        String me = "uid=" + field(farm, "uid");
        FarmHost.tapSlot(surface, 1); // the chicken of land_2, product 9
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
        FarmHost.tapFixed(surface, 44, 820, (android.graphics.Bitmap) field(surface, "guideImg"));
        assertEquals(WEB + "farm/guide?" + me, waitForStarted(farm).getStringExtra("url"));
        FarmHost.tap(surface, 700, FarmHost.sy(surface, 195));
        Intent badge = waitForStarted(farm);
        assertEquals(FarmToWebActivity.class.getName(), badge.getComponent().getClassName());
        assertEquals("https://www.shop.example/hd-web/mobile/my?type=myHd&" + me, badge.getStringExtra("url"));
        FarmHost.tapDog(surface);
        assertTrue(shadowOf((SoundPool) field(farm, "soundPool")).wasResourcePlayed(R.raw.dog));
        waitForField(surface, "dogPose", 0); // the bark ends after 500 ms
    }

    @Test
    public void moreNewsListsTheVisitsOfTheDay() {
        register(ME, "secret1");
        walk(ME, 2000);
        friendOf(ME, FRIEND);
        String me = "\"object_id\":\"" + login(ME).get("id").getAsString() + "\"";
        as(FRIEND, "farm", "wartering", me);
        as(FRIEND, "farm", "collectHandi", me + ",\"handi_source_type\":\"stolen_walk\",\"handi_amount\":\"2\"");
        final MyFarmActivity farm = openMyFarm(ME);
        final FarmSurface surface = surface(farm);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((List<?>) field(surface, "actions")).size() == 2;
            }
        });
        FarmHost.drag(surface, 375, 300, 0, -800, 10); // up to the end of the news
        int newsBottom = FarmHost.pan(surface)[1] + ((android.graphics.Bitmap) field(surface, "newsBgImg")).getHeight();
        FarmHost.tap(surface, 375, newsBottom + FarmHost.sy(surface, 898));
        final MoreActionActivity more = launch(waitForStarted(farm));
        final ListView list = (ListView) more.findViewById(R.id.more_listview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        String shown = texts(list);
        assertTrue(shown, shown.contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        assertTrue(shown, shown.contains("用户0011\n偷取了2汗滴"));
        assertTrue(shown, shown.contains("用户0011\n浇了一次水"));
    }

    @Test
    public void moreFriendsPagesThroughFriendsFarms() {
        register(ME, "secret1");
        for (int i = 1; i <= 11; i++) {
            friendOf(ME, "138000001" + (i < 10 ? "0" : "") + i);
        }
        walk("13800000101", 2000);
        MyFarmActivity farm = openMyFarm(ME);
        FarmSurface surface = surface(farm);
        waitForField(surface, "friendsY", 5); // five avatars, then the "more" button
        FarmHost.tap(surface, 680, FarmHost.pan(surface)[1] + FarmHost.sy(surface, 948 + 125) + 50);
        final FarmListActivity list = launch(waitForStarted(farm));
        final ListView rows = (ListView) list.findViewById(R.id.farm_listview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 10;
            }
        });
        View first = rows.getAdapter().getView(0, null, rows);
        assertTrue(texts(first).contains("用户0101\n长工"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.canget_img).getVisibility());
        assertEquals(View.INVISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.canget_img).getVisibility());
        rows.setSelection(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 11;
            }
        });
        rows.performItemClick(null, 10, 10);
        Intent friend = waitForStarted(list);
        assertEquals(FriendFarmActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("用户0111", friend.getStringExtra("name"));
        assertEquals(login("13800000111").get("id").getAsString(), friend.getStringExtra("id"));
    }

    // ------------------------------------------------------------------ rules

    /** Slot N draws land N+1 and N+1 draws N (1-2, 3-4, ...); a tap on a slot must act on the land it draws. */
    @Test
    public void eachSlotActsOnTheLandItShows() {
        register(ME, "secret1");
        walk(ME, 2000000); // level 3: all eight plots open
        FarmSurface surface = surface(openMyFarm(ME));
        String[] shown = {"chicken", "apple", "pear", "plum", "peach", "kiwifruit", "grape", "waxberry"};
        for (int slot = 3; slot <= 8; slot++) {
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
        waitForType(surface, 1, 2);
        assertEquals(2, FarmHost.slot(surface, 2).getFarmtype());
        FarmHost.tapSlot(surface, 2);
        assertTrue(ShadowToast.showedToast("农场已失去生机，快请好友帮你恢复吧"));
        assertEquals(0, FarmHost.slot(surface, 2).getShowdetail());
    }

    @Test
    public void aDropTapSendsOneHarvestUntilTheReplyAndNoneForAnEmptyPile() {
        register(ME, "secret1");
        walk(ME, 5000);
        FarmSurface surface = surface(openMyFarm(ME));
        waitForField(surface, "walkCount", "5");
        FarmHost.tapFixed(surface, 50, 170, FarmHost.bitmaps(surface).hdwalkbmp);
        FarmHost.tapFixed(surface, 50, 170, FarmHost.bitmaps(surface).hdwalkbmp); // before the reply: ignored
        waitForField(surface, "walkCount", "0");
        assertEquals(Boolean.TRUE, field(surface, "downhd")); // re-armed by the reply
        FarmHost.tapFixed(surface, 50, 170, FarmHost.bitmaps(surface).hdwalkbmp); // an empty pile: nothing sent
        settle();
        assertFalse(ShadowToast.showedToast("没有可以收取的汗滴"));
        assertEquals(Boolean.TRUE, field(surface, "downhd")); // and the drops still answer taps
    }

    /** Taps an empty plot, then its feed button, and waits for the plot to show a product. */
    private static void feed(FarmSurface surface, int slot) {
        FarmHost.tapSlot(surface, slot);
        int[] button = FarmHost.inSlot(surface, slot, 170, 50);
        FarmHost.tap(surface, button[0], button[1]);
        waitForType(surface, slot, 3);
    }

    private static void waitForType(final FarmSurface surface, final int slot, final int type) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FarmHost.slot(surface, slot).getFarmtype() == type;
            }
        });
    }
}
