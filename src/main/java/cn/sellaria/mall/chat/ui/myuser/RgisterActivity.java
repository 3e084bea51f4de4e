/*
 * Drives three phone-number flows chosen by hasregister: account sign-up, password reset and
 * binding a phone to a WeChat openid. Tapping getcode_txt disables it and calls sendSmsCode, whose
 * success starts chronometer_time; the tick listener installed by setupCountdown during initWidget
 * then counts codetime down on the button. Tapping bt_login_commit checks the inputs, then chains
 * verifySmsCode and checkPhoneRegistered. By mode, that leads to Rgister2Activity, a toast, or for
 * binding either updateUserInfo then loginByOpenId, or registerWithMobile. Each step rereads the
 * phone and code fields instead of keeping a copy, so edits made between steps change what later
 * requests send.
 */
package cn.sellaria.mall.chat.ui.myuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.request.LoginRequest;
import cn.sellaria.mall.chat.bean.request.UserRequest;
import cn.sellaria.mall.chat.bean.response.LoginResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.LoginApi;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.jpush.android.api.JPushInterface;

import com.yang.mall.core.entity.response.GeneralResponse;

import org.kymjs.kjframe.ui.BindData;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/***
 * 手机号码注册（忘记登录密码,绑定手机号）
 * hasregister 0注册     1忘记密码      2绑定手机号
 */
public class RgisterActivity extends CoreActivity {

    @BindView(id = R.id.et_login_mobile)
    private EditText et_login_mobile;
    @BindView(id = R.id.et_login_code)
    private EditText et_login_code;
    @BindView(id = R.id.chronometer_time)
    private Chronometer chronometer_time;
    @BindView(id = R.id.getcode_txt, click = true)
    private TextView getcode_txt;
    @BindView(id = R.id.bt_login_commit, click = true)
    private Button bt_login_commit;
    /**
     * Mode bound from the key "hasregister"; values other than 0, 1 and 2 leave the title
     * unchanged and make checkPhoneRegistered do nothing.
     */
    @BindData(key = "hasregister")
    private int hasregister;
    /**
     * WeChat openid used only in binding mode (2): sent by registerWithMobile and updateUserInfo,
     * and passed on to Rgister3Activity.
     */
    @BindData(key = "openid")
    private String openid;
    /**
     * Seconds left before another code can be asked for, shown on getcode_txt and lowered by one
     * per elapsed second in the tick listener.
     */
    private int codetime = 60;


    /***
     * 发送验证码
     */
    private void sendSmsCode() {
        UserRequest request = new UserRequest();
        request.setNamespace("hd");
        request.setType("sendMessage");
        request.setPhone(et_login_mobile.getText().toString().trim());

        // On success getcode_txt stays disabled while the countdown runs; on failure it is enabled
        // at once so the user can retry without waiting.
        remote.queryForLoading(request, GeneralResponse.class, new ResponseCallback<GeneralResponse>() {
            @Override
            public void onResponse(GeneralResponse ret) {
                KJLoger.d("注册", "验证码=====" + ret.getMsg());
                if (GeneralResponse.isSuccess(ret)) {
                    // The base is wall-clock time, matching what the tick listener compares
                    // against, so the first decrement comes about one second later.
                    chronometer_time.setBase(System.currentTimeMillis());
                    chronometer_time.start();
                    activity.showToast("验证码发送成功，请注意查收");
                } else {
                    getcode_txt.setEnabled(true);
                    activity.showToast("验证码发送失败");
                }
            }
        });
    }

