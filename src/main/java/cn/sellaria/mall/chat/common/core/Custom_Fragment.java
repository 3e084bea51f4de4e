/*
 * Fragment base that asks for runtime permissions on each onResume through the fragment's own
 * requestPermissions, until one is refused. Results arrive in onRequestPermissionsResult, which
 * calls onPermissionGranted. On a refusal it calls onPermissionDenied followed by a dialog
 * offering the app settings, and stops automatic re-checks. onCreate casts the host into the
 * activity field, and setUserVisibleHint keeps isVisibleToUser in step with the visible hint.
 */
package cn.sellaria.mall.chat.common.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.yang.mall.core.custom.CustomFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment counterpart of Custom_Activity with the same request flow, asked by the fragment itself.
 */
public abstract class Custom_Fragment extends CustomFragment {
    private static final int REQUEST_CODE_PERMISSON = 2020; //检查权限使用的请求码
    /**
     * Only set to false after a refusal; nothing here turns it back on, so later resumes of this
     * fragment stop requesting.
     */
    private boolean isNeedCheckPermission = true;  //被拒绝后是否需要再次检测用户权限
    /**
     * Set in onCreate by casting the host, so this fragment must live in a Custom_Activity
     * subclass or onCreate throws ClassCastException.
     */
    protected Custom_Activity activity;
    protected boolean isVisibleToUser;//UI是否可见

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
            // Same rule as the activity version: a permission is listed if it is not granted or if
            // a rationale should be shown for it; getActivity() must be attached here.
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                permissionsToRequest.add(permission);
            }
        }
        return permissionsToRequest;
    }

    /**
     * 校验权限授予结果列表是否全部通过
     *
     * @return 当列表存在不为PackageManager.PERMISSION_GRANTED的权限时，则认为授权失败，否则认为授权成功
     */
    private boolean allGranted(int[] grantResults) {
        // An empty results array (an interrupted request) is not passed here.
        for (int grantResult : grantResults) {
            // Stops at the first refused result; unlike the activity version it records no index,
            // so no per-permission toast is shown.
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开应用设置界面
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * 请求系统权限控制
     */
    protected void requestMissingPermissions() {
        // Below API 23 nothing is requested and neither result hook runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = findUngrantedPermissions(getRequiredPermissions());
            if (permissions != null && permissions.size() > 0) {
                // Asked through the fragment, so the host activity hands the result back to this
                // fragment's onRequestPermissionsResult with request code 2020.
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSON);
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
        new AlertDialog.Builder(getActivity()).setTitle("提示信息")
                .setMessage("当前应用缺少" + getNecessityLabel() + "权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancelling only dismisses the dialog; unlike the activity version the host
                    // is not finished.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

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

    /**
     * 权限获取成功时的执行动作
     */
    protected abstract void onPermissionGranted();

    /**
     * 权限获取失败时的执行动作
     */
    protected abstract void onPermissionDenied();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (Custom_Activity) getActivity();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with another code, or with an empty results array, are ignored, so neither hook
        // runs for them.
        if (requestCode == REQUEST_CODE_PERMISSON && grantResults.length > 0) {
            if (!allGranted(grantResults)) {
                onPermissionDenied();
                showPermissionDialog();
                isNeedCheckPermission = false;
            } else onPermissionGranted();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedCheckPermission) {
            requestMissingPermissions();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept in the protected field for subclasses; it changes only through this setter.
        this.isVisibleToUser = isVisibleToUser;
    }
}
