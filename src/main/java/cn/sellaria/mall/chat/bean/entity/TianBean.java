/*
 * Holds two ints, codex and codey, plus a farmtype number, four text flags, a product name, and
 * two int values, showdetail and showfence, in a plain bean with no logic. Unlike Login, it does
 * not implement Serializable.
 */
package cn.sellaria.mall.chat.bean.entity;

public class TianBean {
    /**
     * Int fields default to 0. A TianBean whose codex, codey, farmtype, showdetail or showfence
     * was never set reads 0 for each, which cannot be told apart from an explicit 0.
     */
    private int codex;
    private int codey;
    private int farmtype;
    /**
     * isBuy, isLive, isPick and isSend are Strings, not booleans, and they are null when unset.
     * Put the expected literal on the left, as in literal.equals(getIsBuy()), so a null flag gives
     * false instead of a NullPointerException.
     */
    private String isBuy;
    private String isLive;
    private String isPick;
    private String isSend;
    private String product_name;
    private int showdetail;
    private int showfence;

    public int getCodex() {
        return codex;
    }

    public int getCodey() {
        return codey;
    }

    public int getFarmtype() {
        return farmtype;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public String getIsLive() {
        return isLive;
    }

    public String getIsPick() {
        return isPick;
    }

    public String getIsSend() {
        return isSend;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getShowdetail() {
        return showdetail;
    }

    public int getShowfence() {
        return showfence;
    }

    public void setCodex(int codex) {
        this.codex = codex;
    }

    public void setCodey(int codey) {
        this.codey = codey;
    }

    public void setFarmtype(int farmtype) {
        this.farmtype = farmtype;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public void setIsPick(String isPick) {
        this.isPick = isPick;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setShowdetail(int showdetail) {
        this.showdetail = showdetail;
    }

    public void setShowfence(int showfence) {
        this.showfence = showfence;
    }

}
