/*
 * Holds exactly eight land slots as separate named fields rather than a collection, so code that
 * walks the lands must call each of the eight getters in turn.
 */
package cn.sellaria.mall.chat.bean.entity;

/**
 * Description: 农场状态土地实体类
 */
public class FarmStateinfoBean {
    /**
     * Any slot can be null when it is unset, so each must be checked before use.
     */
    private FarmStateInfoitemBean land_1;

    public FarmStateInfoitemBean getLand_1() {
        return land_1;
    }

    /**
     * Adding a ninth slot means adding a field plus its getter and setter, since nothing indexes
     * the lands.
     */
    public void setLand_1(FarmStateInfoitemBean land_1) {
        this.land_1 = land_1;
    }

    public FarmStateInfoitemBean getLand_2() {
        return land_2;
    }

    public void setLand_2(FarmStateInfoitemBean land_2) {
        this.land_2 = land_2;
    }

    public FarmStateInfoitemBean getLand_3() {
        return land_3;
    }

    public void setLand_3(FarmStateInfoitemBean land_3) {
        this.land_3 = land_3;
    }

    public FarmStateInfoitemBean getLand_4() {
        return land_4;
    }

    public void setLand_4(FarmStateInfoitemBean land_4) {
        this.land_4 = land_4;
    }

    public FarmStateInfoitemBean getLand_5() {
        return land_5;
    }

    public void setLand_5(FarmStateInfoitemBean land_5) {
        this.land_5 = land_5;
    }

    public FarmStateInfoitemBean getLand_6() {
        return land_6;
    }

    public void setLand_6(FarmStateInfoitemBean land_6) {
        this.land_6 = land_6;
    }

    public FarmStateInfoitemBean getLand_7() {
        return land_7;
    }

    public void setLand_7(FarmStateInfoitemBean land_7) {
        this.land_7 = land_7;
    }

    public FarmStateInfoitemBean getLand_8() {
        return land_8;
    }

    public void setLand_8(FarmStateInfoitemBean land_8) {
        this.land_8 = land_8;
    }

    /**
     * The other seven fields are declared after their accessors, which Java allows; like land_1,
     * they start as null.
     */
    private FarmStateInfoitemBean land_2;
    private FarmStateInfoitemBean land_3;
    private FarmStateInfoitemBean land_4;
    private FarmStateInfoitemBean land_5;
    private FarmStateInfoitemBean land_6;
    private FarmStateInfoitemBean land_7;
    private FarmStateInfoitemBean land_8;

}
