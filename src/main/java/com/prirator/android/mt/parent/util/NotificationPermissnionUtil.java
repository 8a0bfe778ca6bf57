/*
 * Reports whether the system lets this app post notifications. Any exception from
 * NotificationManagerCompat becomes null instead of propagating, so callers must handle three
 * results: true, false and null.
 */
package com.prirator.android.mt.parent.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * 系统通知权限
 */
public class NotificationPermissnionUtil {

    /**
     * @return 通知是否开启, 无法判断时返回null
     */
    public static Boolean isNotificationEnabled(Context context) {
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            return null;
        }
    }
}
