/*
 * Gives the farm tests a shared base on AppTestBase: a fixed screen qualifier, the FarmHost
 * shadow, and helpers that either drive the app's farm screens or send requests straight to the
 * backend. On the app side, a user is signed in, the main screen is launched and the farm tab is
 * tapped, and then the farm activity's lifecycle is driven by hand so its surface exists before
 * any reply is handled. On the backend side, login and as log the user in afresh on every call, so
 * each helper call runs in a new session with a new token. The After hook lets pending requests
 * finish before FarmHost ends the draw threads.
 */
package cn.sellaria.mall.chat.ui.farms;

import android.app.Activity;
import android.content.Intent;

import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.ui.main.MainActivity;

import com.google.gson.JsonObject;
import com.yang.mall.tool.PasswordEncryptor;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;

/** The farm tests' ground: the design-sized screen (750x1334 px), the host's surfaces, farm users made through the stand-in. */
@Config(shadows = FarmHost.class, qualifiers = "w375dp-h667dp-xhdpi")
public abstract class FarmTestBase extends AppTestBase {

    /** Lets the screens' request chains end on this test's stand-in, then ends the draw threads. */
    @After
    public void endFarms() {
        // Order matters here: pending request chains are run out first, so no reply is still being
        // handled when destroyAll ends the draw threads.
        settle();
        FarmHost.destroyAll();
    }

    /** Signs in, then opens my farm as a user does: the farm tab, then "进入我的农场"; waits for its plots. */
    protected MyFarmActivity openMyFarm(String phone) {
        signIn(phone);
        bindStepService();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.farms);
        click(main, R.id.farms_txt);
        MyFarmActivity farm = open(waitForStarted(main), MyFarmActivity.class);
        final FarmSurface surface = surface(farm);
        // The farm counts as open only when slot 1 has a non-zero farm type, levelText is
        // non-empty and a canvas has been taken, so later taps find plots, the level and a drawn
        // frame together.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FarmHost.slot(surface, 1).getFarmtype() != 0 && !"".equals(field(surface, "levelText"))
                        && field(surface, "canvas") != null;
            }
        });
        return farm;
    }

    /**
     * Starts a farm screen with its surface made before the replies to its first requests come in (on a phone the
     * surface is there long before the network answers; the stand-in answers at once).
     */
    static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Checks that the started intent really targets the expected screen, then runs create
        // through postResume in one synchronous chain, so the surface is in place before any
        // queued reply is delivered.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).visible().resume().postResume().get();
    }

    @SuppressWarnings("unchecked")
    static <T> T surface(Activity farm) {
        // The cast is unchecked, so the caller's target type (FarmSurface or FriendFarmSurface)
        // decides the type, and a mismatch only fails as a ClassCastException at the caller's
        // assignment.
        return (T) farm.findViewById(R.id.farmView);
    }

    static Object field(Object o, String name) {
        // Every reflective read in these tests goes through FarmHost.field, so subclasses have one
        // place to read private state.
        return FarmHost.field(o, name);
    }

    static void waitForField(final Object o, final String name, final Object value) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calling equals on the expected value means a null field simply keeps the wait
                // going. The expected value's type must match the field's boxed type, for example
                // the String "3" for walkCount but the Integer 5 for friendSlots.
                return value.equals(field(o, name));
            }
        });
    }

    /** Registers a user who is a friend of the first. */
    protected void friendOf(String phone, String friendPhone) {
        // Uses the same password that login later encrypts and sends, so the friend can act
        // through as and visit.
        register(friendPhone, "secret1");
        Backend.befriend(phone, friendPhone);
    }

    /** Signs the user in through the stand-in (a new session: not for the user the app has signed in). */
    protected JsonObject login(String phone) {
        // Builds the loginWithMobile request by hand and returns only its data object; the token
        // and id in it belong to this new session, not to the app's.
        return call("/api/mobile/interface.do", "{\"namespace\":\"hd\",\"type\":\"loginWithMobile\",\"phone\":\""
                + phone + "\",\"password\":\"" + PasswordEncryptor.encrypt("secret1") + "\"}").getAsJsonObject("data");
    }

    protected String id(String phone) {
        // Costs a full login round trip on every call, so callers inside loops or waits pay for
        // one login each time.
        return login(phone).get("id").getAsString();
    }

    /** An operation sent as this user, in a session of his own. */
    protected JsonObject as(String phone, String type, String fields) {
        JsonObject login = login(phone);
        // Only recordSportRecords goes to the sport namespace; every other type goes to farm. The
        // fields string is spliced in raw after a comma, so it must hold valid JSON members with
        // no leading comma, and an empty string adds nothing. For example, the fields
        // "pageNumber":"1" end the body with ,"uid":"<id>","pageNumber":"1"}.
        return call("/api/mobile/interface.do", "{\"namespace\":\"" + (type.equals("recordSportRecords") ? "sport" : "farm")
                + "\",\"type\":\"" + type + "\",\"token\":\"" + login.get("token").getAsString() + "\",\"uid\":\""
                + login.get("id").getAsString() + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}");
    }

    /** A walk of this many steps: one sweat drop per 1000 steps, on the walker's farm pile. */
    protected void walk(String phone, int steps) {
        // Sends the steps as distance with sport_type 0. In these tests, 3000 steps later show as
        // walkCount "3".
        as(phone, "recordSportRecords", "\"sport_type\":\"0\",\"distance\":\"" + steps + "\"");
    }

    /** What a friend does on someone's farm (object_id) with these further fields. */
    protected void visit(String friend, String type, String owner, String fields) {
        // Because object_id is appended directly before fields, a non-empty fields string must
        // start with its own comma, as in ,"handi_amount":"2". This costs two logins: one for the
        // owner's id and one inside as.
        as(friend, type, "\"object_id\":\"" + id(owner) + "\"" + fields);
    }
}
