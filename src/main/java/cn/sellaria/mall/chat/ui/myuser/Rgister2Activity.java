/*
 * Second step of registration or password reset. The user enters a new password twice, and the
 * phone and verification code arrive in the previous screen's bundle. hasregister picks both the
 * title and the submit action. With 0, the account is registered and the flow continues to
 * Rgister3Activity with the new uid. Any other value resets the password and returns to
 * LoginActivity.
 */
package cn.sellaria.mall.chat.ui.myuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.request.UserRequest;
import cn.sellaria.mall.chat.bean.response.LoginResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;

import com.yang.mall.core.entity.response.GeneralResponse;
import com.yang.mall.tool.PasswordEncryptor;

import org.kymjs.kjframe.ui.BindData;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class Rgister2Activity extends CoreActivity {
    @BindView(id = R.id.et_password)
    private EditText et_password;
    @BindView(id = R.id.et_password_again)
    private EditText et_password_again;
    @BindView(click = true, id = R.id.bt_login_commit)
    private Button bt_login_commit;//提交

    //接收传入的数据
    @BindData(key = "code")
    private String phonecode;
    /**
     * BindData fills these fields from the intent extras under the given keys; hasregister decides
     * both the title and whether submit registers or resets.
     */
    @BindData(key = "hasregister")
    private int hasregister;
    @BindData(key = "phone")
    private String phone;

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
        if (hasregister == 0) {
            titleBar.tvTitle.setText("账户注册");
        } else {
            titleBar.tvTitle.setText("忘记密码");
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_rgister2);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bt_login_commit://提交按钮
                // The length check uses the trimmed text and needs at least 6 characters. The
                // match check compares the raw texts, and the trimmed text is what gets encrypted.
                // For example, "abc123" typed twice passes.
                if (et_password.getText().toString().trim().length() < 6) {
                    activity.showToast("请输入至少6位长度密码");
                } else if (!(et_password.getText().toString().equals(et_password_again.getText().toString()))) {
                    activity.showToast("两次密码不一致，请检查");
                } else {
                    if (hasregister == 0) {//账户注册
                        registerAccount();
                    } else {//重置密码
                        resetPassword();

                    }

                }
                break;


        }
    }

    /**
     * Sends the phone, the code as rand, registration source "0" and the encrypted password. On
     * success the uid is saved to LoginCache and passed to Rgister3Activity, and this screen stays
     * on the stack.
     */
    private void registerAccount() {
        UserRequest userRequest = new UserRequest();
        userRequest.setNamespace("hd");
        userRequest.setType("registerWithMobile");
        userRequest.setPhone(phone);
        userRequest.setRand(phonecode);
        userRequest.setReg_source("0");
        userRequest.setPassword(PasswordEncryptor.encrypt(et_password.getText().toString().trim()));
        remote.queryForLoading(userRequest, LoginResponse.class, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                KJLoger.d("注册", "注册=====" + response.getMsg());
                if (LoginResponse.isSuccess(response)) {//注册成功
                    LoginCache.saveUid(response.getData().getUid());
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("uid", response.getData().getUid());
                    activity.showActivity(Rgister3Activity.class, bundle2);
                } else {
                    activity.showToast("注册失败");
                }

            }
        });
    }

    /**
     * Sends the same fields as registration minus reg_source, and reads the answer as a
     * GeneralResponse.
     */
    private void resetPassword() {
        UserRequest userRequest = new UserRequest();
        userRequest.setNamespace("hd");
        userRequest.setType("resetPassword");
        userRequest.setPhone(phone);
        userRequest.setRand(phonecode);
        userRequest.setPassword(PasswordEncryptor.encrypt(et_password.getText().toString().trim()));
        remote.queryForLoading(userRequest, GeneralResponse.class, new ResponseCallback<GeneralResponse>() {
            @Override
            public void onResponse(GeneralResponse response) {
                KJLoger.d("注册", "===重置密码=====" + response.getMsg());
                if (GeneralResponse.isSuccess(response)) {
                    Intent intentgo = new Intent(activity, LoginActivity.class);
                    intentgo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Together with CLEAR_TOP, this brings an existing LoginActivity to the front
                    // instead of creating a new one, and removes this screen and any others above
                    // it.
                    intentgo.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentgo);
                } else {
                    activity.showToast("重置密码失败");
                }

            }
        });
    }

}
