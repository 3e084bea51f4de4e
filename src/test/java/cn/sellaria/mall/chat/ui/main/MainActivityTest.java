/*
 * Exercises the signed-in main screen against the backend the tests run: tab switching and the
 * double-back exit, a rebuilt activity, forced and optional updates with download, signature check
 * and install, the battery-optimisation prompt, chat sign-in, step upload, and the sports tab's
 * refresh after a recorded activity. Each test starts through openMain, or through signIn plus
 * launch from MainScreenBase. Replies arrive off the main thread, so results are polled with
 * waitUntil. The helpers find the visible tab fragment, wait for the update alert and send a back
 * key.
 */
package cn.sellaria.mall.chat.ui.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.ui.discover.DiscoverFragment;
import cn.sellaria.mall.chat.ui.farms.FarmsFragment;
import cn.sellaria.mall.chat.ui.homepage.MallFragment;
import cn.sellaria.mall.chat.ui.myuser.LoginChooseActivity;
import cn.sellaria.mall.chat.ui.sports.SportsFragment;
import cn.sellaria.mall.chat.ui.user.UserFragment;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends MainScreenBase {

    /**
     * Returns the first visible fragment of the support manager, or null when none is visible. The
     * tab checks hold only while one tab fragment at a time is visible, since the first visible
     * one wins.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /**
     * The update check answers asynchronously, so this polls until Robolectric has recorded an
     * alert dialog and then hands back that latest one.
     */
    private static AlertDialog updateDialog() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void fiveTabsSwitchAndTwoBacksWithinThreeSecondsExit() {
        MainActivity main = openMain("13800000601");
        assertTrue(main.findViewById(R.id.sports).isSelected());
        assertTrue(shown(main) instanceof SportsFragment);
        // tabs and fragments are parallel arrays: clicking tabs[i] must select that tab and show
        // an instance of fragments[i]. The list ends on sports, so the screen is back where it
        // started.
        int[] tabs = {R.id.farms, R.id.homepage, R.id.discover, R.id.user, R.id.sports};
        Class<?>[] fragments = {FarmsFragment.class, MallFragment.class, DiscoverFragment.class, UserFragment.class, SportsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertTrue(main.findViewById(tabs[i]).isSelected());
            assertTrue(fragments[i].isInstance(shown(main)));
        }

        // The first back press only shows the exit toast and leaves the activity running.
        back(main);
        waitForToast("再按一次退出程序");
        assertFalse(main.isFinishing());
        // The second press calls System.exit. This manager turns the exit into a SecurityException
        // that carries the status, so the test JVM survives. Its empty checkPermission lets every
        // other check pass, which also allows the manager to be reset afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            back(main);
            fail("a second back within 3 s exits");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Resetting in finally keeps later tests from having exit blocked, even when the
            // assertion above fails.
            System.setSecurityManager(null);
        }
        // The activity is already finishing, so finish is reached before the interrupted exit
        // call.
        assertTrue(main.isFinishing());
    }

    /** Rebuilt by the system (a rotation, or a return after the process was ended), it shows one set of tabs. */
    @Test
    public void aRebuiltMainScreenHoldsItsTabsOnce() {
        signIn("13800000603");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // recreate destroys the activity and builds a new one from its saved state, as the system
        // does. Any fragments the new activity adds on top of the restored ones would show up in
        // the count.
        screen.recreate();
        settle();
        // The count must stay at two after the rebuild. A second set of tab fragments would raise
        // it.
        assertEquals(2, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void forcedUpdateDownloadsThePackageWithProgressAndChecksItBeforeInstalling() {
        // With 2.0 as the latest version, the dialog comes up with the forced title and cannot be
        // cancelled. The next test's 1.1 gets the optional title.
        Backend.setLatestVersion("2.0");
        MainActivity main = openMain("13800000601");
        AlertDialog update = updateDialog();
        assertEquals("有新版本，更新继续使用", shadowOf(update).getTitle().toString());
        assertFalse(shadowOf(update).isCancelable());

        // the package manager reads the downloaded file as this app, signed with the same key
        Signature key = new Signature("0a1b2c3d");
        // The installed package and the archive at the download path report the same signature, so
        // the check before installing passes. The optional-update test sets no archive info and
        // sees the file deleted instead.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = main.getPackageName();
        archive.signatures = new Signature[]{key};
        // The download lands as handi.apk in the external cache dir, and the install intent must
        // point at this exact path.
        File apk = new File(main.getExternalCacheDir(), "handi.apk");
        shadowOf(main.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the progress dialog exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent install = waitForStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertTrue(apk.length() > 0);
        // Polls until the progress dialog has closed, then expects its progress at 100.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void optionalUpdateCanBeDeclinedAndAPackageOfAnotherAppIsDeleted() {
        Backend.setLatestVersion("1.1");
        MainActivity main = openMain("13800000601");
        AlertDialog update = updateDialog();
        assertEquals("有新版本，建议更新", shadowOf(update).getTitle().toString());
        // Declining starts no download and shows only the encouragement toast.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForToast("更新后更好用哦");

        // the served file is no package of this app: downloaded, then deleted without an install
        shadowOf(main).clearNextStartedActivities();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final File apk = new File(main.getExternalCacheDir(), "handi.apk");
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // With no archive info for the path, the file does not count as this app's package. It is
        // expected to disappear, with no install intent started.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing() && !apk.exists();
            }
        });
        assertNull(shadowOf(main).getNextStartedActivity());

        // the server goes away: the failed download closes the progress and says so
        backend.stop();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitForToast("更新下载失败");
        assertFalse(failed.isShowing());
    }

    @Test
    public void asksToIgnoreBatteryOptimisationUnlessWhitelisted() {
        signIn("13800000602");
        MainActivity main = launch(MainActivity.class);
        // The first start of the main screen asks to ignore battery optimisation, with a package:
        // URI naming this app.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + main.getPackageName(), request.getDataString());

        PowerManager power = (PowerManager) main.getSystemService(Context.POWER_SERVICE);
        // Once the package is whitelisted, a second launch starts nothing.
        shadowOf(power).setIgnoringBatteryOptimizations(main.getPackageName(), true);
        main = launch(MainActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signsInToChatAsHxUidWithTheLoginsChatPassword() {
        openMain("13800000601");
        waitForChatSignIn();
        // The chat account is "HX" followed by the login id.
        assertEquals("HX" + login.getId(), EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void uploadsTodaysStepsOnTheMinuteTick() {
        MainActivity main = openMain("13800000601");
        // Setting todaystep and running the timer task directly stands in for waiting a minute.
        // The poll reads the walk history back until its first entry shows step 4321.
        main.sportsFragment.walkingFragment.todaystep = 4321;
        main.timerTask.run();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject reply = MainActivityTest.this.call("/api/mobile/interface.do",
                        "{\"namespace\":\"sport\",\"type\":\"getHistoryWalk\",\"token\":\"" + login.getToken() + "\"}");
                return reply.getAsJsonArray("data").get(0).getAsJsonObject().get("step").getAsString().equals("4321");
            }
        });
    }

    @Test
    public void sportsTabRefreshesAfterARunOrARide() {
        final MainActivity main = openMain("13800000601");
        record("3", "2.5");
        // Request code 1 with result 200 is followed by the running page's refresh, and result 300
        // by the biking page's. For the recorded 2.5 the test expects handi_txt to read 5.
        main.onActivityResult(1, 200, null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.sportsFragment.runningFragment.distance_txt.getText().toString().equals("2.5");
            }
        });
        assertEquals("5", main.sportsFragment.runningFragment.handi_txt.getText().toString());
        record("1", "12");
        main.onActivityResult(1, 300, null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.sportsFragment.bikingFragment.distance_txt.getText().toString().equals("12");
            }
        });
    }

    /**
     * Posts a sport record under the current login's token, so the refresh that follows has data
     * to show.
     */
    private void record(String sportType, String km) {
        call("/api/mobile/interface.do", "{\"namespace\":\"sport\",\"type\":\"recordSportRecords\",\"token\":\"" + login.getToken()
                + "\",\"sport_type\":\"" + sportType + "\",\"distance\":\"" + km + "\"}");
    }

    /** Error paths: an update reply that forces nothing, no uid cached, a failed chat sign-in, a failed update check. */
    @Test
    public void noUpdateDueNoUidCachedAndAFailedChatSignIn() {
        openMain("13800000601");
        // A log under the 4444update tag marks a finished update check, so the missing alert
        // afterwards means no dialog rather than not yet.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("4444update").isEmpty();
            }
        });
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the login cleared, the screen starts the login choice and finishes. The battery
        // request may be started first, and it is skipped when it is.
        LoginCache.clearLogin();
        MainActivity main = launch(MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        next = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(next.getAction()) ? shadowOf(main).getNextStartedActivity() : next;
        assertEquals(LoginChooseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        waitForChatSignIn();
        settle(); // the signed-out screen's refused replies are handled before the login comes back
        // Drops the success flag and saves a login whose chat password is wrong. Token, login and
        // uid are all saved again, since the case above shows the screen leaving when no uid is
        // cached.
        LoginCache.removeValue("hxlogin");
        login.setHx_password("not-the-chat-password");
        LoginCache.saveToken(login.getToken());
        LoginCache.saveLogin(login);
        LoginCache.saveUid(login.getId());
        // Clearing the log means only this launch's chat lines are searched.
        ShadowLog.clear();
        launch(MainActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("环信")) {
                    if (item.msg.contains("登录聊天服务器失败")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // A failed chat sign-in leaves the hxlogin flag unset.
        assertNull(LoginCache.getValue("hxlogin"));

        // the backend is unreachable: the update check's failed reply carries no data, and the screen stays
        settle();
        ShadowLog.clear();
        // Pointing the base address at port 1 on the loopback address makes every request fail.
        // The check still logs, but it shows no dialog and the screen stays open.
        System.setProperty("stubs.http.base", "http://127.0.0.1:1");
        main = launch(MainActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("4444update").isEmpty();
            }
        });
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.isFinishing());
    }
}
