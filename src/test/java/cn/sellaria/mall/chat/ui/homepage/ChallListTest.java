/*
 * Checks the challenge detail screen as it is reached from my challenge list, and the friends'
 * daily walk ranking. The backend state is built with raw API posts through post and token:
 * balance, pay password, payment, challenge and walks. The screens then read that state back. The
 * detail test also signs in to the chat server as the main screen does and sends a message to the
 * challenge's group. findView searches a view tree for the first view of a class, because the chat
 * widgets have no ids here.
 */
package cn.sellaria.mall.chat.ui.homepage;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.Login;
import cn.sellaria.mall.chat.ui.sports.FightDetailActivity;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.yang.mall.tool.PasswordEncryptor;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The challenge detail from my challenge list (progress, status, group chat), and friends' walk ranking. */
public class ChallListTest extends AppTestBase {

    /**
     * The single interface endpoint that every raw request below is posted to.
     */
    private static final String API = "/api/mobile/interface.do";

    private static String day(int offset) {
        // Shifts today's date in the default time zone by offset days: day(0) is today and day(2)
        // is two days later.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private JsonObject post(String token, String json) {
        // The token is spliced in raw as the first member, so login can pass an empty token, and
        // json must be members with no braces.
        return call(API, "{\"token\":\"" + token + "\"," + json + "}");
    }

    /** A user registered and logged in through the backend (not the app's); answers its token. */
    private String token(String phone) {
        // Registers, then logs in through the API, not through the app, so this user has a session
        // the app knows nothing about.
        register(phone, "secret1");
        return post("", "\"namespace\":\"hd\",\"type\":\"loginWithMobile\",\"phone\":\"" + phone + "\",\"password\":\""
                + PasswordEncryptor.encrypt("secret1") + "\"").getAsJsonObject("data").get("token").getAsString();
    }

    private void walk(String token, int steps) {
        // Start and stop are both 08:00 today, so the steps count towards today's challenge and
        // ranking.
        post(token, "\"namespace\":\"sport\",\"type\":\"recordSportRecords\",\"sport_type\":\"0\",\"distance\":\"" + steps
                + "\",\"start_time\":\"" + day(0) + " 08:00:00\",\"stop_time\":\"" + day(0) + " 08:00:00\"");
    }

    private static void waitForText(final View view, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(view).contains(text);
            }
        });
    }

    /** The detail screen as my challenge list opens it: its first row. */
    private FightDetailActivity openFromList() {
        ChallListActivity list = launch(ChallListActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.chall_listview);
        // Waits for the row's goal text to appear, then checks that it has the in-challenge status
        // text as well.
        waitForText(rows, "健走8000步");
        assertTrue(texts(rows).contains("挑战中"));
        // Passing position 0 opens the first row, which is the only challenge created in this
        // test.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent next = waitForStarted(list);
        assertEquals(FightDetailActivity.class.getName(), next.getComponent().getClassName());
        return launch(next);
    }

    @Test
    public void theDetailShowsProgressAndStatusWithTheGroupChat() {
        final Login me = signIn("13800000461");
        // Balance and pay password are set so the payMoney request below can be paid from them.
        Backend.setBalance(me.getPhone(), "50");
        Backend.setPayPassword(me.getPhone(), PasswordEncryptor.encrypt("135790"));
        post(me.getToken(), "\"namespace\":\"hd\",\"type\":\"payMoney\",\"object_id\":\"" + me.getId() + "\",\"scene_type\":\"0\","
                + "\"money_amount\":\"50\",\"pay_password\":\"" + PasswordEncryptor.encrypt("135790") + "\"");
        // The challenge runs from today to day(2) with a reward of 50 and a goal of 8000 steps;
        // its id is kept because the chat conversation is looked up by it.
        String id = post(me.getToken(), "\"namespace\":\"sport\",\"type\":\"createMyChallenge\",\"challeng_type\":\"0\","
                + "\"start_time\":\"" + day(0) + "\",\"stop_time\":\"" + day(2) + "\",\"reward\":\"50\",\"distance\":\"8000\"")
                .getAsJsonObject("data").get("challenge_id").getAsString();
        walk(me.getToken(), 3000);
        FightDetailActivity screen = openFromList();
        View root = screen.getWindow().getDecorView();
        // The 3000 steps walked today show as progress against the 8000-step goal.
        waitForText(root, "3000/8000步");
        String shown = texts(root);
        assertTrue(shown, shown.contains("用户0461的挑战书") && shown.contains("红包：50.00元") && shown.contains("挑战目标：健走8000步"));
        // Both status images are expected to be hidden for this challenge.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.friendpay_img).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fightstatus_img).getVisibility());

        // signed in to the chat server as MainActivity does, then a message to the challenge's group
        EMClient.getInstance().login("HX" + me.getId(), me.getHx_password(), new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ("HX" + me.getId()).equals(EMClient.getInstance().getCurrentUser());
            }
        });
        final View chat = screen.findViewById(R.id.container);
        // The chat widgets are added after the screen starts, so the test waits until an EditText
        // exists.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findView(chat, EditText.class) != null;
            }
        });
        ((EditText) findView(chat, EditText.class)).setText("加油");
        findView(chat, Button.class).performClick();
        ListView messages = (ListView) findView(chat, ListView.class);
        // Sending adds exactly one message row.
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("HX" + me.getId() + "：\n加油\n", texts(messages.getAdapter().getView(0, null, messages)));
        // The message is stored under the challenge id as its conversation and carries the sender
        // in its username attribute.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(id).getAllMessages().get(0);
        assertEquals("HX" + me.getId(), sent.getStringAttribute("username", null));
    }

    /** Nothing in the app opens this screen (it is only declared); started here as its declaration allows. */
    @Test
    public void friendsDailyWalkRanking() {
        // User 0481 exists only on the backend and walks 8000 steps; user 0482 is the one signed
        // in to the app.
        walk(token("13800000481"), 8000);
        Login me = signIn("13800000482");
        walk(me.getToken(), 3000);
        Backend.befriend("13800000481", "13800000482");
        MyFriendActivity screen = launch(MyFriendActivity.class);
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_myfriend)).getRefreshableView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // Rows are ranked by steps, highest first, each with its rank, nickname and steps.
        assertEquals("1\n用户0481\n8000\n", texts(list.getAdapter().getView(0, null, list)));
        assertEquals("2\n用户0482\n3000\n", texts(list.getAdapter().getView(1, null, list)));
        // the header row is the signed-in user's own entry
        assertEquals("用户0482", ((TextView) screen.findViewById(R.id.tv_myfriend_name1)).getText().toString());
        assertEquals("3000", ((TextView) screen.findViewById(R.id.tv_myfriend_step1)).getText().toString());
    }

    private static View findView(View view, Class<?> type) {
        // A depth-first search in pre-order: the view itself is checked before its children, and
        // the first match is returned, or null if none is found.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findView(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
