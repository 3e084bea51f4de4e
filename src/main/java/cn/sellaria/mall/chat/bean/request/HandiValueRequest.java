/*
 * Adds a value and a sport type, both Strings, to the common MyRequest fields such as token, uid
 * and sign, and points the request at the shared endpoint.
 */
package cn.sellaria.mall.chat.bean.request;

/**
 * 记录HANDI值
 */
public class HandiValueRequest extends MyRequest {
    private String my_value;
    private String sport_type;

    public HandiValueRequest() {
        setServerUrl("https://api.mall.example/api/mobile/interface.do");
    }

    public String getMy_value() {
        return my_value;
    }

    public String getSport_type() {
        return sport_type;
    }

    public void setMy_value(String my_value) {
        this.my_value = my_value;
    }

    public void setSport_type(String sport_type) {
        this.sport_type = sport_type;
    }

}
