/*
 * Keeps state in local preferences and answers every call with a broadcast to the app itself.
 * appId and appKey are ignored here, while the real SDK sends them to Meizu's push service.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Meizu push SDK (not served by any registry). Keeps the client's state (push id, alias, switch) in the app's
 * preferences "mzpush" and reports each result to the app's MzPushMessageReceiver by a broadcast, as the SDK does.
 */
public class PushManager {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mzpush", Context.MODE_PRIVATE);
    }

    public static String getPushId(Context context) {
        return prefs(context).getString("pushId", null);
    }

    public static void register(Context context, String appId, String appKey) {
        String pushId = getPushId(context);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString();
            prefs(context).edit().putString("pushId", pushId).commit();
        }
        send(context, new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK).putExtra("pushId", pushId));
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        prefs(context).edit().putString("alias", alias).commit();
        send(context, new Intent(MzPushMessageReceiver.ACTION_MESSAGE).putExtra("type", "alias").putExtra("alias", alias));
    }

    public static void unSubScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        prefs(context).edit().remove("alias").commit();
        send(context, new Intent(MzPushMessageReceiver.ACTION_MESSAGE).putExtra("type", "alias").putExtra("alias", (String) null));
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, boolean pushOn) {
        prefs(context).edit().putBoolean("pushOn", pushOn).commit();
        send(context, new Intent(MzPushMessageReceiver.ACTION_MESSAGE).putExtra("type", "switch").putExtra("pushOn", pushOn));
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
