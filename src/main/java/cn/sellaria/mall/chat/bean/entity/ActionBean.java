/*
 * Mutable holder of three strings that can be read through public fields or getters, with a
 * readable string form for debugging.
 */
package cn.sellaria.mall.chat.bean.entity;

/**
 * Description: 动态bean
 */
public class ActionBean {
    /**
     * Fields are public as well as wrapped by accessors, so writes may bypass the setters.
     */
    public String doname;
    public String doaction;
    public String dodate;

    public String getDoaction() {
        return doaction;
    }

    public String getDodate() {
        return dodate;
    }

    public String getDoname() {
        return doname;
    }

    public void setDoaction(String doaction) {
        this.doaction = doaction;
    }

    public void setDodate(String dodate) {
        this.dodate = dodate;
    }

    public void setDoname(String doname) {
        this.doname = doname;
    }

    /**
     * Fields that are null print as the text null.
     */
    @Override
    public String toString() {
        return "ActionBean{" +
                "doname='" + doname + '\'' +
                ", doaction='" + doaction + '\'' +
                ", dodate='" + dodate + '\'' +
                '}';
    }
}
