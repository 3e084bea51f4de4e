/*
 * Runs an Alipay payment in two stages and reports the outcome through one stored callback. pay2
 * asks the server for a signed order string through ApiRequest. On success it hands that string to
 * the Alipay SDK on a new worker thread, because PayTask.pay blocks until the user finishes. The
 * worker posts the raw result to the handler field, which maps the SDK status to a GeneralResponse
 * on the handler's thread. The callback field is shared by every call: each pay2 overwrites it, so
 * a result that arrives later goes to whichever callback was stored last.
 */
package cn.sellaria.mall.chat.common.tools;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sellaria.mall.chat.bean.entity.AliPayResult;
import cn.sellaria.mall.chat.bean.entity.Pay_Alipay;
import cn.sellaria.mall.chat.bean.request.GetPay_UrlRequest;
import cn.sellaria.mall.chat.bean.response.Pay_AlipayResponse;
import cn.sellaria.mall.chat.common.tools.api.ApiRequest;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;

import com.alipay.sdk.app.PayTask;
import com.yang.mall.core.custom.CustomActivity;
import com.yang.mall.core.entity.response.GeneralResponse;

public class AliPayTool {
    /**
     * Set by each pay2 call and read later by the handler. While it is null, no outcome reaches a
     * caller, although the 8000 case still shows a toast.
     */
    ResponseCallback<GeneralResponse> callback;
    private CustomActivity activity;

    public AliPayTool(CustomActivity activity) {
        this.activity = activity;
    }

    /**
     * amount is passed on as the total-amount string without parsing, serviceid becomes the
     * request's object id, and scene_type is forwarded unchanged. The result arrives only through
     * callback, and only if the sign request succeeds; a failed sign request just shows a toast.
     */
    public void pay2(String serviceid, String scene_type, String amount, final ResponseCallback<GeneralResponse> callback) {
        this.callback = callback;
        GetPay_UrlRequest request = new GetPay_UrlRequest();

        ApiRequest apiRequest = new ApiRequest();
        request.setNamespace("hd");
        request.setType("getAliPaySignStr");
        request.setBody("挑战金额");
        request.setSubject("挑战");
        request.setTotalAmount(amount);      //支付总金额
        request.setScene_type(scene_type);
        request.setObject_id(serviceid);  //挑战的serviceId

        apiRequest.queryForLoading(request, Pay_AlipayResponse.class, new ResponseCallback<Pay_AlipayResponse>() {
            @Override
            public void onResponse(final Pay_AlipayResponse response) {
                if (Pay_AlipayResponse.isSuccess(response)) {

                    // PayTask.pay blocks until the payment UI returns, so it runs off the thread
                    // that delivered the response. Its result goes back through handler rather
                    // than to callback directly.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            //调取支付接口，获取支付结果
                            String orderInfo = ((Pay_Alipay) response.getData()).getAlipay_orderstr();
                            // true asks the SDK to show its own loading indicator while the
                            // payment runs.
                            boolean isShowLoading = true;
                            String result = alipay.pay(orderInfo, isShowLoading);
                            Message msg = new Message();
                            // what = 1 selects the payment-result branch of handleMessage, and the
                            // raw SDK result string travels in obj.
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } else {
                    activity.showToast("支付异常");
                }

            }
        });
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * this AliPayTool, and result callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            GeneralResponse response;
            switch (msg.what) {
                case 1:
                    // 支付过程回调
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (callback != null) {
                            response = new GeneralResponse();
                            response.setMsg("支付成功!");
                            response.setCode("S0000");
                            callback.onResponse(response);
                        }
                    } else {
                        // Pending confirmation is reported with code "8000", distinct from success
                        // "S0000" and failure "7000", so a caller checking for "S0000" will not
                        // count it as paid.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            activity.showToast("支付结果确认中");
                            if (callback != null) {
                                response = new GeneralResponse();
                                response.setMsg("支付结果确认中!");
                                response.setCode("8000");
                                callback.onResponse(response);
                            }
                        } else {
                            // 其他值判断为支付失败
                            if (callback != null) {
                                response = new GeneralResponse();
                                response.setMsg("支付失败!");
                                response.setCode("7000");
                                callback.onResponse(response);
                            }
                        }
                    }
                    break;

                // what = 2 wraps the text of msg.obj as a success response with code "S0000".
                case 2:
                    if (callback != null) {
                        response = new GeneralResponse();
                        response.setMsg(msg.obj.toString());
                        response.setCode("S0000");
                        callback.onResponse(response);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
