/*
 * Gathers login inputs as Strings: phone and password, two open id fields, a push registration id
 * and the phone model. These are added to the common MyRequest fields.
 */
package cn.sellaria.mall.chat.bean.request;

public class LoginRequest extends MyRequest {
    private String jpush_reg_id;//极光推送
    /**
     * open_id and wx_openid are separate fields with their own accessors; setting one leaves the
     * other null.
     */
    private String open_id;
    private String password;
    private String phone;
    private String phone_model;
    private String wx_openid;

    /**
     * Uses the same interface address as the other request classes.
     */
    public LoginRequest() {
        setServerUrl("https://api.mall.example/api/mobile/interface.do");
    }

    public String getJpush_reg_id() {
        return jpush_reg_id;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public void setJpush_reg_id(String jpush_reg_id) {
        this.jpush_reg_id = jpush_reg_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }

}
