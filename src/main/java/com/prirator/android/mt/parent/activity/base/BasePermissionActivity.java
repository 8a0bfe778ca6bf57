/*
 * Adds runtime permission helpers and soft keyboard detection to BaseActivity. Permission requests
 * go through ActivityCompat, and the system's answer is forwarded from onRequestPermissionsResult
 * to the PermissionListener method requestPermissionsResult. controlKeyboardLayout watches global
 * layout changes and measures how much of the window the visible frame leaves uncovered. From that
 * it tracks the keyboard height and the unusable bottom area, calling onKeyBoardShow and
 * onKeyBoardHide only when the state changes.
 */
package com.prirator.android.mt.parent.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prirator.android.mt.parent.util.DensityUtil;

/**
 * 需要运行时权限的页面基类, 权限结果回调到requestPermissionsResult; 另可监听软键盘显示与隐藏
 */
public abstract class BasePermissionActivity<T> extends BaseActivity<T> implements PermissionListener {

    private int mKeyboardHeight;
    private int mNotUsableHeight;
    private boolean mKeyboardShowing;

    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 已有权限时直接回调hasPermission()
     */
    public void reqPermission(String permission, int requestCode) {
        // When the permission is missing, the answer arrives later through
        // requestPermissionsResult, not through hasPermission.
        if (lacksPermission(permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            hasPermission();
        }
    }

    /**
     * 结果的顺序与permissions一致
     */
    public void reqPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * 打开本应用的系统设置页
     */
    public void jumpToPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * 权限被拒绝后的说明
     */
    public abstract void showPermissionRationale(String permission, int code);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 监听root的可见高度, 变化超过100dp视为软键盘显示或隐藏
     */
    public void controlKeyboardLayout(final View root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int invisibleHeight = root.getRootView().getHeight() - rect.bottom;
                // Example at a density where 100dp is 300px, on a 1920px root: a visible bottom of
                // 1800 leaves 120px, which is stored as the unusable height. A visible bottom of
                // 1000 leaves 920px, so the keyboard height is 920 - 120 = 800.
                if (invisibleHeight > DensityUtil.dip2px(BasePermissionActivity.this, 100)) {
                    mKeyboardHeight = invisibleHeight - mNotUsableHeight;
                    // The flag turns repeated layout passes into a single show or hide callback
                    // per change.
                    if (!mKeyboardShowing) {
                        mKeyboardShowing = true;
                        onKeyBoardShow();
                    }
                } else {
                    // Negative values are clamped to 0.
                    mNotUsableHeight = Math.max(invisibleHeight, 0);
                    if (mKeyboardShowing) {
                        mKeyboardShowing = false;
                        onKeyBoardHide();
                    }
                }
            }
        });
    }

    /**
     * 软键盘高度, 未弹出过时为默认高度
     */
    public int getKeyboardHeight() {
        // Falls back to 260dp converted to pixels until a keyboard has been measured.
        return mKeyboardHeight > 0 ? mKeyboardHeight : DensityUtil.dip2px(this, 260);
    }

    /**
     * 底部不可用的高度(虚拟导航栏)
     */
    public int getNotUsableHeight() {
        return mNotUsableHeight;
    }

    public void onKeyBoardShow() {
    }

    public void onKeyBoardHide() {
    }
}
