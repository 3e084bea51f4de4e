/*
 * Drives a six-digit payment password pad and the balance payment request. keyboardclick wires ten
 * digit keys to append their label text to keylist and a delete key to drop the last entry. Each
 * press repaints six boxes through updataPass. When the sixth entry arrives, updataPass joins the
 * entries, clears keylist and reports the string to the listener with code 0. balancepay sends a
 * payment with the encrypted password and reports code 1 with the server message on success or 2
 * on failure. keylist is the state shared by the key handlers and updataPass.
 */
package cn.sellaria.mall.chat.common.tools;

import android.view.View;
import android.widget.TextView;

import cn.sellaria.mall.chat.bean.request.GetPay_UrlRequest;
import cn.sellaria.mall.chat.common.tools.api.ApiRequest;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.ui.sports.UpdateListener;

import com.yang.mall.core.custom.CustomActivity;
import com.yang.mall.core.entity.response.GeneralResponse;
import com.yang.mall.tool.PasswordEncryptor;

import java.util.ArrayList;
import java.util.List;

public class BalanceTool {
    /**
     * Holds one entry per key press in entry order; through the handlers below it never exceeds
     * six, because updataPass clears it as soon as it reaches six.
     */
    public List<String> keylist = new ArrayList<>();  //键盘集合
    /**
     * Receives code 0 with the typed password, 1 on payment success and 2 on failure, each time
     * with a string argument.
     */
    public UpdateListener payView;
    private CustomActivity activity;

    public BalanceTool(CustomActivity activity, UpdateListener payView) {
        this.activity = activity;
        this.payView = payView;
    }

    /**
     * 余额支付
     *
     * @param object_id    业务ID
     * @param scene_type   场景类型
     * @param money_amount 支付金额
     * @param password     支付密码
     */
    public void balancepay(String object_id, String scene_type, String money_amount, String password) {
        // Namespace hd and type payMoney select the operation; the other fields come straight from
        // the arguments, all as strings.
        GetPay_UrlRequest getPay_urlRequest = new GetPay_UrlRequest();
        ApiRequest<GeneralResponse> apiRequest = new ApiRequest<>();
        getPay_urlRequest.setNamespace("hd");
        getPay_urlRequest.setType("payMoney");
        getPay_urlRequest.setObject_id(object_id);
        getPay_urlRequest.setScene_type(scene_type);
        getPay_urlRequest.setMoney_amount(money_amount);
        // The raw password goes through PasswordEncryptor before it is put in the request, so only
        // the encrypted form is sent.
        getPay_urlRequest.setPay_password(PasswordEncryptor.encrypt(password));
        apiRequest.queryForLoading(getPay_urlRequest, GeneralResponse.class, new ResponseCallback<GeneralResponse>() {
            @Override
            public void onResponse(final GeneralResponse response) {
                // Both outcomes pass the server message on; the listener tells them apart only by
                // the code.
                if (GeneralResponse.isSuccess(response)) {
                    payView.onUpdata(1, response.getMsg());    //支付成功
                } else {
                    payView.onUpdata(2, response.getMsg());  //支付失败
                }
            }
        });
    }

    /**
     * 余额支付，键盘
     *
     * @param view0    键盘
     * @param view1    键盘
     * @param view2    键盘
     * @param view3    键盘
     * @param view4    键盘
     * @param view5    键盘
     * @param view6    键盘
     * @param view7    键盘
     * @param view8    键盘
     * @param view9    键盘
     * @param view10   键盘删除
     * @param passView0 显示密码框
     */
    public void keyboardclick(final TextView view0, final TextView view1, final TextView view2, final TextView view3, final TextView view4, final TextView view5, final TextView view6, final TextView view7, final TextView view8, final TextView view9, final TextView view10, final TextView passView0, final TextView passView1, final TextView passView2, final TextView passView3, final TextView passView4, final TextView passView5) {
        // Each digit key appends its own current label text as one entry, so the password is built
        // from what the keys display, whatever the label's length.
        view0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keylist.add(view0.getText().toString());
                updataPass(passView0, passView1, passView2, passView3, passView4, passView5, keylist);
            }
        });
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keylist.add(view1.getText().toString());
                updataPass(passView0, passView1, passView2, passView3, passView4, passView5, keylist);
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keylist.add(view2.getText().toString());
                updataPass(passView0, passView1, passView2, passView3, passView4, passView5, keylist);
            }
        });
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keylist.add(view3.getText().toString());
                updataPass(passView0, passView1, passView2, passView3, passView4, passView5, keylist);
            }
        });
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keylist.add(view4.getText().toString());
                updataPass(passView0, passView1, passView2, passView3, passView4, passView5, keylist);
            }
        });
        view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keylist.add(view5.getText().toString());
                updataPass(passView0, passView1, passView2, passView3, passView4, passView5, keylist);
            }
        });
        view6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keylist.add(view6.getText().toString());
                updataPass(passView0, passView1, passView2, passView3, passView4, passView5, keylist);
            }
        });
        view7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keylist.add(view7.getText().toString());
                updataPass(passView0, passView1, passView2, passView3, passView4, passView5, keylist);
            }
        });
        view8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keylist.add(view8.getText().toString());
                updataPass(passView0, passView1, passView2, passView3, passView4, passView5, keylist);
            }
        });
        view9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keylist.add(view9.getText().toString());
                updataPass(passView0, passView1, passView2, passView3, passView4, passView5, keylist);
            }
        });
        view10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete on an empty list removes nothing but still repaints the boxes.
                if (keylist.size() > 0) {
                    keylist.remove((keylist.size() - 1));
                }
                updataPass(passView0, passView1, passView2, passView3, passView4, passView5, keylist);
            }
        });
    }

    /**
     * 支付密码监听
     */
    public void updataPass(TextView passView0, TextView passView1, TextView passView2, TextView passView3, TextView passView4, TextView passView5, List<String> keylist) {
        // All six boxes are blanked first and then filled, so the repaint is correct after a
        // delete as well as after an append. Example: two entries give stars in boxes 0 and 1 and
        // blanks in boxes 2 to 5.
        passView0.setText("");
        passView1.setText("");
        passView2.setText("");
        passView3.setText("");
        passView4.setText("");
        passView5.setText("");
        if (keylist.size() > 0) {
            passView0.setText("*");
        }
        if (keylist.size() > 1) {
            passView1.setText("*");
        }
        if (keylist.size() > 2) {
            passView2.setText("*");
        }
        if (keylist.size() > 3) {
            passView3.setText("*");
        }
        if (keylist.size() > 4) {
            passView4.setText("*");
        }
        if (keylist.size() > 5) {
            passView5.setText("*");
        }
        // Example: presses 1, 2, 3, 4, 5, 6 give the password 123456. The six stars stay on screen
        // after the list is cleared, until the next press repaints with a single star.
        if (keylist.size() == 6) {
            String password = "";
            for (int i = 0; i < keylist.size(); i++) {
                password += keylist.get(i);
            }
            // This clears the field, not the parameter; the two are the same list when called from
            // keyboardclick, and it is emptied before the listener is told.
            this.keylist.clear();
            payView.onUpdata(0, password);
        }
    }
}
