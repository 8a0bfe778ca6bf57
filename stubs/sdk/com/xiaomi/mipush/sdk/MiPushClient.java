package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi MiPush SDK (not served by any registry). Keeps the client's state (registration id,
 * alias, paused, local notification type) in the app's preferences "mipush" and reports each command's result
 * to the app's PushMessageReceiver as the real SDK does, by a broadcast to the app's own package.
 */
public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = prefs(context).getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs(context).edit().putString("regId", regId).putString("appId", appId).commit();
        }
        Logger.log("registerPush " + appId);
        report(context, COMMAND_REGISTER, regId);
    }

    public static void setAlias(Context context, String alias, String category) {
        prefs(context).edit().putString("alias", alias).commit();
        report(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        prefs(context).edit().remove("alias").commit();
        report(context, COMMAND_UNSET_ALIAS, alias);
    }

    public static void pausePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", true).commit();
    }

    public static void resumePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", false).commit();
    }

    public static void clearNotification(Context context) {
        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * @param notifyType 1 声音，2 振动，3 声音和振动
     */
    public static void setLocalNotificationType(Context context, int notifyType) {
        prefs(context).edit().putInt("notifyType", notifyType).commit();
    }

    private static void report(Context context, String command, String argument) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(command, Arrays.asList(argument), 0L));
        context.sendBroadcast(intent);
    }
}
