/*
 * Gives each Robolectric test a fresh Backend on its own port, with the stubs.http.base system
 * property pointing the app's HTTP at it, and tears both down after outstanding requests settle.
 * Replies come from HTTP worker threads but callbacks run on the main looper, so every wait here
 * goes through waitUntil, which alternately polls a condition and drains the looper under a
 * ten-second limit. Tests drive screens with launch, type and click, follow navigation through
 * waitForStarted and launch(Intent), and read results with waitForToast or texts. register and
 * signIn create a user through direct HTTP posts, then fill LoginCache so screens behind sign-in
 * open as for a logged-in user.
 */
package cn.sellaria.mall.chat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sellaria.mall.chat.bean.entity.Login;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.ui.sports.passometer.service.StepService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yang.mall.tool.PasswordEncryptor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared ground of the Robolectric tests: the backend stand-in on a free port with the app's HTTP pointed at it,
 * waiting for the app's asynchronous replies on the main looper, following the screens the app starts, and a
 * signed-in user made through the backend for the screens that come after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Set in startBackend for every test and stopped in stopBackend; post and call build their
     * URLs from it.
     */
    protected Backend backend;

    @Before
    public void startBackend() {
        // The device folder where DBManager copies the city database (its path names the device's /data/data).
        new java.io.File(cn.sellaria.mall.chat.ui.myuser.city.DBManager.DB_PATH).mkdirs();
        // a fresh install: no copy left there by an earlier run
        new java.io.File(cn.sellaria.mall.chat.ui.myuser.city.DBManager.DB_PATH, "city.db").delete();
        backend = Backend.start(0);
        // Subclasses whose own @Before runs later may overwrite this property; stopBackend clears
        // it either way.
        System.setProperty("stubs.http.base", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        // the test's requests and their follow-ups are answered here, not in the next test
        settle();
        System.clearProperty("stubs.http.base");
        // Stopped only after settle, so requests still in flight get their replies rather than
        // connection errors.
        backend.stop();
    }

    /**
     * Creates the step counter service that the sports tab binds to, as the system would: Robolectric creates
     * none on bindService.
     */
    protected static StepService bindStepService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        StepService service = Robolectric.setupService(StepService.class);
        // Registers the service's binder for the StepService component, so a later bindService for
        // it connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), service.onBind(null));
        return service;
    }

    /** Lets the requests and their follow-ups come back: no request running, nothing queued, for 300 ms. */
    protected static void settle() {
        // A one-element array because the anonymous Callable cannot assign a captured local; it
        // holds the last time anything was busy.
        final long[] quietSince = {System.currentTimeMillis()};
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Busy while the main looper has queued work or any thread named KJHttp is
                // running.
                boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    busy |= t.getName().equals("KJHttp") && t.getState() == Thread.State.RUNNABLE;
                }
                // Every busy poll restarts the quiet period: a reply at 1000 ms that posts a
                // follow-up at 1100 ms pushes the finish past 1400 ms.
                quietSince[0] = busy ? System.currentTimeMillis() : quietSince[0];
                return System.currentTimeMillis() - quietSince[0] > 300;
            }
        });
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from worker threads). */
    protected static void waitUntil(Callable<Boolean> condition) {
        // Each call gets its own ten-second budget; past it the assertion below fails the test.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                // Draining the looper runs callbacks that worker threads posted, which may be what
                // makes the condition true; the short sleep gives those threads time to post more.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Assertion failures are Errors, not Exceptions, so they pass straight through;
            // checked exceptions from call are wrapped.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
        // A final drain runs anything posted alongside the event that satisfied the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another screen, and returns that intent. */
    protected static Intent waitForStarted(final Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity consumes the intent, so the polled value is both the
                // signal and the result.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Waits until a toast with this text shows. */
    protected static void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Starts the screen that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name an explicit component; a class that cannot be loaded becomes an
            // IllegalStateException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start and resume with this intent as its
            // launch intent.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails when the id is absent from the layout or the view has no click listener, since
        // performClick returns false then.
        assertTrue("no clickable view " + id, view != null && view.performClick());
        // Drains the main looper so whatever the click posted has run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text that shows in a view tree, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible cuts off its whole subtree; the visibility of parents above
        // the starting view is not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and edit texts are TextViews too, so their labels and typed text appear; an
            // empty text still adds a blank line.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Posts one operation to the backend stand-in as the app's JSON requests do, and returns the reply. */
    protected JsonObject call(String path, String json) {
        return new Gson().fromJson(post(path, "application/json; charset=utf-8", json), JsonObject.class);
    }

    /** Posts a body of this content type to the backend stand-in, and returns the reply's text. */
    protected String post(String path, String contentType, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the reply in 4 KB chunks until read signals end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            // Any I/O failure, including an HTTP error status raised by getInputStream, fails the
            // test as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /** Registers a phone with the stand-in (a user as registration leaves one). */
    protected void register(String phone, String password) {
        // sendMessage comes first so the Backend holds a verification code for this phone, which
        // the next call reads back through Backend.lastCode.
        call("/hd_api/mobile/interface.do", "{\"namespace\":\"hd\",\"type\":\"sendMessage\",\"phone\":\"" + phone + "\"}");
        // The password goes through PasswordEncryptor.encrypt as the app sends it, so signIn's
        // login with the same call matches.
        call("/hd_api/mobile/interface.do", "{\"namespace\":\"hd\",\"type\":\"registerWithMobile\",\"phone\":\"" + phone
                + "\",\"rand\":\"" + Backend.lastCode(phone) + "\",\"reg_source\":\"0\",\"password\":\""
                + PasswordEncryptor.encrypt(password) + "\"}");
    }

    /** A registered, signed-in user: the login cache holds what a phone login stores. */
    protected Login signIn(String phone) {
        register(phone, "secret1");
        JsonObject reply = call("/api/mobile/interface.do", "{\"namespace\":\"hd\",\"type\":\"loginWithMobile\",\"phone\":\""
                + phone + "\",\"password\":\"" + PasswordEncryptor.encrypt("secret1") + "\"}");
        // The reply's data object becomes the app's Login entity, whose token and id fill the
        // cache below.
        Login login = new Gson().fromJson(reply.get("data"), Login.class);
        LoginCache.saveToken(login.getToken());
        LoginCache.saveLogin(login);
        LoginCache.saveUid(login.getId());
        return login;
    }
}
