/*
 * Hosts the app's five tab fragments in one container and runs the app-wide startup work. The
 * activity starts on the sports tab (index 2), and tab clicks swap fragments through selectTab.
 * The tab views, the fragment list and the click indexes must all use the same order. On startup
 * it asks to be exempt from battery optimization, fetches update info (which may lead to
 * downloading an APK and installing it once its package and signatures are checked), logs into the
 * Hyphenate chat server unless already logged in, and starts a one-minute timer. That timer hands
 * work to a main-thread handler, which uploads step records.
 */
package cn.sellaria.mall.chat.ui.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.HasChallenge;
import cn.sellaria.mall.chat.bean.entity.UpdateBean;
import cn.sellaria.mall.chat.bean.request.UserRequest;
import cn.sellaria.mall.chat.bean.response.UpdateResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.ui.discover.DiscoverFragment;
import cn.sellaria.mall.chat.ui.farms.FarmsFragment;
import cn.sellaria.mall.chat.ui.homepage.MallFragment;
import cn.sellaria.mall.chat.ui.massage.GiftMessageListener;
import cn.sellaria.mall.chat.ui.massage.MyReceiver;
import cn.sellaria.mall.chat.ui.myuser.LoginChooseActivity;
import cn.sellaria.mall.chat.ui.sports.SportsFragment;
import cn.sellaria.mall.chat.ui.user.UserFragment;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 主界面
 */
public class MainActivity extends CoreActivity implements GiftMessageListener {
    /**
     * Public so other code can reach it; onKeyDown shows it again once a tab's web view has no
     * history left.
     */
    @BindView(id = R.id.title_relayout)
    public LinearLayout title_relayout;
    @BindView(click = true, id = R.id.farms)
    private TextView farms;
    @BindView(click = true, id = R.id.homepage)
    private TextView homepage;
    @BindView(click = true, id = R.id.sports)
    private TextView sports;
    @BindView(click = true, id = R.id.discover)
    private TextView discover;
    @BindView(id = R.id.main_content)
    private RelativeLayout main_content;

    @BindView(click = true, id = R.id.user)
    private TextView user;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast instead of exiting.
     */
    private long exitTime = 0;
    /**
     * Filled by checkAppUpdate on a successful response; the download thread later reads the APK
     * URL from it.
     */
    private UpdateBean updateBean;
    /**
     * One progress dialog shared by the download thread, ProgressReceiver and the failure path.
     */
    private ProgressDialog dialog;
    private ProgressReceiver broadcastReceiver;
    private FarmsFragment farmsFragment;
    private MallFragment homepageFragment;

    public SportsFragment sportsFragment;
    private DiscoverFragment discoverFragment;
    private UserFragment userFragment;
    private List<Fragment> fragments;
    private List<TextView> views;

