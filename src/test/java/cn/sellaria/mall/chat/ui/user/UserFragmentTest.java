/*
 * Checks the main screen's user tab against the stub backend: the profile it fetches, the message
 * dot, the web page each menu entry opens, the reload after returning from a page, and what is
 * kept when the backend cannot be reached. Each test logs in through openMain with its own phone
 * number, so per-user backend state such as the balance stays apart. The backend is changed before
 * the tab opens or resumes, because that is when the profile is fetched.
 */
package cn.sellaria.mall.chat.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.utils.AsWebView;
import cn.sellaria.mall.chat.ui.homepage.ChallListActivity;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.sellaria.mall.chat.ui.main.MainScreenBase;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UserFragmentTest extends MainScreenBase {

    @Test
    public void meTabShowsTheFreshProfileAndTheMessageDotAndOpensEachPage() {
        final MainActivity main = openMain("13800000621");
        Backend.setBalance("13800000621", "88.50");
        newMessageFor(login, "13800000622");
        click(main, R.id.user);
        // The profile arrives asynchronously, so the test waits until both the ¥-prefixed balance
        // and the message dot show.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) main.findViewById(R.id.balance_txt)).getText().toString().equals("¥88.50")
                        && main.findViewById(R.id.msglogo_img).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(login.getNickname(), ((TextView) main.findViewById(R.id.usename_txt)).getText().toString());
        // The fetched balance replaces the one in LoginCache, while the token stays that of the
        // login.
        assertEquals("88.50", LoginCache.getLogin().getBalance());
        assertEquals(login.getToken(), LoginCache.getToken());

        // Each entry opens MyToWebActivity with a url extra: the my page with a per-entry type and
        // the user's uid, except ranking, which opens myFriends.
        String my = "https://www.shop.example/hd-web/mobile/my?type=";
        String uid = "&uid=" + login.getId();
        int[] entries = {R.id.handi_layout, R.id.money_layout, R.id.usemanage_layout, R.id.gift_layout, R.id.order_layout,
                R.id.sport_layout, R.id.setting_layout, R.id.ranking_layout, R.id.massage_img};
        String[] pages = {my + "myHd" + uid, my + "myWallet" + uid, my + "my" + uid, my + "myGift" + uid, my + "myOrder" + uid,
                my + "myMotion" + uid, my + "mySet" + uid, "https://www.shop.example/hd-web/mobile/myMessage/myFriends?uid=" + login.getId(),
                my + "myMsg" + uid};
        // Dropping earlier starts makes getNextStartedActivity return exactly the activity each
        // click starts.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(MyToWebActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(pages[i], next.getStringExtra("url"));
        }
        // Once the entries have been opened, the dot is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.msglogo_img).getVisibility());

        click(main, R.id.fight_layout);
        assertEquals(ChallListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMenuPageLoadsItsUrlAndTheProfileReloadsOnReturn() {
        MainActivity main = openMain("13800000623");
        click(main, R.id.user);
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.money_layout);
        MyToWebActivity page = launch(shadowOf(main).getNextStartedActivity());
        AsWebView web = (AsWebView) page.findViewById(R.id.farm_web);
        assertEquals("https://www.shop.example/hd-web/mobile/my?type=myWallet&uid=" + login.getId(),
                shadowOf(web.webView).getLastLoadedUrl());
        // inuser is true while a menu page is open. The pause/resume pair stands in for returning
        // to the main screen, after which the balance is reloaded and inuser cleared.
        assertEquals(true, MainActivity.inuser);
        final TextView balance = (TextView) main.findViewById(R.id.balance_txt);
        Backend.setBalance("13800000623", "12.00");
        page.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.getText().toString().equals("¥12.00");
            }
        });
        assertEquals(false, MainActivity.inuser);
    }

    @Test
    public void withTheBackendUnreachableTheTabKeepsTheCachedProfileAndTheSession() {
        MainActivity main = openMain("13800000624");
        // Points the stub's HTTP base at port 1 on the local host, where the profile request is
        // expected to fail.
        System.setProperty("stubs.http.base", "http://127.0.0.1:1");
        click(main, R.id.user);
        settle(); // the profile's request has failed and its reply has been handled
        // After the failure, the name, the balance and the whole cached session stay those of the
        // login.
        assertEquals(login.getNickname(), ((TextView) main.findViewById(R.id.usename_txt)).getText().toString());
        assertEquals("¥" + login.getBalance(), ((TextView) main.findViewById(R.id.balance_txt)).getText().toString());
        assertEquals(login.getToken(), LoginCache.getToken());
        assertEquals(login.getId(), LoginCache.getUid());
        assertEquals(login.getToken(), LoginCache.getLogin().getToken());
    }
}
