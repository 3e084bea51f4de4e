package cn.sellaria.mall.chat.bean.request;

import cn.sellaria.mall.chat.common.constant.ClientVersion;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;

import com.yang.mall.core.entity.request.BaseRequest;
import com.yang.mall.tool.PasswordEncryptor;

import java.util.Date;

/**
 * Common fields for every request. token, and uid unless setUid gave one, are read from LoginCache
 * when a getter is called, not when the object is built.
 */
public class MyRequest extends BaseRequest {
    private String namespace = "hd";
    private String sign;
    private String source = "android";
    /**
     * Epoch milliseconds as decimal text, fixed when the object is created. Reusing an instance
     * resends the same timestamp, and so the same sign.
     */
    private String timestamp = new Date().getTime() + "";
    /**
     * Static, so setToken on any instance changes this value for all of them.
     */
    public static String token;
    private String type;
    private String uid;
    private String version = ClientVersion.clientVersion;

    public String getNamespace() {
        return namespace;
    }

    // Signs the request with the app key and the request timestamp
    public String getSign() {
        // The result depends only on the key and this object's timestamp, so it is recomputed on
        // every call but stays the same for one instance.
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

        return uid != null ? uid : LoginCache.getUid();
    }

    public String getVersion() {
        return version;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }


    public void setToken(String token) {
        MyRequest.token = token;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
