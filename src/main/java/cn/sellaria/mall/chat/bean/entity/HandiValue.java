/*
 * Wraps a single int value in a serializable object.
 */
package cn.sellaria.mall.chat.bean.entity;

import java.io.Serializable;

/**
 * Description: 爱豆值Bean类
 */
public class HandiValue implements Serializable{
    //爱豆值
    private int handiValue;

    /**
     * Returns zero when the setter has never been called.
     */
    public int getHandiValue() {
        return handiValue;
    }

    public void setHandiValue(int handiValue) {
        this.handiValue = handiValue;
    }
}
