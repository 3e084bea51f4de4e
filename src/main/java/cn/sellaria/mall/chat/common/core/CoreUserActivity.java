/*
 * Base screen for pages that need a signed-in user. It sets up the same API client and title bar
 * as CoreActivity but sets no back-button listener. On every resume without a cached login it
 * opens LoginActivity with request code 9999, and the result either calls the subclass's
 * onLoggedIn or closes the screen. If the user is already logged in when widgets are built,
 * onLoggedIn runs straight away.
 */
package cn.sellaria.mall.chat.common.core;

import android.content.Intent;
import android.os.Bundle;

import cn.sellaria.mall.chat.common.tools.api.ApiRequest;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.ui.myuser.LoginActivity;

/**
 * Base for screens that need a logged-in user. onLoggedIn runs only once login is confirmed.
 */
public abstract class CoreUserActivity extends Custom_Activity {
    public CustomTitleBar titleBar;
    public ApiRequest remote;

    @Override
    public void initData() {
        super.initData();
        remote = new ApiRequest<>();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        titleBar = new CustomTitleBar(this);
        if (titleBar.tvTitle != null)
            titleBar.tvTitle.setText(getTitle());
        if (titleBar.tv_title_right != null)
            titleBar.tv_title_right.setText(getTitle());
        // Covers the case where the user is already signed in when the screen builds; otherwise
        // onResume starts the login flow.
        if (LoginCache.isLoggedIn()) {
            onLoggedIn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9999 must match the code passed to showActivityForResult in onResume, or the login
        // result is ignored.
        if (9999 == requestCode) {
            if (resultCode == RESULT_OK) {// 已登录
                onLoggedIn();
            } else {// 登陆取消
                // Any result other than RESULT_OK, including the user backing out, closes this
                // screen instead of leaving it open without a user.
                finish();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        // Checked on every resume, so whenever the login cache reports no user the login screen
        // opens again.
        if (!LoginCache.isLoggedIn()) {
            showActivityForResult(LoginActivity.class, new Bundle(), 9999);
        }
        super.onResume();
    }


    protected abstract void onLoggedIn();

}
