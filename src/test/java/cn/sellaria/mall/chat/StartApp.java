/*
 * Runs the app for a look rather than to assert anything: it starts a Backend, points
 * stubs.http.base at it, launches the splash screen, lets three seconds of main-looper time pass,
 * then launches whatever screen the splash started. Both screens' visible texts and named views
 * are printed to standard output. The Backend is stopped in finally even when a screen fails to
 * start.
 */
package cn.sellaria.mall.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sellaria.mall.chat.ui.main.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend stand-in, points the app's HTTP at it, starts the app from its
 * launcher in Robolectric (CoreApplication, LoadingActivity), waits out the splash and prints the screen it reaches
 * and what that screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Port 0 lets the Backend pick a free port; baseUrl reports the one it got.
        Backend backend = Backend.start(0);
        System.setProperty("stubs.http.base", backend.baseUrl());
        System.out.println("backend stand-in at " + backend.baseUrl());
        try {
            Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            print(splash);
            // Advances the main looper's clock by three seconds, running everything due in that
            // time; if no screen has been started by then, the run stops below.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                System.out.println("no screen followed the splash");
                return;
            }
            // The next screen is built from the started intent itself, so its extras reach it as
            // in a real start.
            Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            // One more second lets that screen's first requests and delayed work run before
            // printing.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            print(screen);
        } finally {
            backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with non-empty text prints its class and text; an empty text view falls through
        // to the id case below.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        } else if (view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
            try {
                out.append("  ").append(view.getClass().getSimpleName()).append(" #")
                        .append(view.getResources().getResourceEntryName(view.getId())).append('\n');
            } catch (RuntimeException ignored) {
                // a view whose id has no resource name
            }
        }
        // Hidden subtrees were cut off above, so only visible children are walked.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
