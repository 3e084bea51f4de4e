/*
 * Base screen that adds an API client and a title bar to Custom_Activity. initData creates the
 * ApiRequest, and initWidget binds the title bar, writes the screen title into it and makes the
 * back button close the screen. The lifecycle overrides only call through to the parent.
 */
package cn.sellaria.mall.chat.common.core;

import android.os.Bundle;
import android.view.View;

import cn.sellaria.mall.chat.common.tools.api.ApiRequest;

public abstract class CoreActivity extends Custom_Activity {
    public CustomTitleBar titleBar;
    /**
     * Raw ApiRequest created once per screen in initData; it is null until that method has run.
     */
    public ApiRequest remote;


    @Override
    public void initData() {
        super.initData();
        remote = new ApiRequest<>();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // CustomTitleBar binds its views from the window's decor view, so the layout containing
        // the title bar must already be set when initWidget runs.
        titleBar = new CustomTitleBar(this);
        // Each view is null-checked because a layout may lack it; the title text is put in both
        // tvTitle and tv_title_right.
        if (titleBar.tvTitle != null)
            titleBar.tvTitle.setText(getTitle());
        if (titleBar.tv_title_right != null)
            titleBar.tv_title_right.setText(getTitle());
        if (titleBar.btn_back != null)
            titleBar.btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
