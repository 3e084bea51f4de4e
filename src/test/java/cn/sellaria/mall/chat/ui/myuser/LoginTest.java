/*
 * Drives the login screens under Robolectric and checks what ends up in LoginCache and which
 * activity is started next. Accounts are prepared with the inherited register and signIn helpers,
 * or by posting JSON to the backend with call. The tests then type into and tap views by id and
 * wait for the next started intent. The WeChat tests hand a successful auth response straight to
 * WXEntryActivity while the chooser is stopped, then resume the chooser so it acts on what the
 * entry screen stored. The screen helpers next, toast, enterCode, pick and title are
 * package-private statics of RegisterTest, so both classes must stay in this package.
 */
package cn.sellaria.mall.chat.ui.myuser;

import android.content.Intent;
import android.os.Build;

import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.ui.main.LoadingActivity;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.sellaria.mall.chat.wxapi.WXEntryActivity;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yang.mall.tool.PasswordEncryptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.backend.Backend;

import static cn.sellaria.mall.chat.ui.myuser.RegisterTest.enterCode;
import static cn.sellaria.mall.chat.ui.myuser.RegisterTest.next;
import static cn.sellaria.mall.chat.ui.myuser.RegisterTest.pick;
import static cn.sellaria.mall.chat.ui.myuser.RegisterTest.title;
import static cn.sellaria.mall.chat.ui.myuser.RegisterTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login chooser, session expiry, phone login and WeChat login with phone binding. */
public class LoginTest extends AppTestBase {

    /**
     * Shared by the tests that need only one account; the first test spells the same number out.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void phoneLoginSavesTheSessionAndOpensTheMainScreen() {
        register("13800000001", "secret1");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_login_mobile, "13800000001");
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.bt_login_commit);
        // The login reply arrives after the click returns, so the started intent is awaited
        // instead of read at once.
        Intent next = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(LoginCache.getToken());
        assertNotNull(LoginCache.getUid());
    }

    @Test
    public void phoneLoginChecksItsInputsAndRejectsAWrongPassword() {
        register(PHONE, "secret1");
        LoginActivity login = launch(LoginActivity.class);
        // Ten digits with spaces around them: the check must fail even after trimming, so this
        // exercises the length rule and not the whitespace.
        type(login, R.id.et_login_mobile, " 1380000000 ");
        type(login, R.id.et_login_password, "secret1");
        // toast resets the recorded toasts, clicks and waits for this text, so each check sees
        // only what its own click raised.
        toast(login, R.id.bt_login_commit, "请输入正确的手机号码");
        type(login, R.id.et_login_mobile, PHONE);
        // Two spaces count as no password at all.
        type(login, R.id.et_login_password, "  ");
        toast(login, R.id.bt_login_commit, "请输入密码");
        type(login, R.id.et_login_password, "secret2");
        toast(login, R.id.bt_login_commit, "用户名或密码错误！");
        // The same wrong-password click also showed this differently worded toast, on top of the
        // one the helper waited for.
        assertTrue(ShadowToast.showedToast("手机号或密码不正确"));
        // Nothing was saved and no screen was opened by any of the rejected attempts.
        assertNull(LoginCache.getUid());
        assertNull(shadowOf(login).getNextStartedActivity());
        // a failed reply carries no data: the same toast, no crash
        System.setProperty("stubs.http.base", "http://127.0.0.1:1");
        // stubs.http.base is the address the HTTP layer sends to, so from here every request in
        // this test goes to a port where nothing answers.
        toast(login, R.id.bt_login_commit, "用户名或密码错误！");
    }

    @Test
    public void secondStartOpensTheChooserWhichChecksTheBlacklistAndOffersPhoneLogin() {
        // Blacklisting this device's model is what the chooser is expected to report by storing
        // "blackphone" as "true" in LoginCache.
        Backend.blacklist(Build.MODEL);
        // With the first start marked as done, the splash screen routes to the chooser instead of
        // whatever it shows on a first start.
        RuntimeEnvironment.getApplication().getSharedPreferences(LoadingActivity.PREFERENCES_NAME, 0).edit()
                .putBoolean(LoadingActivity.FIRST_START, false).commit();
        LoadingActivity splash = launch(LoadingActivity.class);
        // Advances the main looper by three seconds so the splash screen's delayed hand-off runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        LoginChooseActivity chooser = next(splash, LoginChooseActivity.class);
        // The blacklist answer arrives asynchronously, so the cache is polled instead of read
        // once.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "true".equals(LoginCache.getValue("blackphone"));
            }
        });
        click(chooser, R.id.phonelogin_btn);
        assertEquals(LoginActivity.class.getName(), waitForStarted(chooser).getComponent().getClassName());
    }

    @Test
    public void anExpiredSessionSendsTheMainScreenBackToTheChooser() {
        signIn(PHONE);
        // the same account signs in on another phone: the token held here stops working
        call("/api/mobile/interface.do", "{\"namespace\":\"hd\",\"type\":\"loginWithMobile\",\"phone\":\"" + PHONE
                + "\",\"password\":\"" + PasswordEncryptor.encrypt("secret1") + "\"}");
        bindStepService();
        // setup runs create, start and resume, so MainActivity makes its startup requests with the
        // token the second login just invalidated.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The uid going null is the signal that the app dropped the session; the token and Login
        // data are checked right after it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginCache.getUid() == null;
            }
        });
        assertNull(LoginCache.getToken());
        assertNull(LoginCache.getLogin());
        // The chooser is expected only after this pause and resume, where the main screen looks at
        // the session again.
        main.pause().resume();
        assertEquals(LoginChooseActivity.class.getName(), waitForStarted(main.get()).getComponent().getClassName());
    }

    /** The unionid WeChat's token endpoint gives for an auth code. */
    private String unionid(String code) {
        // The token endpoint gets an empty body and the unionid is read from its reply; one code
        // always maps to one unionid here, which lets the tests compare it with the stored
        // open_id.
        return call("/sns/oauth2/access_token?code=" + code, "{}").get("unionid").getAsString();
    }

