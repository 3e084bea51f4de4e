/*
 * Holds payment data in five String fields: an order string, the isPayPasswordSet value, a salt, a
 * sign and a url. Each is stored and returned exactly as set, with no checks, and an unset field
 * reads as null. The class is Serializable.
 */
package cn.sellaria.mall.chat.bean.entity;

import java.io.Serializable;

public class Pay_Alipay implements Serializable {

    private String alipay_orderstr;
    private String isPayPasswordSet;
    private String paySalt;
    private String sign;
    private String url;

    public String getAlipay_orderstr() {
        return alipay_orderstr;
    }

    public String getIsPayPasswordSet() {
        return isPayPasswordSet;
    }

    public String getPaySalt() {
        return paySalt;
    }

    public String getSign() {
        return sign;
    }

    public String getUrl() {
        return url;
    }

    public void setAlipay_orderstr(String alipay_orderstr) {
        this.alipay_orderstr = alipay_orderstr;
    }

    public void setIsPayPasswordSet(String isPayPasswordSet) {
        this.isPayPasswordSet = isPayPasswordSet;
    }

    public void setPaySalt(String paySalt) {
        this.paySalt = paySalt;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
