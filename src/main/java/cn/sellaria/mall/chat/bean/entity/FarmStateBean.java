/*
 * Groups a land status string and a land count string with a nested per-land record, all null
 * until set.
 */
package cn.sellaria.mall.chat.bean.entity;

/**
 * Description: 农场状态
 */
public class FarmStateBean {
     private String landStatus;//土地状态
    private String lanNum;//土地数量
    /**
     * The nested object carries the individual land slots; see FarmStateinfoBean.
     */
    private FarmStateinfoBean farmInfo;

    public FarmStateinfoBean getFarmInfo() {
        return farmInfo;
    }

    public String getLandStatus() {
        return landStatus;
    }

    public String getLanNum() {
        return lanNum;
    }

    public void setFarmInfo(FarmStateinfoBean farmInfo) {
        this.farmInfo = farmInfo;
    }

    public void setLandStatus(String landStatus) {
        this.landStatus = landStatus;
    }

    public void setLanNum(String lanNum) {
        this.lanNum = lanNum;
    }
}
