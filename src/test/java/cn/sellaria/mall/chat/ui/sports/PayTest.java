/*
 * Drives the red-packet payment of a new challenge end to end under Robolectric, against a stub
 * backend that each test seeds through Backend. Every test signs in, launches
 * FightRedPacketActivity with a fixed challenge and sets an amount. It then walks the pay-way
 * dialog and, for the balance, the six-digit keypad, using the package-private static helpers.
 * Outcomes are checked on screen (toasts, the next started activity, whether the screen finishes)
 * and on the server through the JSON calls in balance and myChallenge. Two tests hold the main
 * looper back on purpose, so that backend events land in a chosen order against the app's reply
 * handling.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.Login;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.yang.mall.tool.PasswordEncryptor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The red packet of a new challenge, paid from the balance, with Alipay or WeChat. */
public class PayTest extends AppTestBase {

    /**
     * Every test signs in as this number and seeds its balance and pay password under the same
     * key, so the backend checks read that account's state.
     */
    private static final String PHONE = "13800000041";

    /** The red-packet screen as FightSetActivity hands it on: a walk of 8000 steps from tomorrow for three days. */
    private FightRedPacketActivity redPacket() {
        // All extras are strings; challType "0" and challTarget "8000" are what the first test
        // later reads back as challenge_type and distance.
        return launch(new Intent(RuntimeEnvironment.getApplication(), FightRedPacketActivity.class)
                .putExtra("challType", "0").putExtra("challTarget", "8000")
                .putExtra("startTime", day(1)).putExtra("stopTime", day(3)));
    }

