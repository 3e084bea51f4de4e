package cn.sellaria.mall.chat.ui.farms;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.sellaria.mall.chat.ui.sports.passometer.service.StepService;

import com.google.gson.JsonObject;
import com.yang.mall.tool.PasswordEncryptor;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The farm tests' ground: the design-sized screen (750x1334 px), the host's surfaces, and farm users made through the stand-in. */
@Config(shadows = FarmHost.class, qualifiers = "w375dp-h667dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class FarmTestBase extends AppTestBase {

    @After
    public void destroySurfaces() {
        FarmHost.destroyAll();
    }

    /** Signs in, then opens my farm the way a user does: the farm tab, then "进入我的农场". Waits for its plots. */
    protected MyFarmActivity openMyFarm(String phone) {
        signIn(phone);
        Application app = RuntimeEnvironment.getApplication();
        StepService steps = Robolectric.setupService(StepService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), steps.onBind(null));
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.farms);
        click(main, R.id.farms_txt);
        Intent next = waitForStarted(main);
        assertEquals(MyFarmActivity.class.getName(), next.getComponent().getClassName());
        MyFarmActivity farm = open(next);
        final FarmSurface surface = surface(farm);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FarmHost.bitmaps(surface) != null && FarmHost.slot(surface, 1).getFarmtype() != 0
                        && !"".equals(field(surface, "levelText")) && field(surface, "canvas") != null;
            }
        });
        return farm;
    }

    /**
     * Starts a farm screen with its surface in place before the replies to its first requests come in (on a phone the
     * surface is there long before the network answers; the stand-in answers at once).
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).create().start().postCreate(null).visible().resume().postResume().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static FarmSurface surface(MyFarmActivity farm) {
        return (FarmSurface) farm.findViewById(R.id.farmView);
    }

    static FriendFarmSurface surface(FriendFarmActivity farm) {
        return (FriendFarmSurface) farm.findViewById(R.id.farmView);
    }

    static Object field(Object o, String name) {
        return FarmHost.field(o, name);
    }

    /** Waits until a field of an object equals a value. */
    static void waitForField(final Object o, final String name, final Object value) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(field(o, name));
            }
        });
    }

    /** Another registered user, a friend of the first. */
    protected void friendOf(String phone, String friendPhone) {
        register(friendPhone, "secret1");
        Backend.befriend(phone, friendPhone);
    }

    /** Signs the user in through the stand-in (a new session: not for the user the app has signed in). */
    protected JsonObject login(String phone) {
        return call("/api/mobile/interface.do", "{\"namespace\":\"hd\",\"type\":\"loginWithMobile\",\"phone\":\""
                + phone + "\",\"password\":\"" + PasswordEncryptor.encrypt("secret1") + "\"}").getAsJsonObject("data");
    }

    /** An operation as this user sends it, in a session of his own. */
    protected JsonObject as(String phone, String namespace, String type, String fields) {
        JsonObject login = login(phone);
        return call("/api/mobile/interface.do", "{\"namespace\":\"" + namespace + "\",\"type\":\"" + type + "\",\"token\":\""
                + login.get("token").getAsString() + "\",\"uid\":\"" + login.get("id").getAsString() + "\""
                + (fields.isEmpty() ? "" : "," + fields) + "}");
    }

    /** Records a walk of this many steps for the user: one sweat drop per 1000 steps, on his farm's walk pile. */
    protected void walk(String phone, int steps) {
        as(phone, "sport", "recordSportRecords", "\"sport_type\":\"0\",\"distance\":\"" + steps + "\",\"phone_model\":\"x\"");
    }

    /** Lets replies to anything just sent come in. */
    static void settle() {
        final long end = System.currentTimeMillis() + 1000;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }
}
