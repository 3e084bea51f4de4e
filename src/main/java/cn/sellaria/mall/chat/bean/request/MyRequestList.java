/*
 * Supplies the common request fields on top of PageInfo instead of BaseRequest, and sets no server
 * address. token and uid are read from LoginCache each time their getters run. There is no setUid,
 * so, unlike in MyRequest, uid cannot be overridden for a single request.
 */
package cn.sellaria.mall.chat.bean.request;

import cn.sellaria.mall.chat.common.constant.ClientVersion;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;

import com.yang.mall.core.entity.request.PageInfo;
import com.yang.mall.tool.PasswordEncryptor;

import java.util.Date;

public class MyRequestList extends PageInfo {
    private String namespace = "hd";
    private String sign;
    private String source = "android";
    /**
     * Taken once, when the object is built, as milliseconds since the epoch in decimal text.
     * getSign is derived from this value, so reusing one object repeats the same timestamp and
     * signing input.
     */
    private String timestamp = new Date().getTime() + "";
    private String token;
    private String type;
    private String uid;
    private String version = ClientVersion.clientVersion;

    public String getNamespace() {
        return namespace;
    }

    // Signs the request with the app key and the request timestamp
    public String getSign() {
        return PasswordEncryptor.encrypt("YOUR_APP_SIGN_KEY" + timestamp);
    }

    public String getSource() {
        return source;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return LoginCache.getToken();
    }

    public String getType() {
        return type;
    }

    public String getUid() {

        return LoginCache.getUid();
    }

    public String getVersion() {
        return version;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }


    public void setType(String type) {
        this.type = type;
    }

}
