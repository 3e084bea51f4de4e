/*
 * Collects the fields of a payment request as Strings: body and subject texts, two amount fields,
 * object and order action ids, a pay password, a pay type and a scene type. These are added to the
 * common MyRequest fields.
 */
package cn.sellaria.mall.chat.bean.request;

public class GetPay_UrlRequest extends MyRequest {
    private String body;
    /**
     * money_amount and totalAmount are separate, and nothing here derives one from the other.
     * Because they are text, a value such as "9.90" keeps its exact digits instead of being
     * rounded through a double.
     */
    private String money_amount;
    private String object_id;
    private String order_action_id;
    private String pay_password;
    private String pay_type;
    private String scene_type;
    private String subject;
    private String totalAmount;

    /**
     * Uses the same endpoint as the other request classes; only the field values differ.
     */
    public GetPay_UrlRequest() {
        setServerUrl("https://api.mall.example/api/mobile/interface.do");
    }

    public String getBody() {
        return body;
    }

    public String getMoney_amount() {
        return money_amount;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getOrder_action_id() {
        return order_action_id;
    }

    public String getPay_password() {
        return pay_password;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getScene_type() {
        return scene_type;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMoney_amount(String money_amount) {
        this.money_amount = money_amount;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public void setOrder_action_id(String order_action_id) {
        this.order_action_id = order_action_id;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setScene_type(String scene_type) {
        this.scene_type = scene_type;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

}
