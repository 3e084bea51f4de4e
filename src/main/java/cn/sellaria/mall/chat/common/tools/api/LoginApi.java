/*
 * Logs a user in through ApiRequest's loading-dialog POST. On a successful response it logs out of
 * the Hyphenate chat client and stores the token, login data and uid in LoginCache, then passes
 * the response on. Sending a verification code is a plain loading-dialog update with no extra
 * handling.
 */
package cn.sellaria.mall.chat.common.tools.api;

import android.util.Log;

import cn.sellaria.mall.chat.bean.request.LoginRequest;
import cn.sellaria.mall.chat.bean.request.SendVerifyCodeRequest;
import cn.sellaria.mall.chat.bean.response.LoginResponse;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.yang.mall.core.entity.response.GeneralResponse;

import org.kymjs.kjframe.utils.KJLoger;

public class LoginApi extends ApiRequest {

    public LoginApi() {
        super();
    }

    public void updateLogin(LoginRequest request, final ResponseCallback<LoginResponse> callback) {
        super.queryForLoading(request, LoginResponse.class, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(final LoginResponse response) {
                // The chat logout is asynchronous: the token, login and uid below are saved at
                // once, before onSuccess or onError can run.
                if (GeneralResponse.isSuccess(response)) {

                    //退出 环信
                    EMClient.getInstance().logout(true, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            // saveValue uses the key as the store name too, so this flag lives in
                            // its own preference store named hxlogin.
                            LoginCache.saveValue("hxlogin","false");
                            KJLoger.d("环信", "===================退出聊天服务器成功"+LoginCache.getValue("hxlogin"));

                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, String message) {
                            KJLoger.d("环信", "===================退出聊天服务器失败");

                        }
                    });

                    LoginCache.saveToken(response.getData().getToken());
                    LoginCache.saveLogin(response.getData());
                    LoginCache.saveUid(response.getData().getId());
                    Log.e("登录1", response.getMsg()+"=="+response.getData().getUid());
                } else {
                    Log.e("登录3", response.getCode());
                }
                // Reached on failure as well, so the caller gets every response and must check
                // success itself.
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    public void updateSendVerifyCode(SendVerifyCodeRequest request, final ResponseCallback<GeneralResponse> callback) {
        super.updateForLoading(request, callback);
    }

}
