/*
 * Holds one user's profile and session values as plain String fields. Each field has exactly one
 * getter and one setter, and neither checks or converts the value, so a field that was never set
 * reads as null. The class implements Serializable, so a whole instance can be written out and
 * read back through Java serialization.
 */
package cn.sellaria.mall.chat.bean.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or renaming a field changes that value, and Login data serialized earlier then fails to read
 * back.
 */
public class Login implements Serializable {
    private String active;
    /**
     * Age is held as text, like balance, weight and tall, so any arithmetic needs parsing first.
     * Integer.parseInt throws NumberFormatException on a null, empty or non-numeric value.
     */
    private String age;
    private String balance;
    private String birthday;
    private String city;
    private String handi;
    private String headimgurl;
    private String hx_password;
    private String id;
    /**
     * This flag is text, not a boolean. Its getter getIsInBlackList gives the JavaBeans property
     * name isInBlackList, so renaming the getter also renames the property.
     */
    private String isInBlackList;
    /**
     * Field and accessor names keep the underscore form, as in getLast_login_time, so the bean
     * property is named last_login_time exactly. Switching to camel case would change that name.
     */
    private String last_login_time;
    private String nickname;
    private String open_id;
    private String phone;
    private String province;
    private String sex;
    private String tall;
    private String token;
    private String uid;
    private String weight;

    public String getActive() {
        return active;
    }

    public String getAge() {
        return age;
    }

    public String getBalance() {
        return balance;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getHandi() {
        return handi;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getHx_password() {
        return hx_password;
    }

    public String getId() {
        return id;
    }

    public String getIsInBlackList() {
        return isInBlackList;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getSex() {
        return sex;
    }

    public String getTall() {
        return tall;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getWeight() {
        return weight;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setHandi(String handi) {
        this.handi = handi;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setHx_password(String hx_password) {
        this.hx_password = hx_password;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsInBlackList(String isInBlackList) {
        this.isInBlackList = isInBlackList;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTall(String tall) {
        this.tall = tall;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Prints 18 of the 20 fields, in an order that differs from declaration order, and leaves out
     * hx_password and isInBlackList. A null field prints as the word null inside the quotes, for
     * example city='null'.
     */
    @Override
    public String toString() {
        return "Login{" +
                "birthday='" + birthday + '\'' +
                ", last_login_time='" + last_login_time + '\'' +
                ", open_id='" + open_id + '\'' +
                ", city='" + city + '\'' +
                ", sex='" + sex + '\'' +
                ", active='" + active + '\'' +
                ", weight='" + weight + '\'' +
                ", province='" + province + '\'' +
                ", balance='" + balance + '\'' +
                ", phone='" + phone + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", id='" + id + '\'' +
                ", tall='" + tall + '\'' +
                ", handi='" + handi + '\'' +
                ", age='" + age + '\'' +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
