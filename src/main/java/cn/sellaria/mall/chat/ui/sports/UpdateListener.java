/*
 * Declares a single callback that receives an integer state and a result string.
 */
package cn.sellaria.mall.chat.ui.sports;

public interface UpdateListener {
    public void onUpdata(int state, String result);
}
