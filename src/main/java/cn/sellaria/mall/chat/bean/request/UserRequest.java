/*
 * Request bean for the mall's mobile interface: the constructor fixes the endpoint and the rest of
 * the class is plain String properties with getters and setters. Every field, including
 * measurements and dates, is carried as a String, so any number or date formatting is left to the
 * caller. Nothing is checked or converted here, and a field stays null until its setter is called.
 * How the fields are sent to the endpoint is decided by MyRequest.
 */
package cn.sellaria.mall.chat.bean.request;

public class UserRequest extends MyRequest {

    /**
     * The endpoint is set when the object is created, so each new UserRequest starts pointed at
     * the mobile interface whatever fields are filled in later.
     */
    public UserRequest() {
        setServerUrl("https://api.mall.example/hd_api/mobile/interface.do");
    }

    /**
     * Fields default to null, and no setter trims, validates or rejects input, so empty strings
     * and nulls are stored as given.
     */
    private String data;
    private String phone;
    private String password;
    private String wx_openid;
    private String reg_source;
    private String rand;
    private String sex;
    private String birthday;
    private String nick_name;
    private String city;
    private String province;
    private String tall;
    private String weight;
    private String head_image_extension;
    private String heard_img_url;
    private String image_base64_str;
    private String apply_type;
    private String send_type;
    private String from_id;
    private String to_id;

    /**
     * Each getter returns the stored reference unchanged, which is null for any field whose setter
     * was never called.
     */
    public String getData() {
        return data;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public String getReg_source() {
        return reg_source;
    }

    public String getRand() {
        return rand;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getTall() {
        return tall;
    }

    public String getWeight() {
        return weight;
    }

    public String getHead_image_extension() {
        return head_image_extension;
    }

    public String getHeard_img_url() {
        return heard_img_url;
    }

    public String getImage_base64_str() {
        return image_base64_str;
    }

    public String getApply_type() {
        return apply_type;
    }

    public String getSend_type() {
        return send_type;
    }

    public String getFrom_id() {
        return from_id;
    }

    public String getTo_id() {
        return to_id;
    }

    /**
     * Each setter is a bare assignment that overwrites any earlier value, so calling one twice
     * keeps only the last value.
     */
    public void setData(String data) {
        this.data = data;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }

    public void setReg_source(String reg_source) {
        this.reg_source = reg_source;
    }

    public void setRand(String rand) {
        this.rand = rand;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTall(String tall) {
        this.tall = tall;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setHead_image_extension(String head_image_extension) {
        this.head_image_extension = head_image_extension;
    }

    public void setHeard_img_url(String heard_img_url) {
        this.heard_img_url = heard_img_url;
    }

    public void setImage_base64_str(String image_base64_str) {
        this.image_base64_str = image_base64_str;
    }

    public void setApply_type(String apply_type) {
        this.apply_type = apply_type;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }
}
