/*
 * Holds a download address, a version and an is_force value, all as text, in a Serializable bean
 * with no logic.
 */
package cn.sellaria.mall.chat.bean.entity;

import java.io.Serializable;

public class UpdateBean implements Serializable {
    private String app_url;
    /**
     * The version is kept as text, so ordering versions needs parsing first. Plain String
     * comparison puts "1.10" before "1.9".
     */
    private String app_version;
    private String is_force;

    public String getApp_url() {
        return app_url;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getIs_force() {
        return is_force;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setIs_force(String is_force) {
        this.is_force = is_force;
    }

}
