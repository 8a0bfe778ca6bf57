package com.prirator.android.mt.parent.util;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 页面工具: 防重复点击, flyme/MIUI状态栏亮色模式
 */
public class ActivityUtil {

    private static final int FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * 两次点击间隔小于500ms视为重复点击
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * flyme状态栏图标深色(亮色模式), 非flyme系统返回false
     */
    public static boolean flymeSetStatusBarLightMode(Window window, boolean dark, int colorRes) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * MIUI状态栏图标深色(亮色模式), 非MIUI系统返回false
     */
    public static boolean mIUISetStatusBarLightMode(Window window, boolean dark, int colorRes) {
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlag = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            extraFlag.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