    /** Taps 微信登录; the WeChat app hands its auth answer to WXEntryActivity; the chooser shows again. */
    private LoginChooseActivity weChatLogin(String code) {
        // A controller instead of launch, so the chooser can be stopped while the entry screen
        // works and restarted afterwards, as when the user comes back from the WeChat app.
        ActivityController<LoginChooseActivity> chooser = Robolectric.buildActivity(LoginChooseActivity.class).setup();
        click(chooser.get(), R.id.wxlogin_btn);
        chooser.pause().stop();
        final WXEntryActivity entry = launch(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "cn.sellaria.mall.chat";
        // onResp is called directly in place of the SDK's callback; the entry screen exchanges the
        // code and then finishes.
        entry.onResp(resp);
        // Finishing marks that the exchange is done and its results stored before the chooser
        // resumes.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return entry.isFinishing();
            }
        });
        chooser.restart().resume();
        return chooser.get();
    }

    @Test
    public void weChatLoginOfABoundAccountOpensTheMainScreen() {
        register(PHONE, "secret1");
        String uid = call("/hd_api/mobile/interface.do", "{\"namespace\":\"hd\",\"type\":\"isRegister\",\"phone\":\""
                + PHONE + "\"}").getAsJsonObject("data").get("uid").getAsString();
        // Writing the unionid of wx-code-1 as the account's wx_openid binds it, so the WeChat
        // login below finds an existing user.
        call("/hd_api/mobile/interface.do", "{\"namespace\":\"mine\",\"type\":\"updateUserInfo\",\"uid\":\"" + uid
                + "\",\"wx_openid\":\"" + unionid("wx-code-1") + "\"}");
        LoginChooseActivity chooser = weChatLogin("wx-code-1");
        assertEquals(MainActivity.class.getName(), waitForStarted(chooser).getComponent().getClassName());
        assertEquals(uid, LoginCache.getUid());
        assertNotNull(LoginCache.getToken());
        // A bound account leaves no WeChat info waiting in the cache for a later binding step.
        assertNull(LoginCache.getValue("WxInfo"));
    }

    @Test
    public void weChatLoginOfANewAccountBindsANewPhoneThenCompletesTheProfile() {
        // A code no account is bound to, so the chooser goes on to the phone binding screen.
        LoginChooseActivity chooser = weChatLogin("wx-code-2");
        RgisterActivity bind = next(chooser, RgisterActivity.class);
        assertEquals("绑定手机号", title(bind));
        enterCode(bind, PHONE);
        click(bind, R.id.bt_login_commit);
        Rgister3Activity profile = next(bind, Rgister3Activity.class);
        type(profile, R.id.nickname_edt, "微信用户");
        // Province row 3 and its first city.
        pick(profile, R.id.personincity_txt, 3, 0);
        click(profile, R.id.bt_login_commit);
        assertEquals(MainActivity.class.getName(), waitForStarted(profile).getComponent().getClassName());
        assertEquals("微信用户", LoginCache.getLogin().getNickname());
        // The new account carries the WeChat unionid as its open_id and the phone just bound.
        assertEquals(unionid("wx-code-2"), LoginCache.getLogin().getOpen_id());
        assertEquals(PHONE, LoginCache.getLogin().getPhone());
    }

    @Test
    public void weChatLoginBindsARegisteredPhone() {
        register(PHONE, "secret1");
        // The phone is already registered and the code is new: binding attaches the WeChat id to
        // that account and goes straight to the main screen, without the profile step.
        LoginChooseActivity chooser = weChatLogin("wx-code-3");
        RgisterActivity bind = next(chooser, RgisterActivity.class);
        enterCode(bind, PHONE);
        click(bind, R.id.bt_login_commit);
        assertEquals(MainActivity.class.getName(), waitForStarted(bind).getComponent().getClassName());
        assertEquals(PHONE, LoginCache.getLogin().getPhone());
        assertEquals(unionid("wx-code-3"), LoginCache.getLogin().getOpen_id());
        // the phone keeps its password
        JsonObject again = call("/api/mobile/interface.do", "{\"namespace\":\"hd\",\"type\":\"loginWithMobile\",\"phone\":\""
                + PHONE + "\",\"password\":\"" + PasswordEncryptor.encrypt("secret1") + "\"}");
        // S0000 is the success code these tests read from every backend reply.
        assertEquals("S0000", again.get("code").getAsString());
    }
}
