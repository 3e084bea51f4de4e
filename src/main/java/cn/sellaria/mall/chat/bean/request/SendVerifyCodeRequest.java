/*
 * Sends one phone number to the shared endpoint, plus the inherited MyRequest fields such as
 * token, uid and sign.
 */
package cn.sellaria.mall.chat.bean.request;

public class SendVerifyCodeRequest extends MyRequest {
    private String phone;

    public SendVerifyCodeRequest() {
        setServerUrl("https://api.mall.example/api/mobile/interface.do");
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