    /**
     * Formats today plus offset days in the default time zone as yyyy-MM-dd; Calendar.add rolls
     * over month ends, so day(3) on the 30th of a 31-day month gives the 2nd of the next month.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Waits for the newest showing dialog that holds this view, and returns it. */
    static Dialog dialogWith(final int id) {
        // One-element array so the anonymous Callable can hand its result out, since the locals it
        // captures must be final.
        final Dialog[] found = new Dialog[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    // Each later match overwrites the earlier one, so after the loop found holds
                    // the last listed dialog that is still showing and holds the view; a dialog
                    // that was shown and has since closed is skipped by the isShowing check.
                    found[0] = dialog.isShowing() && dialog.getWindow().findViewById(id) != null ? dialog : found[0];
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    static void tap(Dialog dialog, int id) {
        // performClick returns false when the view has no click listener, so the assert fails on a
        // view that does nothing.
        assertTrue(dialog.getWindow().findViewById(id).performClick());
        // The condition is true at once, so the wait ends on its first check; the tap relies only
        // on what waitUntil itself does around that check to let the click's effects land.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
    }

    /** Pay button, then the pay way (zhifubao_img, wx_img or yue_img) and 确定. */
    static void choosePayWay(FightRedPacketActivity screen, int way) {
        click(screen, R.id.pay_btn);
        // yue_img is in the pay-way dialog whichever way is then chosen, so waiting for it is
        // waiting for that dialog.
        Dialog payWay = dialogWith(R.id.yue_img);
        tap(payWay, way);
        // The same dialog is tapped twice: the way's icon first, then sure_txt to confirm it.
        tap(payWay, R.id.sure_txt);
    }

    /** Keys in digits on the pay-password keypad. */
    static void keyIn(Dialog keypad, String digits) {
        // Indexed by digit value, so keys[d - '0'] maps '0' to index 0 through '9' to index 9; any
        // non-digit character falls outside the array and throws.
        int[] keys = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two, R.id.pay_keyboard_three,
                R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex, R.id.pay_keyboard_seven,
                R.id.pay_keyboard_eight, R.id.pay_keyboard_nine};
        for (char d : digits.toCharArray()) {
            tap(keypad, keys[d - '0']);
        }
    }

    private String balance(Login login) {
        // Reads the balance from the server through getUserInfo, not from the screen, as a
        // two-decimal string such as "50.00".
        JsonObject reply = call("/hd_api/mobile/interface.do", "{\"namespace\":\"mine\",\"type\":\"getUserInfo\",\"token\":\""
                + login.getToken() + "\"}");
        return reply.getAsJsonObject("data").get("balance").getAsString();
    }

    private JsonObject myChallenge(Login login) {
        // The tests treat a challengeStatus of -1 in this reply as no challenge having been made.
        return call("/api/mobile/interface.do", "{\"namespace\":\"sport\",\"type\":\"hasChallenge\",\"token\":\""
                + login.getToken() + "\"}").getAsJsonObject("data");
    }

    @Test
    public void balancePayCreatesTheChallengeAndOpensTheInviteScreen() {
        Login login = signIn(PHONE);
        // A balance of 100 and the pay password stored in the app's encrypted form, so typing
        // 135790 on the keypad matches it.
        Backend.setBalance(PHONE, "100");
        Backend.setPayPassword(PHONE, PasswordEncryptor.encrypt("135790"));
        FightRedPacketActivity screen = redPacket();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("挑战目标：健走8000步"));
        GridView grid = (GridView) screen.findViewById(R.id.money_grid);
        // Picks the grid's second amount; the balance falling from 100 to 50.00 at the end shows
        // that item charges 50.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(screen.findViewById(R.id.pay_btn).isEnabled());

        choosePayWay(screen, R.id.yue_img);
        // pay_keyboard_one exists only on the keypad dialog, so waiting for it waits for the
        // keypad; the sixth digit sends the payment.
        keyIn(dialogWith(R.id.pay_keyboard_one), "135790");
        waitForToast("挑战创建成功");
        Intent next = waitForStarted(screen);
        assertEquals(FightFriendsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pay", next.getStringExtra("fromPay"));
        JsonObject challenge = myChallenge(login);
        // The invite screen must receive the id of the challenge the server now holds, and fromPay
        // "pay" marks it as reached by paying.
        assertEquals(challenge.get("challenge_id").getAsString(), next.getStringExtra("challenge_id"));
        assertEquals("0", challenge.get("challenge_type").getAsString());
        assertEquals("8000", challenge.get("distance").getAsString());
        // 100 minus the 50 picked from the grid.
        assertEquals("50.00", balance(login));
    }

    @Test
    public void theChallengeMadeThenNoStatusReplyClosesTheScreen() throws InterruptedException {
        Login login = signIn(PHONE);
        Backend.setBalance(PHONE, "100");
        Backend.setPayPassword(PHONE, PasswordEncryptor.encrypt("135790"));
        FightRedPacketActivity screen = redPacket();
        type(screen, R.id.et_packet_money, "20");
        choosePayWay(screen, R.id.yue_img);
        Dialog keypad = dialogWith(R.id.pay_keyboard_one);
        // Only five of the six digits, so the paying key can be pressed by hand below and the
        // looper run step by step.
        keyIn(keypad, "13579");
        // the last key pays; the main looper then runs only until the paid reply has sent the challenge
        assertTrue(keypad.getWindow().findViewById(R.id.pay_keyboard_zero).performClick());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs the main looper one task at a time until the keypad closes, sleeping when it is
        // idle so that background replies can post; draining the whole queue would also send the
        // status request before the network is cut.
        while (keypad.isShowing()) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // Polls the server directly, off the main looper, until the challenge exists.
        while (myChallenge(login).get("challengeStatus").getAsInt() == -1) {
            Thread.sleep(10);
        }
        // the challenge is made; then the network drops before its status is asked for
        System.setProperty("stubs.http.base", "http://127.0.0.1:1");
        waitForToast("挑战创建成功");
        settle();
        // The failed status reply closes the screen without starting the invite screen.
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void amountBounds() {
        signIn(PHONE);
        FightRedPacketActivity screen = redPacket();
        // 0 and 1.5 leave the pay button disabled; 501 enables it but is turned away by a toast at
        // the tap; 500 is accepted and opens the pay-way dialog.
        type(screen, R.id.et_packet_money, "0");
        assertFalse(screen.findViewById(R.id.pay_btn).isEnabled());
        type(screen, R.id.et_packet_money, "1.5");
        assertFalse(screen.findViewById(R.id.pay_btn).isEnabled());
        type(screen, R.id.et_packet_money, "501");
        click(screen, R.id.pay_btn);
        assertEquals("挑战金额不能超过500元，请重新输入金额", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_packet_money, "500");
        click(screen, R.id.pay_btn);
        dialogWith(R.id.yue_img);
    }

    @Test
    public void balancePayNeedsAPayPasswordAndTheRightOne() {
        Login login = signIn(PHONE);
        Backend.setBalance(PHONE, "100");
        FightRedPacketActivity screen = redPacket();
        type(screen, R.id.et_packet_money, "20");
        choosePayWay(screen, R.id.yue_img);
        // Without a pay password, choosing the balance ends in a toast that points to the pay
        // settings, and no keypad opens.
        waitForToast("请设置支付密码:我的-设置-支付管理");

        Backend.setPayPassword(PHONE, PasswordEncryptor.encrypt("135790"));
        choosePayWay(screen, R.id.yue_img);
        // One digit off from the stored 135790.
        keyIn(dialogWith(R.id.pay_keyboard_one), "135791");
        // The wrong password brings up a dialog with pay_txt; tapping it leads back to the pay-way
        // dialog, which the next line waits for.
        tap(dialogWith(R.id.pay_txt), R.id.pay_txt);
        dialogWith(R.id.yue_img);
        // Nothing was charged and no challenge was made.
        assertEquals("100.00", balance(login));
        assertEquals(-1, myChallenge(login).get("challengeStatus").getAsInt());
    }

    /** Alipay's server notifies the backend that an order is paid (a form POST, as its asynchronous notify). */
    private String notifyPaid(String order) {
        // Sends only the order number and TRADE_SUCCESS; the backend must answer with the plain
        // body "success" for the test to go on.
        return post("/alipay/notify", "application/x-www-form-urlencoded; charset=utf-8",
                "out_trade_no=" + order + "&trade_status=TRADE_SUCCESS");
    }

    @Test
    public void onlyAPaidAndNotifiedAlipayOrderCreatesTheChallenge() throws InterruptedException {
        Login login = signIn(PHONE);
        // A null result for the next PayTask makes this first attempt fail, as the toast below
        // confirms.
        PayTask.setNextResultForTest(null);
        FightRedPacketActivity screen = redPacket();
        type(screen, R.id.et_packet_money, "20");
        choosePayWay(screen, R.id.zhifubao_img);
        waitForToast("支付宝支付失败");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(-1, myChallenge(login).get("challengeStatus").getAsInt());

        // This time the app is handed a result string with resultStatus 9000, yet the challenge
        // must still wait for the server's notify.
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
        // Remembers the failed attempt's order, so the loop below can tell when the new order
        // reaches the backend.
        String unpaid = Backend.lastAliPayOrder();
        click(screen, R.id.pay_btn);
        Dialog payWay = dialogWith(R.id.yue_img);
        tap(payWay, R.id.zhifubao_img);
        // 确定 without running the main looper: the order's reply waits there, so Alipay's notify comes first
        assertTrue(payWay.getWindow().findViewById(R.id.sure_txt).performClick());
        // Polls off the main looper until a different order id has been recorded.
        while (unpaid.equals(Backend.lastAliPayOrder())) {
            Thread.sleep(10);
        }
        assertEquals("success", notifyPaid(Backend.lastAliPayOrder()));
        waitForToast("挑战创建成功");
        Intent next = waitForStarted(screen);
        assertEquals(FightFriendsActivity.class.getName(), next.getComponent().getClassName());
        // The invite screen gets the id of the challenge that the notify created.
        assertEquals(myChallenge(login).get("challenge_id").getAsString(), next.getStringExtra("challenge_id"));
    }

    @Test
    public void weChatPayWithoutWeChatAsksToInstallIt() {
        signIn(PHONE);
        // Robolectric's package manager has no WeChat installed, so choosing it ends in the prompt
        // to install it.
        FightRedPacketActivity screen = redPacket();
        type(screen, R.id.et_packet_money, "20");
        choosePayWay(screen, R.id.wx_img);
        waitForToast("请先安装微信客户端，再支付");
    }
}
