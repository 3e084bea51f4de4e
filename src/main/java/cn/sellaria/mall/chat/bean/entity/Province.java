/*
 * Pairs an int code with a province name; the no-argument constructor leaves sCode at 0 and
 * province null. Under JavaBeans naming, getsCode and setsCode map to a property called sCode.
 */
package cn.sellaria.mall.chat.bean.entity;

public class Province {
    private int sCode;
    private String province;

    public Province() {
    }

    public Province(int sCode, String province) {
        this.sCode = sCode;
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public int getsCode() {
        return sCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setsCode(int sCode) {
        this.sCode = sCode;
    }

}
