/*
 * Phone-and-password login screen. Taps arrive in widgetClick: the two links open RgisterActivity
 * with a hasregister flag, and the submit button checks the inputs before calling doLogin. doLogin
 * encrypts the password and adds the device's JPush registration id. On success it keeps the
 * returned token in the static MyRequest.token and moves to MainActivity.
 */
package cn.sellaria.mall.chat.ui.myuser;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.request.LoginRequest;
import cn.sellaria.mall.chat.bean.request.MyRequest;
import cn.sellaria.mall.chat.bean.response.LoginResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.LoginApi;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.jpush.android.api.JPushInterface;

import com.yang.mall.tool.PasswordEncryptor;

import org.kymjs.kjframe.ui.BindView;

public class LoginActivity extends CoreActivity {
    /**
     * BindView binds these fields to layout views; click = true sends their taps to widgetClick.
     */
    @BindView(id = R.id.et_login_mobile)
    private EditText et_login_mobile;//手机号码
    @BindView(id = R.id.et_login_password)
    private EditText et_login_password;//登录密码
    @BindView(click = true, id = R.id.bt_login_commit)
    private Button bt_login_commit;//提交按钮
    @BindView(click = true, id = R.id.register_txt)
    private TextView register_txt;//注册
    @BindView(click = true, id = R.id.forgetpass_txt)
    private TextView forgetpass_txt;//忘记密码

    @Override
    protected String[] getRequiredPermissions() {
        // No runtime permissions are requested, so the grant and deny hooks below stay empty.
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

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.register_txt://注册
                // hasregister 0 marks the register link and 1 the forgot-password link.
                // Rgister2Activity treats 0 as registration and any other value as a reset.
                Bundle bundle1 = new Bundle();
                bundle1.putInt("hasregister", 0);
                activity.showActivity(RgisterActivity.class, bundle1);
                break;
            case R.id.forgetpass_txt://忘记密码
                bundle1 = new Bundle();
                bundle1.putInt("hasregister", 1);
                activity.showActivity(RgisterActivity.class, bundle1);
                break;
            case R.id.bt_login_commit://登录
                // Only the trimmed length of the phone is checked, and it must be exactly 11. The
                // password needs just one non-space character.
                if (et_login_mobile.getText().toString().trim().length() != 11) {
                    activity.showToast("请输入正确的手机号码");
                } else if (et_login_password.getText().toString().trim().length() < 1) {
                    activity.showToast("请输入密码");
                } else {
                    doLogin();
                }
                break;
        }
    }

    private void doLogin() {
        LoginApi loginApi = new LoginApi();
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setNamespace("hd");
        loginRequest.setType("loginWithMobile");
        loginRequest.setPhone(et_login_mobile.getText().toString().trim());
        // The password is trimmed before encryption, the same way Rgister2Activity handles it when
        // a password is set.
        loginRequest.setPassword(PasswordEncryptor.encrypt(et_login_password.getText().toString().trim()));
        // Includes the device's JPush registration id in the login request.
        loginRequest.setJpush_reg_id(JPushInterface.getRegistrationID(this));
        loginApi.updateLogin(loginRequest, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                Log.e("登录2", response.getMsg() + "==" + response.getData().getId() + "===" + response.getCode());
                if (LoginResponse.isSuccess(response)) {
                    // A null token leaves any earlier MyRequest.token in place.
                    if (response.getData().getToken() != null) {
                        MyRequest.token = response.getData().getToken();
                    }

                    Intent intentgo = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP removes activities above an existing MainActivity. finish() takes
                    // this screen off the stack, so Back does not return to it.
                    intentgo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentgo);
                    finish();

                } else
                    activity.showToast("用户名或密码错误！");
            }
        });
    }
}
