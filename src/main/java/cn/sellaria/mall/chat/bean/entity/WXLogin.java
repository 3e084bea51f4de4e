/*
 * Holds the six fields of the token reply, but only unionid is readable through a getter. toString
 * prints all six fields, the access and refresh tokens included.
 */
package cn.sellaria.mall.chat.bean.entity;

import java.io.Serializable;

/**
 * WeChat OAuth access_token reply, as stored under "WxInfo". Only the unionid is used, as the
 * user's WeChat open id.
 */
public class WXLogin implements Serializable {

    private String access_token;
    /**
     * Kept as a string, so nothing here turns it into a duration.
     */
    private String expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getUnionid() {
        return unionid;
    }

    @Override
    public String toString() {
        return "WXLogin{" +
                "access_token='" + access_token + '\'' +
                ", expires_in='" + expires_in + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", openid='" + openid + '\'' +
                ", scope='" + scope + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
