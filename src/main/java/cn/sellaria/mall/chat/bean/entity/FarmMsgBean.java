/*
 * Plain mutable record of farm and sport figures, each held as a string with no parsing, defaults
 * or checks, so each getter returns exactly what its setter last stored, or null.
 */
package cn.sellaria.mall.chat.bean.entity;

public class FarmMsgBean {
    private String object_stolen;//偷取自己
    private String my_stolen;//自己偷别人
    private String level;//等级
    private String headimgurl;//头像地址
    private String status;//升级状态
    /**
     * The amount fields are strings, so any arithmetic needs the caller to parse them and handle
     * null or non-numeric text.
     */
    private String handiRemain;//爱豆剩余量
    private String useable;//用户爱豆
    /**
     * The three sport fields are independent; nothing here totals or compares them.
     */
    private String riding;//骑行
    private String walk;//走路
    private String running;//跑步

    public String getHandiRemain() {
        return handiRemain;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getMy_stolen() {
        return my_stolen;
    }

    public String getLevel() {
        return level;
    }
    public String getStatus() {
        return status;
    }


    public String getObject_stolen() {
        return object_stolen;
    }

    public String getRunning() {
        return running;
    }
    public String getRiding() {
        return riding;
    }

    public String getUseable() {
        return useable;
    }


    public String getWalk() {
        return walk;
    }
    /**
     * Setters accept any string, null included, and keep the reference they are given.
     */
    public void setMy_stolen(String my_stolen) {
        this.my_stolen = my_stolen;
    }


    public void setObject_stolen(String object_stolen) {
        this.object_stolen = object_stolen;
    }

    public void setRiding(String riding) {
        this.riding = riding;
    }

    public void setRunning(String running) {
        this.running = running;
    }

    public void setUseable(String useable) {
        this.useable = useable;
    }


    public void setWalk(String walk) {
        this.walk = walk;
    }

    public void setHandiRemain(String handiRemain) {
        this.handiRemain = handiRemain;
    }


    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
    public void setLevel(String level) {
        this.level = level;
    }



    /**
     * status is set independently of level; no rule here ties them.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
