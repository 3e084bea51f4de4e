/*
 * Common ground for the main-screen tests, built on AppTestBase. Before each test the step service
 * is bound. openMain signs a phone in, resets SportsFragment.shareBean, launches MainActivity and
 * waits until the sports tab sets shareBean again, then keeps the login for subclasses to use.
 * waitForChatSignIn polls the cached hxlogin flag, and newMessageFor makes a second account act on
 * a user's farm.
 */
package cn.sellaria.mall.chat.ui.main;


import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.bean.entity.Login;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.ui.sports.SportsFragment;

import org.junit.Before;

import java.util.concurrent.Callable;


/** Ground of the main-screen tests: the step service the walking page binds to, and a signed-in user's main screen. */
public abstract class MainScreenBase extends AppTestBase {

    /**
     * Set by openMain. Subclasses read its id and token to build requests and expected values.
     */
    protected Login login;

    @Before
    public void stepService() {
        bindStepService();
    }

    /** Signs in and opens the main screen, once the sports tab's first replies are in. */
    protected MainActivity openMain(String phone) {
        login = signIn(phone);
        // shareBean is static and survives between tests, so it is cleared first. The wait then
        // only ends on the value this launch sets.
        SportsFragment.shareBean = null;
        MainActivity main = launch(MainActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SportsFragment.shareBean != null;
            }
        });
        return main;
    }

    /** Waits for the main screen's chat sign-in to succeed. */
    protected static void waitForChatSignIn() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Chat sign-in success is recorded as the string "true" under the hxlogin key.
                return "true".equals(LoginCache.getValue("hxlogin"));
            }
        });
    }

    /** Another user waters this user's farm: the stand-in leaves a new message for this user. */
    protected void newMessageFor(Login user, String otherPhone) {
        register(otherPhone, "secret1");
        // Registers the other phone, logs it in with the encrypted password and takes the token
        // from the reply's data.
        String token = call("/api/mobile/interface.do", "{\"namespace\":\"hd\",\"type\":\"loginWithMobile\",\"phone\":\"" + otherPhone
                + "\",\"password\":\"" + com.yang.mall.tool.PasswordEncryptor.encrypt("secret1") + "\"}")
                .getAsJsonObject("data").get("token").getAsString();
        // Waters the given user's farm, using their id as object_id, under the other account's
        // token.
        call("/api/mobile/interface.do", "{\"namespace\":\"farm\",\"type\":\"wartering\",\"token\":\"" + token
                + "\",\"object_id\":\"" + user.getId() + "\"}");
    }
}
