/*
 * Entry screen offering phone login or WeChat login. Choosing WeChat sets iswxlogin and sends an
 * auth request. On the next resume with that flag set, the screen reads the "WxInfo" JSON from
 * LoginCache and asks the server whether that id is bound to a phone. If it is, the screen logs in
 * with it; if not, it opens RgisterActivity in mode 2 to bind one. On every creation it also asks
 * whether the device model is blacklisted and stores the answer under "blackphone".
 */
package cn.sellaria.mall.chat.ui.myuser;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.WXLogin;
import cn.sellaria.mall.chat.bean.request.LoginRequest;
import cn.sellaria.mall.chat.bean.response.LoginResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.LoginApi;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.utils.JsonParser;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yang.mall.core.entity.response.GeneralResponse;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class LoginChooseActivity extends CoreActivity {
    private IWXAPI api;
    /**
     * Set to 1 between a WeChat button tap and the next onResume, where it is cleared so the
     * WxInfo check runs once per attempt.
     */
    private int iswxlogin = 0;

    @BindView(click = true, id = R.id.phonelogin_btn)
    private Button phonelogin_btn;//手机登录
    @BindView(click = true, id = R.id.wxlogin_btn)
    private Button wxlogin_btn;//微信登录

    @Override
    protected String[] getRequiredPermissions() {
        return new String[0];
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Created once here and used later by the WeChat button.
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        // Runs every time the screen is created, whichever login the user then chooses.
        checkBlackList();

    }

    @Override
    protected void onResume() {
        super.onResume();

        KJLoger.d("微信登录", "==========onActivityResult2==============" + iswxlogin);
        // Skipped on the first resume, where the flag is still 0.
        if (iswxlogin == 1) {
            iswxlogin = 0;
            String json = LoginCache.getValue("WxInfo");
            // Without cached WxInfo no request is made; the flag has already been cleared.
            if (json != null) {
                try {
                    WXLogin wxLogin = JsonParser.fromJson(json, WXLogin.class);
                    KJLoger.d("微信登录", "==========onActivityResult2==============" + wxLogin.toString());
                    // The union id is what is passed on as openid to the binding check and then to
                    // the login.
                    checkWxBinding(wxLogin.getUnionid());
                } catch (Exception e) {
                    // A parse failure only prints the stack trace, and the user stays on this
                    // screen.
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login_choose);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.phonelogin_btn://手机登录
                KJLoger.d("手机登录", "==========onActivityResult2==============");
                activity.showActivity(LoginActivity.class);
                break;
            case R.id.wxlogin_btn://微信登录
                // Set before the request goes out, so returning to this screen triggers the check
                // in onResume.
                iswxlogin = 1;
                SendAuth.Req req = new SendAuth.Req();
                // Asks for the user-info scope.
                req.scope = "snsapi_userinfo";
                req.state = "cn.sellaria.mall.chat";
                api.sendReq(req);
                break;


        }
    }

    private void checkWxBinding(final String openid) {
        // The cached info is removed before the request, so a later resume cannot reuse it.
        LoginCache.removeValue("WxInfo");
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setNamespace("hd");
        loginRequest.setType("isWxBindWithPhone");
        loginRequest.setWx_openid(openid);
        remote.queryForLoading(loginRequest, GeneralResponse.class, new ResponseCallback<GeneralResponse>() {
            @Override
            public void onResponse(GeneralResponse response) {
                KJLoger.d("登录", response.getMsg() + "=====判断微信是否绑定了手机号=======" + response.getCode());
                // Success means the id is already bound to a phone, so login follows. Any other
                // answer opens registration with hasregister 2 and the id, so a phone can be
                // bound.
                if (GeneralResponse.isSuccess(response)) {
                    loginByWx(openid);
                } else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("hasregister", 2);
                    bundle1.putString("openid", openid);
                    activity.showActivity(RgisterActivity.class, bundle1);
                }

            }
        });

    }

    /**
     * Logs in with the WeChat id plus the JPush registration id. Unlike phone login, it copies no
     * token into MyRequest.
     */
    private void loginByWx(final String openid) {
        LoginApi loginApi = new LoginApi();
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setNamespace("hd");
        loginRequest.setType("getUserInfoByOpenId");
        loginRequest.setOpen_id(openid);
        loginRequest.setJpush_reg_id(JPushInterface.getRegistrationID(this));
        loginApi.updateLogin(loginRequest, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                Log.e("登录", response.getMsg() + "=====微信登录=======" + response.getCode());
                // On failure the toast shows the server's own message rather than a fixed text.
                if (LoginResponse.isSuccess(response)) {
                    Intent intentgo = new Intent(activity, MainActivity.class);
                    intentgo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentgo);
                    finish();
                } else
                    activity.showToast(response.getMsg());


            }
        });
    }


    //	查看黑名单
    private void checkBlackList() {
        // Uses the "sport" namespace and the device model, and calls query rather than
        // queryForLoading.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setNamespace("sport");
        loginRequest.setType("isInBlackList");
        loginRequest.setPhone_model(Build.MODEL + "");
        remote.query(loginRequest, LoginResponse.class, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                if (LoginResponse.isSuccess(response)) {
                    // Stores the isInBlackList value the server returns; a failed call stores
                    // "false".
                    LoginCache.saveValue("blackphone", response.getData().getIsInBlackList());
                } else {
                    LoginCache.saveValue("blackphone", "false");//黑名单
                }

            }
        });

    }

}
