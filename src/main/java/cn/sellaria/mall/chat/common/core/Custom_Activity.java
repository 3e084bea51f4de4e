/*
 * Base activity that locks portrait mode, sets translucent window flags, swaps plain layout tags
 * for auto-scaling layouts and runs a runtime permission check. Each onResume asks for the
 * permissions from getRequiredPermissions that are still missing. The system answers in
 * onRequestPermissionsResult, which calls onPermissionGranted. On a refusal it instead shows a
 * toast, calls onPermissionDenied, opens a dialog leading to the app settings and switches off
 * further automatic checks. permissonFail is shared between allGranted and the result handler to
 * name the first refused permission.
 */
package cn.sellaria.mall.chat.common.core;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.yang.mall.core.custom.CustomActivity;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class Custom_Activity extends CustomActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * onRequestPermissionsResult acts on a result only when it carries this code; results with
     * other codes only go to the superclass.
     */
    private static final int REQUEST_CODE_PERMISSON = 2020; //检查权限使用的请求码
    /**
     * Set by allGranted to the index of the first refused result, then used to pick the matching
     * name from the permissions array.
     */
    private int permissonFail = -1; //获取权限失败的索引
    /**
     * Only ever set to false here, after a refusal, so once the user refuses, later onResume calls
     * stop requesting for the life of this instance.
     */
    private boolean isNeedCheckPermission = true;  //被拒绝后是否需要再次检测用户权限


    /**
     * 检查指定的权限,返回一个还没有被授予的权限列表
     * 包括用户拒绝时使用“不再询问”选项的权限，
     * 这样后续流程应该可以朝着在所有响应权限请求中具有一个共同路径的方向发展
     *
     * @param permissions 将要检测的权限列表
     * @return 没有被授予的权限列表
     */
    private List<String> findUngrantedPermissions(String[] permissions) {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is listed when it is not granted, or when the system says a rationale
            // should be shown for it; for an all-granted input without that flag the list comes
            // back empty.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                permissionsToRequest.add(permission);
            }
        }
        return permissionsToRequest;
    }


    /**
     * 打开应用设置界面
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI makes the settings screen open on this app's own details page.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * 显示权限获取失败对应的提示信息，用以提醒设置权限的必要性
     */
    private void showPermissionFailToast(String permisson) {
        // Only four permissions have a message; any other permission name matches no case and
        // shows nothing.
        switch (permisson) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                activity.showToast("GPS定位权限获取失败，否则可能引起定位失败");
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                activity.showToast("网络定位权限获取失败，否则可能引起定位失败");
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                activity.showToast("读写SD卡权限获取失败，可能引起定位失败");
                break;
            case Manifest.permission.READ_PHONE_STATE:
                activity.showToast("读取手机当前的状态权限获取失败，可能引起定位失败");
                break;
        }
    }

    /**
     * 校验权限授予结果列表是否全部通过
     *
     * @return 当列表存在不为PackageManager.PERMISSION_GRANTED的权限时，则认为授权失败，否则认为授权成功
     */
    private boolean allGranted(int[] grantResults) {
        boolean allGranted = true;
        // Reset before the loop so the index counts from zero for each result array. Example:
        // results GRANTED, DENIED, GRANTED raise it to 0 then 1 and stop at 1. An empty array
        // leaves it at -1 and counts as all granted.
        permissonFail = -1;
        for (int grantResult : grantResults) {
            permissonFail++;
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    /**
     * 请求系统权限控制
     */
    protected void requestMissingPermissions() {
        // Runtime permissions are only requested on API 23 and above; on older versions nothing is
        // asked and neither result hook is reached from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = findUngrantedPermissions(getRequiredPermissions());
            // When nothing is missing no request is made, so onPermissionGranted is not called
            // either; subclasses cannot rely on it firing on every resume.
            if (permissions != null && permissions.size() > 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSON);
            }
        }
    }

    /**
     * 获取必须的运行权限列表
     *
     * @return 必须的运行权限列表
     */
    protected abstract String[] getRequiredPermissions();


    /**
     * 显示缺少运行权限的弹框提示(可参考此方法正确引导用户进行权限授权的设置)
     */
    protected void showPermissionDialog() {
        new AlertDialog.Builder(this).setTitle("提示信息")
                .setMessage("当前应用缺少" + getNecessityLabel() + "权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing to go to the settings closes the activity.
                        finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                }).show();
    }

    /**
     * 获取当前权限的必要性标签
     */
    protected String getNecessityLabel() {
        return "必要";
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced, the window pans instead of resizing for the soft keyboard, and the
        // status bar and pixel format are set translucent.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Layout inflation calls this for each tag. Only the bare names FrameLayout, LinearLayout
        // and RelativeLayout are swapped for their auto-scaling versions. Any other name,
        // including a fully qualified one, falls through to the default.
        View view = null;
        if (name.equals("FrameLayout"))
            view = new AutoFrameLayout(context, attrs);
        if (name.equals("LinearLayout"))
            view = new AutoLinearLayout(context, attrs);
        if (name.equals("RelativeLayout"))
            view = new AutoRelativeLayout(context, attrs);
        if (view == null)
            view = super.onCreateView(name, context, attrs);
        return view;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after every resume, including a return from the settings screen, until a refusal
        // clears the flag.
        if (isNeedCheckPermission) {
            requestMissingPermissions();
        }
    }

    /**
     * 权限获取成功时的执行动作
     */
    protected abstract void onPermissionGranted();

    /**
     * 权限获取失败时的执行动作
     */
    protected abstract void onPermissionDenied();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for a fragment's own request go on to that fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a refusal the steps run in this order: toast naming the first refused permission, the
        // subclass hook, the settings dialog, and finally the flag that stops re-requesting on the
        // next onResume.
        if (requestCode == REQUEST_CODE_PERMISSON) {
            if (!allGranted(grantResults)) {
                // permissonFail must be read right after allGranted, which is what sets it.
                showPermissionFailToast(permissions[permissonFail]);
                onPermissionDenied();
                showPermissionDialog();
                isNeedCheckPermission = false;
            } else onPermissionGranted();
        }
    }
}