    /***
     * 微信用openid登录
     */
    private void loginByOpenId(String openid) {
        final LoginApi api = new LoginApi();
        LoginRequest request = new LoginRequest();
        request.setNamespace("hd");
        request.setType("getUserInfoByOpenId");
        request.setOpen_id(openid);
        // The device's JPush registration ID is sent along with the openid lookup.
        request.setJpush_reg_id(JPushInterface.getRegistrationID(this));

        api.updateLogin(request, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse ret) {
                KJLoger.d("登录", ret.getMsg() + "=====微信登录=======" + ret.getCode());
                // Only success navigates; a failed login leaves the user on this screen with no
                // message.
                if (LoginResponse.isSuccess(ret)) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    // finish() removes this screen so back does not return to it; CLEAR_TOP also
                    // drops activities above an existing MainActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    RgisterActivity.this.startActivity(intent);
                    finish();
                }
            }
        });
    }


    /***
     * 倒计时执行
     */
    private void setupCountdown() {
        // The listener keeps its own one-second gate by resetting the base each time it passes.
        // Starting from 60, the text goes 59s down to 0s, and the tick after 0s takes codetime to
        // -1, which stops the timer and restores the button about 61 seconds after the send.
        chronometer_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long base = chronometer.getBase();
                long now = System.currentTimeMillis();
                if (now - base >= 1000) {
                    chronometer_time.setBase(System.currentTimeMillis());
                    codetime--;
                    if (codetime >= 0) {
                        getcode_txt.setText(codetime + "s");
                    } else {
                        // Enabled again here, or when the send fails; codetime is put back so a
                        // later send starts from 60.
                        chronometer_time.stop();
                        codetime = 60;
                        getcode_txt.setEnabled(true);
                        getcode_txt.setText("获取验证码");
                    }
                }
            }
        });
    }

    /**
     * 注册
     * 判断是否正确
     */
    private void verifySmsCode() {
        UserRequest request = new UserRequest();
        request.setNamespace("hd");
        request.setType("isRandCorrect");
        request.setPhone(et_login_mobile.getText().toString().trim());
        request.setRand(et_login_code.getText().toString().trim());

        // Only a correct code leads on to checkPhoneRegistered; the phone's registration state is
        // not looked at before this.
        remote.queryForLoading(request, GeneralResponse.class, new ResponseCallback<GeneralResponse>() {
            @Override
            public void onResponse(GeneralResponse ret) {
                KJLoger.d("注册", "===判断验证码是否正确=====" + ret.getMsg());
                if (GeneralResponse.isSuccess(ret)) {
                    checkPhoneRegistered();
                } else {
                    activity.showToast("短信验证码输入错误");
                }
            }
        });

    }

    /**
     * 判断手机号是否被注册
     */
    private void checkPhoneRegistered() {
        UserRequest request = new UserRequest();
        request.setNamespace("hd");
        request.setType("isRegister");
        request.setPhone(et_login_mobile.getText().toString().trim());

        // Success here means the phone already has an account, and the registered binding case
        // reads the uid from the response data.
        remote.queryForLoading(request, LoginResponse.class, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse ret) {
                KJLoger.d("注册", "=====判断手机号是否被注册=====" + ret.getMsg());
                if (LoginResponse.isSuccess(ret)) {
                    //已注册
                    switch (hasregister) {
                        case 0:
                            activity.showToast("该手机号已被注册");
                            break;
                        // Password reset needs an existing account, so the phone and the already
                        // verified code go to Rgister2Activity with the mode.
                        case 1:
                            Bundle bd = new Bundle();
                            bd.putInt("hasregister", hasregister);
                            bd.putString("phone", et_login_mobile.getText().toString().trim());
                            bd.putString("code", et_login_code.getText().toString().trim());
                            activity.showActivity(Rgister2Activity.class, bd);
                            break;
                        // A WeChat user whose phone is already registered is linked to that
                        // account: its uid is cached before updateUserInfo sends the openid.
                        case 2:
                            //保存uid
                            LoginCache.saveUid(ret.getData().getUid());
                            updateUserInfo();
                            break;
                    }
                } else {
                    //未注册
                    switch (hasregister) {
                        // Sign-up goes on only for an unused phone, with the same extras as the
                        // reset case.
                        case 0:
                            Bundle bundle = new Bundle();
                            bundle.putInt("hasregister", hasregister);
                            bundle.putString("phone", et_login_mobile.getText().toString().trim());
                            bundle.putString("code", et_login_code.getText().toString().trim());
                            activity.showActivity(Rgister2Activity.class, bundle);
                            break;
                        case 1:
                            activity.showToast("该手机号未被注册，不能重置密码");
                            break;
                        // An unregistered phone in binding mode creates a new account tied to the
                        // openid.
                        case 2:
                            registerWithMobile();
                            break;
                    }
                }
            }
        });

    }

    /***
     * 微信注册绑定手机号
     */
    private void registerWithMobile() {
        UserRequest request = new UserRequest();
        request.setNamespace("hd");
        request.setType("registerWithMobile");
        request.setPhone(et_login_mobile.getText().toString().trim());
        request.setRand(et_login_code.getText().toString().trim());
        request.setReg_source("1");
        request.setWx_openid(openid);

        remote.queryForLoading(request, LoginResponse.class, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse ret) {
                KJLoger.d("注册", ret.getMsg() + "注册=====" + ret.getData().getUid());
                // On success the new uid is cached before Rgister3Activity opens with the openid;
                // this screen is not finished.
                if (LoginResponse.isSuccess(ret)) {
                    //保存uid
                    LoginCache.saveUid(ret.getData().getUid());
                    Bundle bd = new Bundle();
                    bd.putString("openid", openid);
                    activity.showActivity(Rgister3Activity.class, bd);
                } else {
                    activity.showToast("手机号绑定失败");
                }
            }
        });

    }

    /***
     * 更新微信用户信息
     */
    private void updateUserInfo() {
        // Reached only after checkPhoneRegistered cached the existing account's uid; it sends just
        // the openid, under the mine namespace.
        UserRequest request = new UserRequest();
        request.setNamespace("mine");
        request.setType("updateUserInfo");
        request.setWx_openid(openid);

        remote.queryForLoading(request, GeneralResponse.class, new ResponseCallback<GeneralResponse>() {
            @Override
            public void onResponse(GeneralResponse response) {
                KJLoger.d("注册", response.getCode() + "========完善信息=====" + response.getMsg());
                // Login by openid follows only on success; a failure shows nothing.
                if (GeneralResponse.isSuccess(response)) {
                    loginByOpenId(openid);
                }
            }
        });
    }

    @Override
    protected String[] getRequiredPermissions() {
        // No runtime permissions are asked for, so the two callbacks below stay empty.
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
        if (hasregister == 0) {
            titleBar.tvTitle.setText("账户注册");
        } else if (hasregister == 1) {
            titleBar.tvTitle.setText("忘记密码");
        } else if (hasregister == 2) {
            titleBar.tvTitle.setText("绑定手机号");
        }
        // The tick listener must be in place before sendSmsCode starts the chronometer, so it is
        // installed while the widgets are set up.
        setupCountdown();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_rgister);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bt_login_commit:
                // Only the length is checked: any 11 characters left after trimming pass, digits
                // or not.
                if (et_login_mobile.getText().toString().trim().length() != 11) {
                    activity.showToast("请确认手机号码是否正确");
                    return;
                }
                // A blank or all-space code is refused here; whether it is correct is decided by
                // verifySmsCode.
                if (et_login_code.getText().toString().trim().length() < 1) {
                    activity.showToast("请输入手机验证码");
                    return;
                }
                verifySmsCode();
                break;

            case R.id.getcode_txt:
                // Disabled before the request so repeated taps send no second code. The
                // countdown's end or a failed send enables it again.
                getcode_txt.setEnabled(false);
                sendSmsCode();
                break;
        }
    }
}
