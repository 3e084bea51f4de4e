/*
 * Reuses the farm web page screen unchanged, except that it raises MainActivity.inuser before the
 * inherited widget setup runs.
 */
package cn.sellaria.mall.chat.ui.user;

import cn.sellaria.mall.chat.ui.farms.FarmToWebActivity;
import cn.sellaria.mall.chat.ui.main.MainActivity;

/**
 * 我的：网页 (the web page screen of FarmToWebActivity, opened from the "me" tab)
 */
public class MyToWebActivity extends FarmToWebActivity {

    @Override
    public void initWidget() {
        // 回到"我的"时刷新用户信息
        MainActivity.inuser = true;
        super.initWidget();
    }
}
