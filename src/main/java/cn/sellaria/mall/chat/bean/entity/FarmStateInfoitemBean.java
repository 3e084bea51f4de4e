/*
 * Describes one plot of farm land with strings for its ids, its crop and a set of flag fields,
 * none of them validated or converted.
 */
package cn.sellaria.mall.chat.bean.entity;

public class FarmStateInfoitemBean {
    /**
     * land_id and product_id are opaque strings; nothing here checks that they match any plot or
     * product.
     */
    private String land_id;
    private String type;//农作物种类
    private String status;//种植状态
    /**
     * Flag fields are strings rather than booleans, so callers compare text values and must allow
     * for null.
     */
    private String isBuy;//是否种子支付
    private String isSend;//种子是否已经配送
    private String isLive;//是否存活
    private String product_name;//农作物名称
    private String product_id;
    /**
     * isPick has no comment and its accessors come first, but it is stored like the other flags.
     */
    private  String isPick;

    public String getIsPick() {
        return isPick;
    }

    public void setIsPick(String isPick) {
        this.isPick = isPick;
    }

    public String getIsBuy() {
        return isBuy;
    }
    public String getIsLive() {
        return isLive;
    }

    public String getIsSend() {
        return isSend;
    }


    public String getLand_id() {
        return land_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }

    public void setLand_id(String land_id) {
        this.land_id = land_id;
    }
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }



    /**
     * status is separate from the flag fields; this class keeps no link between them.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }



}
