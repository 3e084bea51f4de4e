/*
 * Holds one row as nine strings, with getters and no setters or constructor. Nothing in the class
 * writes the fields, so they stay null unless something fills them by reflection, such as a JSON
 * parser matching the snake_case names. Any field missing from the source stays null.
 */
package cn.sellaria.mall.chat.bean.entity;

import java.io.Serializable;

/**
 * One row of a farm list. Friend farms fill id, name, level, farm_handi and head_img; visit
 * records fill record_time ("yyyy-MM-dd HH:mm:ss"), nickname, handi_source_type and handi_amount.
 * All values are text; farm_handi holds an integer.
 */
public class FarmActionBean implements Serializable {

    private String id;
    private String name;
    private String level;
    /**
     * Kept as text. A reader that needs the number must parse it and handle null.
     */
    private String farm_handi;
    private String head_img;
    private String nickname;
    private String handi_source_type;
    private String handi_amount;
    private String record_time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public String getFarm_handi() {
        return farm_handi;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHandi_source_type() {
        return handi_source_type;
    }

    public String getHandi_amount() {
        return handi_amount;
    }

    public String getRecord_time() {
        return record_time;
    }
}
