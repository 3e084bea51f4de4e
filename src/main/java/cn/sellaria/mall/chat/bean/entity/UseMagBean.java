/*
 * Holds a contact_name, two user ids, a phone number, a QR code image address, a slogen text and
 * three status values, all Strings with plain accessors. It does not implement Serializable, so,
 * unlike Login, it cannot go through Java serialization as it stands.
 */
package cn.sellaria.mall.chat.bean.entity;

public class UseMagBean {
    private String contact_name;
    /**
     * f_uid and uid are two separate ids; setting one never changes the other.
     */
    private String f_uid;
    /**
     * has_new_msg, is_friend and state are text, not booleans, and they are null when unset.
     * Compare them with the expected literal on the left of equals.
     */
    private String has_new_msg;
    private String is_friend;
    private String phone_no;
    private String qrcode_img_url;
    private String slogen;
    private String state;
    private String uid;

    public String getContact_name() {
        return contact_name;
    }

    public String getF_uid() {
        return f_uid;
    }

    public String getHas_new_msg() {
        return has_new_msg;
    }

    public String getIs_friend() {
        return is_friend;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getQrcode_img_url() {
        return qrcode_img_url;
    }

    public String getSlogen() {
        return slogen;
    }

    public String getState() {
        return state;
    }

    public String getUid() {
        return uid;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setF_uid(String f_uid) {
        this.f_uid = f_uid;
    }

    public void setHas_new_msg(String has_new_msg) {
        this.has_new_msg = has_new_msg;
    }

    public void setIs_friend(String is_friend) {
        this.is_friend = is_friend;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public void setQrcode_img_url(String qrcode_img_url) {
        this.qrcode_img_url = qrcode_img_url;
    }

    public void setSlogen(String slogen) {
        this.slogen = slogen;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
