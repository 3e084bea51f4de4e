/*
 * Holds only Base64 text and a size string. It does not extend MyRequest, so it carries no token,
 * uid, sign or server address.
 */
package cn.sellaria.mall.chat.bean.request;

import java.io.Serializable;

public class IMG_URLRequest implements Serializable {
    private String base64;
    private String size;

    public String getBase64() {
        return base64;
    }

    public String getSize() {
        return size;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setSize(String size) {
        this.size = size;
    }

}
