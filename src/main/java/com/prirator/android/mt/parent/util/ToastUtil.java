/*
 * Shows short toasts for warning or failure messages and for success messages. Both kinds
 * currently call Toast.makeText with LENGTH_SHORT in the same way. The resource-id overloads
 * resolve the string through context.getString and then use the String overloads.
 */
package com.prirator.android.mt.parent.util;

import android.content.Context;
import android.widget.Toast;

import com.prirator.android.mt.parent.R;

/**
 * 提示信息
 */
public class ToastUtil {

    /**
     * 警告/失败提示
     */
    public static void showFocusToast(Context context, int resId) {
        showFocusToast(context, context.getString(resId));
    }

    public static void showFocusToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 成功提示
     */
    public static void showOkToast(Context context, int resId) {
        showOkToast(context, context.getString(resId));
    }

    public static void showOkToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showCleanCacheSuccessToast(Context context) {
        showOkToast(context, R.string.clean_cache_success);
    }

    /**
     * 页面即将关闭时使用应用上下文提示
     */
    public static void showFocusToastWithoutActivity(Context context, String msg) {
        // The application context does not depend on an activity's lifetime, so the toast can
        // still be shown while the calling page is finishing.
        showFocusToast(context.getApplicationContext(), msg);
    }

    public static void showOkToastWithoutActivity(Context context, int resId) {
        showOkToast(context.getApplicationContext(), resId);
    }
}
