/*
 * Splash screen that waits three seconds and then opens either the first-launch guide or, on later
 * launches, the login-dependent next screen, finishing itself either way. The first-start flag
 * lives in a private SharedPreferences file and is cleared just before the guide is started, so
 * the guide appears on one launch only.
 */
package cn.sellaria.mall.chat.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.ui.myuser.LoginChooseActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 加载页面
 * 
 */
public class LoadingActivity extends CoreActivity {

    /**
     * Preference file name and key for the first-start flag.
     */
    public static final String PREFERENCES_NAME = "FirstStart";
    public static final String FIRST_START = "isFirstStart";
    public static final String FIRST_LOAD_IMAGE = "firstLoadImage";
    @BindView(id = R.id.iv_loading)
    private ImageView iv_loading;
    private SharedPreferences preferences;
    /**
     * Created with the activity, so its runnable runs on the thread that constructed the activity
     * and can start activities directly.
     */
    private final Handler handler = new Handler();

    @Override
    protected String[] getRequiredPermissions() {
        return new String[0];
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }

    @Override
    public void initWidget() {
        super.initWidget();
        showNextScreenLater();
    }

    private void showNextScreenLater() {
        preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 判断是否是第一次启动
                boolean isFirstStart = preferences.getBoolean(FIRST_START, true);
                // 如果是第一次启动,则进入新手引导页
                Intent intent;
                // A missing key reads as true, so a fresh install or cleared app data counts as a
                // first start.
                if (isFirstStart) {
                    intent = new Intent(LoadingActivity.this, FirstLoadActivity.class);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(FIRST_START, false);
                    // commit writes synchronously, so the flag is stored before the guide opens.
                    editor.commit();
                }else{
                    // Same routing as the end of the guide: main screen if a login is saved, else
                    // login selection.
                    intent = LoginCache.getLogin() != null ? new Intent(LoadingActivity.this, MainActivity.class) : new Intent(LoadingActivity.this, LoginChooseActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }, 3000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // A splash left within the delay starts no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_loading);
    }

}
