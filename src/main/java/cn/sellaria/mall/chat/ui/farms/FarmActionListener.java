/*
 * Callback that receives a farm action code and the position it targets.
 */
package cn.sellaria.mall.chat.ui.farms;

public interface FarmActionListener {
    public void onFarmAction(int action, int position);//int点击的动作 int点击第几个
}
