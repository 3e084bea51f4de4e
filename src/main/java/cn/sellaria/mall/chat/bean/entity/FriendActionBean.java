/*
 * Pairs a string with a list of ActionBean entries and prints both for debugging.
 */
package cn.sellaria.mall.chat.bean.entity;

import java.util.List;

/**
 * Description:好友动态成功解析实体类
 */
public class FriendActionBean {

    private String fdeta;
    /**
     * The list is held by reference, so changes the caller makes after setDolist show up here; it
     * stays null until set.
     */
    private List<ActionBean> dolist;

    public List<ActionBean> getDolist() {
        return dolist;
    }

    public String getFdeta() {
        return fdeta;
    }

    public void setDolist(List<ActionBean> dolist) {
        this.dolist = dolist;
    }

    public void setFdeta(String fdeta) {
        this.fdeta = fdeta;
    }

    @Override
    public String toString() {
        return "FriendActionBean{" +
                "fdeta='" + fdeta + '\'' +
                ", dolist=" + dolist +
                '}';
    }
}
