package cn.sellaria.mall.chat.ui.myuser;

import android.content.Intent;

import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.ui.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LoginTest extends AppTestBase {

    @Test
    public void phoneLoginSavesTheSessionAndOpensTheMainScreen() {
        register("13800000001", "secret1");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_login_mobile, "13800000001");
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.bt_login_commit);
        Intent next = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(LoginCache.getToken());
        assertNotNull(LoginCache.getUid());
    }
}