    /**
     * Both indexes start at 2 to match the sports tab, which initTabs selects and initFragments
     * shows. They index the views and fragments lists.
     */
    private int currentIndex = 2;
    private int oldIndex = 2;
    private Timer timer;
    public static HasChallenge myfightstate;
    private String forceUpdate = "false";
    //apk保存完整路径
    private String filePath = null;
    public static boolean infarm = false;
    public static boolean inuser = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
    }

    /**
     * An empty array, so this activity names no runtime permissions of its own for the base class.
     */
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
        // initFragments must run before any tab click, because selectTab and hideAllFragments read
        // the fragment fields and the fragments list.
        super.initWidget();
        initFragments();
        initTabs();
        requestIgnoreBatteryOptimization();
        //获取版本号
        checkAppUpdate();
        //接收礼物消息的监听
        MyReceiver.setOnCallListener(this);
        //登录环信服务器
        if (LoginCache.getValue("hxlogin") == null || LoginCache.getValue("hxlogin").equals("false")) {
            loginChatServer();
        }
        //创建计时器上传步数
        if (timer == null) {
            KJLoger.d("计步时间", "==========创建计时器============");
            timer = new Timer();
            // A delay of 0 with a 60000 ms period makes the first upload check run at once and
            // then once a minute.
            timer.schedule(timerTask, 0, 60000);
        }

    }

    /**
     * Dispatches on resultCode, not requestCode. 200 refreshes today's sport and the running
     * challenge, 300 refreshes the biking one, and any other code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KJLoger.d("MainActivity", "=================resultCode========" + resultCode);
        switch (resultCode) {
            case 200:
                //说明跑步返回跑步页面刷新数据
                sportsFragment.getMyTodaySport();
                sportsFragment.runningFragment.refreshChallenge();

                break;
            case 300:
                sportsFragment.getMyTodaySport();
                sportsFragment.bikingFragment.refreshChallenge();

                break;

        }
    }

    /**
     * 请求忽略电池优化
     */
    private void requestIgnoreBatteryOptimization() {
        // Both isIgnoringBatteryOptimizations and the request-ignore settings action were added in
        // API 23 (M), so older devices skip the request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        String name = getPackageName();//应用的包名
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        //判断后台是否允许电池优化的方法：返回true已加入白名单，反之no
        boolean isWhitelist = powerManager.isIgnoringBatteryOptimizations(name);
        if (!isWhitelist) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + name));
            // startActivity throws ActivityNotFoundException when no settings screen handles the
            // action; the catch only logs it so startup continues.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for update info. An is_force of "1" shows the blocking dialog, "0" shows the
     * optional one, and any other value or a failed response shows nothing.
     */
    private void checkAppUpdate() {
        UserRequest request = new UserRequest();
        request.setNamespace("hd");
        request.setType("getAppUpdateInfo");
        remote.query(request, UpdateResponse.class, new ResponseCallback<UpdateResponse>() {
            @Override
            public void onResponse(UpdateResponse data) {
                Log.e("4444update", "what th4 fuck       2" + data.getCode() + data.getMsg() + data.getData().getApp_url() + data.getData().getApp_version() + data.getData().getIs_force());
                if (UpdateResponse.isSuccess(data)) {
                    updateBean = data.getData();
                    Log.e("4444update", updateBean.getIs_force() + updateBean.getApp_url());
                    if ("1".equals(updateBean.getIs_force())) {
                        showForceUpdateDialog();
                    } else if ("0".equals(updateBean.getIs_force())) {
                        showOptionalUpdateDialog();
                    }
                }
            }
        });

    }


    /**
     * Logs in with the cached user id prefixed by "HX" and the cached chat password, and returns
     * early if either is null.
     */
    private void loginChatServer() {
        if (LoginCache.getUid() == null || LoginCache.getLogin().getHx_password() == null) {
            return;
        }
        EMClient.getInstance().login("HX" + LoginCache.getUid(), LoginCache.getLogin().getHx_password(), new EMCallBack() {
            @Override
            public void onSuccess() {
                // Loading groups and conversations right after login makes the local chat data
                // available to the rest of the app.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LoginCache.saveValue("hxlogin", "true");
                KJLoger.d("环信", "===================登录聊天服务器成功！" + LoginCache.getValue("hxlogin"));
            }


            @Override
            public void onError(int i, String s) {
                // A failed login only gets logged and leaves the flag unset, so the next
                // initWidget tries again.
                KJLoger.d("环信", "==================登录聊天服务器失败！");
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }

    /**
     * The list order (farms, homepage, sports, discover, user) gives indexes 0 to 4, which onClick
     * and selectTab also use.
     */
    private void initTabs() {
        //默认被选中的tab
        sports.setSelected(true);
        views = new ArrayList<>();
        views.add(farms);
        views.add(homepage);
        views.add(sports);
        views.add(discover);
        views.add(user);


    }


    /**
     * Builds all five fragments and puts them in the same 0 to 4 order as the tab views.
     */
    private void initFragments() {
        //fragment对象
        farmsFragment = new FarmsFragment();
        homepageFragment = new MallFragment();
        sportsFragment = new SportsFragment();
        discoverFragment = new DiscoverFragment();
        userFragment = new UserFragment();
        fragments = new ArrayList<>();
        fragments.add(farmsFragment);
        fragments.add(homepageFragment);
        fragments.add(sportsFragment);
        fragments.add(discoverFragment);
        fragments.add(userFragment);

        // Only sports and farms are added here, with farms hidden; the other three are added the
        // first time selectTab opens them.
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, sportsFragment).add(R.id.main_content, farmsFragment).hide(farmsFragment).show(sportsFragment).commit();
    }

    /**
     * A view id not in the switch leaves currentIndex unchanged, and selectTab then returns at
     * once because it equals oldIndex.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.farms:
                currentIndex = 0;
                break;
            case R.id.homepage:
                currentIndex = 1;
                break;
            case R.id.sports:
                currentIndex = 2;
                break;
            case R.id.discover:
                currentIndex = 3;
                break;
            case R.id.user:
                currentIndex = 4;
                break;
        }
        selectTab(currentIndex);
    }

    /**
     * Example: going from sports (2) to user (4) unselects views[2], selects views[4], hides every
     * fragment, adds userFragment if it is not yet added, shows it, commits, and stores 4 in
     * oldIndex. Picking the current tab does nothing.
     */
    private void selectTab(int index) {
        if (index == oldIndex)
            return;
        views.get(oldIndex).setSelected(false);
        views.get(index).setSelected(true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //隐藏所有的fragment
        hideAllFragments(transaction);
        //切换到对应的fragment
        //判断之前是否被添加，如果没有添加，则让他进行添加
        if (!fragments.get(index).isAdded()) {
            transaction.add(R.id.main_content, fragments.get(index));
        }
        transaction.show(fragments.get(index));
        transaction.commit();
        oldIndex = index;
    }

    /**
     * 隐藏所有的fragment
     *
     * @param transaction
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (farmsFragment != null) {
            transaction.hide(farmsFragment);
        }
        if (homepageFragment != null) {
            transaction.hide(homepageFragment);
        }
        if (sportsFragment != null) {
            transaction.hide(sportsFragment);
        }
        if (discoverFragment != null) {
            transaction.hide(discoverFragment);
        }
        if (userFragment != null) {
            transaction.hide(userFragment);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops any further scheduled runs. Nulling the fields keeps a later check from
        // treating them as still active.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Every back press is consumed. On the mall (1) and discover (3) tabs it first steps back
     * through the web view's history. When that history is empty it shows the title bar again and
     * falls through to the exit check.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentIndex == 1) {
                if (homepageFragment.mall_web.webView.canGoBack()) {
                    homepageFragment.mall_web.webView.goBack();
                    return true;
                }
                title_relayout.setVisibility(View.VISIBLE);
            }
            if (currentIndex == 3) {
                if (discoverFragment.find_web.webView.canGoBack()) {
                    discoverFragment.find_web.webView.goBack();
                    return true;
                }
                title_relayout.setVisibility(View.VISIBLE);
            }
            // Example: a press at t=10000 ms shows the toast and stores 10000. A press at 12500
            // (2500 ms later, not over 3000) finishes and ends the process. A press at 14000 (4000
            // ms later) shows the toast again instead.
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                activity.showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //定义一个计步器，每60秒上传一次步数的记录
    //计时器
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = handler.obtainMessage();
            handler.sendMessage(message);
        }

    };
    /**
     * Created while the activity is being built on the main thread, so its messages are handled
     * there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KJLoger.d("计步时间", "==========上传步数============");
            if (sportsFragment != null && sportsFragment.walkingFragment != null) {
                // Records are uploaded only when today's step count has gone past the starting
                // count; otherwise the tick does nothing.
                if (sportsFragment.walkingFragment.todaystep > sportsFragment.walkingFragment.startstep) {
                    sportsFragment.walkingFragment.recordSportRecords();
                }
            }

        }
    };

    /**
     * Runs on every resume, not only the first. Once the cached uid is gone, the next resume opens
     * the login chooser and closes this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //没有登录先去登录
        if (LoginCache.getUid() == null) {
            activity.showActivity(LoginChooseActivity.class);
            finish();
        }
    }

    /**
     * 强制升级
     */
    private void showForceUpdateDialog() {
        // Not cancelable, so back and outside taps cannot dismiss it. The user can only update or
        // pick the negative button, which ends the process.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("有新版本，更新继续使用");
        //点击确认，立即下载apk的更新包
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadAndInstallApk();
            }

        });
        builder.setNegativeButton("取消，需要再更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        }).show();

    }

    /**
     * 下载apk并安装更新
     */
    private void downloadAndInstallApk() {
        //进度条
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMax(100);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
        //下载时屏蔽返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Toast.makeText(MainActivity.this, "本次更新十分重要，请耐心等待", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });

        //广播注册
        broadcastReceiver = new ProgressReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("rdys");
        registerReceiver(broadcastReceiver, filter);

        //apk的完整路径
        filePath = getExternalCacheDir().getAbsolutePath() + File.separator + "handi.apk";

        //下载apk的方法
        new Thread() {
            @Override
            public void run() {
                super.run();
                // One intent is reused for every broadcast, and its progress extra is overwritten
                // before each send.
                Intent intent = new Intent("rdys");
                try {
                    //获取URL链接
                    URL url = new URL(updateBean.getApp_url());
                    //创建文件
                    File file = new File(filePath);
                    //开启数据流，用于写入文件中
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    //开启网络连接
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    //开启数据输入流
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                    int len = 0;
                    long upDateApkTotal = 0;
                    byte[] buff = new byte[1024];
                    //获取文件长度
                    long totalLength = connection.getContentLength();
                    while ((len = bufferedInputStream.read(buff)) != -1) {
                        bufferedOutputStream.write(buff, 0, len);
                        bufferedOutputStream.flush();
                        upDateApkTotal = upDateApkTotal + len;
                        // Example: totalLength 2,000,000 bytes; after 500 full 1024-byte reads,
                        // upDateApkTotal is 512,000, so ps = 51,200,000 / 2,000,000 = 25.
                        int ps = (int) ((upDateApkTotal * 100) / totalLength);
                        dialog.setProgress(ps);
                        intent.putExtra("progress", ps);
                        sendBroadcast(intent);
                    }
                    // Without a content length the percentage never reaches 100: report the end
                    // here, so the dialog still closes.
                    if (totalLength <= 0) {
                        intent.putExtra("progress", 100);
                        sendBroadcast(intent);
                    }
                    //关闭输入输出流和断开连接
                    bufferedInputStream.close();
                    bufferedOutputStream.close();
                    connection.disconnect();

                    //校验安装包的包名和签名与当前应用一致
                    if (!isSameAppAndSigner(filePath)) {
                        new File(filePath).delete();
                        return;
                    }

                    //跳转安装界面
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    // The install intent asks the system package installer to open the file as an
                    // APK.
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                    MainActivity.this.startActivity(installIntent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (IOException e) {
                    e.printStackTrace();
                    // Closes the progress, which blocks back, and tells the user.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            unregisterReceiver(broadcastReceiver);
                            Toast.makeText(MainActivity.this, "更新下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * Returns true only if the archive can be parsed, has signatures, has this app's package name,
     * and its signature array equals the installed app's in length, order and content. A missing
     * installed package gives false.
     */
    private boolean isSameAppAndSigner(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 更新进度广播
     */
    class ProgressReceiver extends BroadcastReceiver {
        /**
         * Broadcasts from registerReceiver without a handler arrive on the main thread. A progress
         * of exactly 100 dismisses the dialog and unregisters; a missing extra counts as 0.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            if (100 == progress) {
                dialog.dismiss();
                unregisterReceiver(broadcastReceiver);
            }
            dialog.setProgress(progress);
        }

    }

    /**
     * 可以更新
     */
    private void showOptionalUpdateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("有新版本，建议更新");
        //点击确认，立即下载apk的更新包
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadAndInstallApk();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(activity, "更新后更好用哦", Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    /**
     * Called through the listener that initWidget registers with MyReceiver; each gift message
     * makes the sports fragment reload its gift data.
     */
    @Override
    public void onGiftMessage(int code, String message) {
        KJLoger.d("礼物消息", "=============有礼物了Mainactivity===" + "" + message);
        sportsFragment.getMyGift();
    }
}
