/*
 * Sends broadcasts shaped like JPush notifications to the app's own receivers, and checks their
 * effect on a signed-in main screen. A received notification with msgType 1, after another user
 * has left a message, makes the sports tab's gift marker visible. An opened notification starts
 * MainActivity in a new, cleared-top task and passes the extras through.
 */
package cn.sellaria.mall.chat.ui.massage;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.sellaria.mall.chat.ui.main.MainScreenBase;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyReceiverTest extends MainScreenBase {

    /** What the push service broadcasts for a notification, to the app's own receivers. */
    private static void push(String action, String extras) {
        // setPackage keeps the broadcast inside the app. The message and notification ids are
        // fixed, and idling the looper lets the receivers run before returning.
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, "m1");
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGiftNotificationRefreshesTheSportsTabsGiftsAndAnOpenedOneOpensTheMainScreen() {
        final MainActivity main = openMain("13800000631");
        final View gift = main.findViewById(R.id.gift_txt);
        // The gift marker starts hidden.
        assertEquals(View.INVISIBLE, gift.getVisibility());
        // The watering by the second account creates the message that the refresh then finds.
        newMessageFor(login, "13800000632");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"msgType\":\"1\"}");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gift.getVisibility() == View.VISIBLE;
            }
        });

        shadowOf(main).clearNextStartedActivities();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"gift\",\"to\":\"main\"}");
        // The start is read from the application shadow, since a receiver starts it without an
        // activity. NEW_TASK is needed for that, and CLEAR_TOP reuses an open main screen.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The extras string is expected back unchanged.
        assertEquals("{\"type\":\"gift\",\"to\":\"main\"}", open.getStringExtra(JPushInterface.EXTRA_EXTRA));
    }
}
