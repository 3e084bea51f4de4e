/*
 * Tests the challenge screens. FightSetActivity checks a target and a date span and passes them to
 * FightRedPacketActivity. FightFriendsActivity shows the challenge letter, FightDetailActivity
 * handles tips, gifts and the result, and RewardListActivity lists how a failed stake is shared
 * out. Challenges are mostly created through the backend with post, using accounts from user
 * (logged in only on the backend) and appUser (the app itself signed in), each with 100 yuan and
 * the same pay password. Dialog lookups, taps and day formatting come from PayTest. Screens load
 * asynchronously, so the tests wait for shown text or toasts before acting.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.tools.widget.colockview.WheelView;
import cn.sellaria.mall.chat.ui.user.MyToWebActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yang.mall.tool.PasswordEncryptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Setting up a challenge; its letter (invite, give up); tipping and gifts in its detail; its rewards. */
public class FightTest extends AppTestBase {

    /**
     * Encrypted once and used both to set the password and to pay, so the two always match; keyIn
     * on the pay keyboard types the plain digits.
     */
    private static final String PAY_PASSWORD = PasswordEncryptor.encrypt("135790");

    /** Picks a date on the screen's wheel date picker, offset days from today. */
    private static void pickDate(FightSetActivity screen, int id, int offset) {
        click(screen, id);
        // The picker is found as the open dialog that holds the year wheel.
        Dialog picker = PayTest.dialogWith(R.id.year);
        Window window = picker.getWindow();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, offset);
        ((WheelView) window.findViewById(R.id.year)).setCurrentItem(date.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
        ((WheelView) window.findViewById(R.id.month)).setCurrentItem(date.get(Calendar.MONTH));
        ((WheelView) window.findViewById(R.id.day)).setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        PayTest.tap(picker, R.id.btn_datetime_sure);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static FightSetActivity fightSet(String type) {
        // chall_type is a string extra; "0" shows as 健走 and "2" as 跑步 in these tests.
        return launch(new Intent(RuntimeEnvironment.getApplication(), FightSetActivity.class).putExtra("chall_type", type));
    }

    /** As the walk page's challenge icon opens it (chall_type "0", see WalkingTest). */
    @Test
    public void theWalkPageSetsUpAWalkChallenge() {
        signIn("13800000040");
        FightSetActivity screen = fightSet("0");
        assertEquals("健走", text(screen.findViewById(R.id.tv_fightset_type)));
        assertEquals("步数", text(screen.findViewById(R.id.sportcode_txt)));
        type(screen, R.id.et_fight_target, "8000");
        pickDate(screen, R.id.starttime_txt, 1);
        pickDate(screen, R.id.stoptime_txt, 3);
        click(screen, R.id.sure_btn);
        Intent next = waitForStarted(screen);
        assertEquals(FightRedPacketActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("challType"));
        assertEquals("8000", next.getStringExtra("challTarget"));
        assertEquals(PayTest.day(1), next.getStringExtra("startTime"));
        assertEquals(PayTest.day(3), next.getStringExtra("stopTime"));
    }

    @Test
    public void targetAndDateSpanChecks() {
        signIn("13800000040");
        FightSetActivity screen = fightSet("2");
        assertEquals("跑步", text(screen.findViewById(R.id.tv_fightset_type)));
        click(screen, R.id.sure_btn);
        assertEquals("请填写挑战目标", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_fight_target, "10");
        // Each pair is a start and a stop offset in days from today. Today, 32 days ahead, a stop
        // before the start, and 3 to 10 are each refused with the toast at the same index. 3 to 9
        // is accepted.
        int[][] dates = {{0, 2}, {32, 2}, {3, 2}, {3, 10}, {3, 9}};
        String[] toasts = {"请选择今日以后的日期作为挑战日期", "挑战开始日期不能大于30天，请重新选择", "挑战间隔应在1到7天之间",
                "挑战间隔应在1到7天之间"};
        for (int i = 0; i < dates.length; i++) {
            pickDate(screen, R.id.starttime_txt, dates[i][0]);
            pickDate(screen, R.id.stoptime_txt, dates[i][1]);
            click(screen, R.id.sure_btn);
            // The last pair has no toast: it passes and starts the next screen.
            if (i < toasts.length) {
                assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            }
        }
        Intent next = waitForStarted(screen);
        assertEquals("2", next.getStringExtra("challType"));
        // day(9) shows that the accepted last pair is what went through.
        assertEquals(PayTest.day(9), next.getStringExtra("stopTime"));
    }

    // ------------------------------------------------------------------ challenges made through the backend

    private JsonObject post(String token, String json) {
        // Adds the token as the first JSON member; an empty token is used for the login call.
        return call("/api/mobile/interface.do", "{\"token\":\"" + token + "\"," + json + "}");
    }

    /** A registered user logged in through the backend, with 100 yuan and a pay password; answers its Login data. */
    private JsonObject user(String phone) {
        register(phone, "secret1");
        Backend.setBalance(phone, "100");
        Backend.setPayPassword(phone, PAY_PASSWORD);
        return post("", "\"namespace\":\"hd\",\"type\":\"loginWithMobile\",\"phone\":\"" + phone + "\",\"password\":\""
                + PasswordEncryptor.encrypt("secret1") + "\"").getAsJsonObject("data");
    }

    private String pay(String token, String objectId, String scene) {
        // Always pays 50 with the shared password and returns the reply's code. In these tests
        // scene "0" pays a user's own stake against their id and "1" backs another user's
        // challenge.
        return post(token, "\"namespace\":\"hd\",\"type\":\"payMoney\",\"object_id\":\"" + objectId + "\",\"scene_type\":\""
                + scene + "\",\"money_amount\":\"50\",\"pay_password\":\"" + PAY_PASSWORD + "\"").get("code").getAsString();
    }

    /** The user's walk challenge of 8000 steps from start days on to two days later, its stake paid; answers its id. */
    private String challenge(JsonObject user, int start) {
        String token = user.get("token").getAsString();
        // The stake is paid before the challenge is created, with the user's own id as the object.
        pay(token, user.get("id").getAsString(), "0");
        return post(token, "\"namespace\":\"sport\",\"type\":\"createMyChallenge\",\"challeng_type\":\"0\",\"start_time\":\""
                + PayTest.day(start) + "\",\"stop_time\":\"" + PayTest.day(start + 2) + "\",\"reward\":\"50\",\"distance\":\"8000\"")
                .getAsJsonObject("data").get("challenge_id").getAsString();
    }

    /** Signs the app in as a new user with 100 yuan and a pay password; answers its Login data. */
    private JsonObject appUser(String phone) {
        // signIn's result is turned into a JsonObject with Gson, so both kinds of user are read
        // the same way, e.g. get("token").
        JsonObject login = new Gson().toJsonTree(signIn(phone)).getAsJsonObject();
        Backend.setBalance(phone, "100");
        Backend.setPayPassword(phone, PAY_PASSWORD);
        return login;
    }

    // ------------------------------------------------------------------ the letter

    /** Opens the letter as the walk page's invite text does, and waits for the challenge to show. */
    private FightFriendsActivity letter(String challengeId) {
        final FightFriendsActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), FightFriendsActivity.class)
                .putExtra("challenge_id", challengeId).putExtra("fromPay", "pay"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen is ready once the target text has been filled in from the reply.
                return text(screen.findViewById(R.id.tv_ffriend_target)).length() > 0;
            }
        });
        return screen;
    }

    @Test
    public void theLetterInvitesThroughWeChatAndGivesUp() {
        JsonObject me = appUser("13800000045");
        final FightFriendsActivity screen = letter(challenge(me, 1));
        String shown = texts(screen.getWindow().getDecorView());
        // The new user's default nickname ends in the phone's last four digits, 0045.
        assertTrue(shown, shown.contains("用户0045的挑战书") && shown.contains("挑战目标：健走8000步"));
        assertTrue(screen.findViewById(R.id.yaoqing_btn).isShown() && screen.findViewById(R.id.giveupFight_btn).isShown());

        click(screen, R.id.yaoqing_btn);
        // The friends icon of the share dialog is tapped; the test only needs this to run through.
        PayTest.tap(PayTest.dialogWith(R.id.haoyou_img), R.id.haoyou_img);

        click(screen, R.id.giveupFight_btn);
        PayTest.tap(PayTest.dialogWith(R.id.tipdialog_sure), R.id.tipdialog_sure);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Finishing marks that the give-up request has come back.
                return screen.isFinishing();
            }
        });
        // After giving up, the backend reports status 3, the status the failed-challenge detail is
        // opened with below.
        assertEquals(3, post(me.get("token").getAsString(), "\"namespace\":\"sport\",\"type\":\"hasChallenge\"")
                .getAsJsonObject("data").get("challengeStatus").getAsInt());
    }

    @Test
    public void tenFriendsAtMost() {
        String id = challenge(appUser("13800000045"), 1);
        // Nine backers plus the creator make ten.
        for (int i = 1; i <= 9; i++) {
            assertEquals("S0000", pay(user("1390000000" + i).get("token").getAsString(), id, "1"));
        }
        final FightFriendsActivity screen = letter(id);
        // until the friend list has arrived too, the invite still opens the share dialog
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The click is repeated inside the poll, because the limit toast comes only once
                // the friend list has arrived.
                screen.findViewById(R.id.yaoqing_btn).performClick();
                return "好友人数已满，无法继续邀请".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    // ------------------------------------------------------------------ the detail and its rewards

    /** How my challenge list opens a friend's challenge detail for a row with this status. */
    private static Intent detailIntent(JsonObject friend, String id, String status) {
        // The id goes in both challenge_id and userId, and the status in the extra spelled
        // "staus", as the list sends them.
        return new Intent(RuntimeEnvironment.getApplication(), FightDetailActivity.class)
                .putExtra("challenge_id", id).putExtra("userId", id).putExtra("staus", status)
                .putExtra("creator_id", friend.get("id").getAsString()).putExtra("nickname", friend.get("nickname").getAsString());
    }

    /** A friend's challenge detail, shown once its reply has come. */
    private FightDetailActivity detail(JsonObject friend, String id, String status) {
        final FightDetailActivity screen = launch(detailIntent(friend, id, status));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // redpacket_txt filled in marks that the detail reply has been shown.
                return text(screen.findViewById(R.id.redpacket_txt)).length() > 0;
            }
        });
        return screen;
    }

    /** Tips the friend 5 yuan: the tip icon, 5, then this pay way and 确定. */
    private static void tipFive(FightDetailActivity screen, int way) {
        click(screen, R.id.friendpay_img);
        Dialog amount = PayTest.dialogWith(R.id.money5_txt);
        PayTest.tap(amount, R.id.money5_txt);
        PayTest.tap(amount, R.id.sure_txt);
        // The pay-way dialog is found by its balance icon; way chooses balance or Alipay.
        Dialog payWay = PayTest.dialogWith(R.id.yue_img);
        PayTest.tap(payWay, way);
        PayTest.tap(payWay, R.id.sure_txt);
    }

    @Test
    public void tippingAFriendsChallengeFromTheBalance() {
        JsonObject friend = user("13800000462");
        String id = challenge(friend, 1);
        JsonObject me = appUser("13800000463");
        FightDetailActivity screen = detail(friend, id, "0");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.friendpay_img).getVisibility());

        tipFive(screen, R.id.yue_img);
        // The pay keyboard takes the plain password digits.
        PayTest.keyIn(PayTest.dialogWith(R.id.pay_keyboard_one), "135790");
        waitForToast("支付成功");

        String token = me.get("token").getAsString();
        // 100 minus the 5 yuan tip.
        assertEquals("95.00", post(token, "\"namespace\":\"mine\",\"type\":\"getUserInfo\"").getAsJsonObject("data")
                .get("balance").getAsString());
        String members = post(token, "\"namespace\":\"sport\",\"type\":\"getChallengeFriendListByCid\","
                + "\"challenge_id\":\"" + id + "\"").toString();
        // The tip also puts me in the challenge's friend list.
        assertTrue(members, members.contains("\"id\":\"" + me.get("id").getAsString() + "\""));
    }

    @Test
    public void tippingWithAlipayAfterTheDetailFailedToLoad() {
        JsonObject friend = user("13800000466");
        String id = challenge(friend, 1);
        appUser("13800000467");
        // Every request fails while the detail loads; settle lets them all finish before the
        // address is restored, so the tip below reaches the backend.
        System.setProperty("stubs.http.base", "http://127.0.0.1:1");
        FightDetailActivity screen = launch(detailIntent(friend, id, "0"));
        settle();
        System.setProperty("stubs.http.base", backend.baseUrl());
        // resultStatus 9000 is Alipay's success status, so the next payment reports success.
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
        tipFive(screen, R.id.zhifubao_img);
        waitForToast("支付宝支付成功");
    }

    @Test
    public void backBeforeTheGroupChatHasComeLeavesTheDetail() {
        JsonObject friend = user("13800000468");
        String id = challenge(friend, 1);
        appUser("13800000469");
        // shown, its replies not yet run on the main looper
        FightDetailActivity screen = Robolectric.buildActivity(FightDetailActivity.class, detailIntent(friend, id, "0"))
                .create().start().resume().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFriendsSucceededChallengeLeadsToItsGiftPage() {
        JsonObject friend = user("13800000464");
        // Starting today lets the 8000-step record below complete the challenge.
        String id = challenge(friend, 0);
        post(friend.get("token").getAsString(), "\"namespace\":\"sport\",\"type\":\"recordSportRecords\",\"sport_type\":\"0\","
                + "\"distance\":\"8000\",\"stop_time\":\"" + PayTest.day(0) + " 08:00:00\"");
        JsonObject me = appUser("13800000465");
        // Status "2" opens the detail of a succeeded challenge.
        FightDetailActivity screen = detail(friend, id, "2");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fightstatus_img).getVisibility());
        // The success dialog's button leads to the web gift page.
        PayTest.tap(PayTest.dialogWith(R.id.fightsuccess_btn), R.id.fightsuccess_btn);
        Intent next = waitForStarted(screen);
        assertEquals(MyToWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.mall.example/web/mobile/gift?gift_uid=" + friend.get("id").getAsString() + "&token="
                + me.get("token").getAsString() + "&clg_status=2", next.getStringExtra("url"));
        // and to choosing a gift for my friend
        assertTrue(screen.findViewById(R.id.gift_txt).isShown());
        assertEquals("选择礼物", text(screen.findViewById(R.id.gift_txt)));
        click(screen, R.id.gift_txt);
        assertEquals("https://www.mall.example/web/mobile/shop/selectGifts?uid=" + me.get("id").getAsString() + "&gift_uid="
                + friend.get("id").getAsString(), waitForStarted(screen).getStringExtra("url"));
    }

    /** Pulls the list down from its top, as a finger does. */
    private static void pull(View view) {
        // Down at y 10, moves to 100 and 300, then up at 300, each 50 ms apart at x 20: a
        // 290-pixel drag from the top, which the list takes as a pull to refresh.
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 100, 300, 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 20, ys[i], 0));
        }
    }

    private static String row(ListView list) {
        // Empty when there is no adapter or no row yet, so it can be polled before the list loads.
        return list.getAdapter() == null || list.getAdapter().getCount() == 0 ? "" : texts(list.getAdapter().getView(0, null, list));
    }

    @Test
    @Config(qualifiers = "w375dp-h667dp-xhdpi") // a phone's screen, on which a finger taps 红包详情
    public void theRewardListOfAFailedChallengeRefreshesOnPull() {
        JsonObject friend = user("13800000472");
        String id = challenge(friend, 1);
        JsonObject me = appUser("13800000473");
        pay(me.get("token").getAsString(), id, "1");
        // a second friend backs it with less
        post(user("13800000474").get("token").getAsString(), "\"namespace\":\"hd\",\"type\":\"payMoney\",\"object_id\":\"" + id
                + "\",\"scene_type\":\"1\",\"money_amount\":\"10\",\"pay_password\":\"" + PAY_PASSWORD + "\"");
        // Giving up makes the challenge fail, which is status 3.
        post(friend.get("token").getAsString(), "\"namespace\":\"sport\",\"type\":\"giveUpTheClg\",\"challenge_id\":\"" + id + "\"");

        FightDetailActivity screen = detail(friend, id, "3");
        Dialog failure = PayTest.dialogWith(R.id.fightfail_btn);
        // The failure dialog names the creator.
        assertEquals("用户0472", text(failure.getWindow().findViewById(R.id.user_tv)));
        PayTest.tap(failure, R.id.close_fight_iv);
        assertEquals("红包详情", text(screen.findViewById(R.id.gift_txt)));
        // a finger's tap through the screen, which hides the banner on touch-down
        View gift = screen.findViewById(R.id.gift_txt);
        int[] at = new int[2];
        gift.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // The centre of the view in window coordinates, which is where the screen's dispatch
        // expects a touch.
        float x = at[0] + gift.getWidth() / 2f, y = at[1] + gift.getHeight() / 2f;
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        RewardListActivity rewards = launch(waitForStarted(screen));
        assertTrue(texts(rewards.getWindow().getDecorView()).contains("用户0472本次挑战失败"));
        PullToRefreshListView pullList = (PullToRefreshListView) rewards.findViewById(R.id.reward_listview);
        final ListView list = pullList.getRefreshableView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The 50 stake is shared by backing, 50 and 10 out of 60: 50×50/60 is 41.666… and
                // 50×10/60 is 8.333…, shown cut to 41.66 and 8.33.
                return row(list).contains("用户0473\n") && row(list).contains("41.66元");
            }
        });
        View first = list.getAdapter().getView(0, null, list);
        // The badge for the largest share shows on the first row.
        assertEquals(View.VISIBLE, first.findViewById(R.id.isWinMostTv).getVisibility());
        // the row reused for the second friend's share
        View second = list.getAdapter().getView(1, first, list);
        assertTrue(texts(second).contains("8.33元"));
        assertEquals(View.GONE, second.findViewById(R.id.isWinMostTv).getVisibility());

        // each pull reloads, the second after the first has completed
        for (final String name : new String[]{"小明", "小红"}) {
            // A new nickname on the backend gives each pull something new to show in the first
            // row.
            post(me.get("token").getAsString(), "\"namespace\":\"mine\",\"type\":\"updateUserInfo\",\"nick_name\":\"" + name + "\"");
            pull(pullList);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return row(list).contains(name);
                }
            });
        }
    }
}
