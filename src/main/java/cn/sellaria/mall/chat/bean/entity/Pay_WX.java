/*
 * Holds the pay parameters nested inside a single map object, and exposes them only through
 * getters. Nothing here writes the fields, so any key missing from the parsed JSON leaves its
 * field null.
 */
package cn.sellaria.mall.chat.bean.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * WeChat pay parameters: {"map":{appid, partnerid, prepayid, noncestr, timestamp, package, sign}},
 * handed to the WeChat SDK as a PayReq.
 */
public class Pay_WX implements Serializable {

    private MapBean map;

    public MapBean getMap() {
        return map;
    }

    /**
     * Static nested class, so it can be created and parsed without an outer Pay_WX instance.
     */
    public static class MapBean implements Serializable {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * The timestamp is kept as the text that was sent, not as a number.
         */
        private String timestamp;
        /**
         * Gson's SerializedName maps the JSON key "package" onto packageX, because package is a
         * Java keyword and cannot be a field name.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
