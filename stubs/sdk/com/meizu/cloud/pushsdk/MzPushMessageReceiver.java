package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Stand-in for the Meizu push SDK (not served by any registry): the app's receiver. PushManager reports registration, alias and switch results as broadcasts
 * (actions ACTION_REGISTER_FEEDBACK / ACTION_MESSAGE, extra "type"); messages and notifications come the same way.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    public static final String ACTION_UNREGISTER_FEEDBACK = "com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if (ACTION_REGISTER_FEEDBACK.equals(intent.getAction())) {
            String pushId = intent.getStringExtra("pushId");
            onRegister(context, pushId);
            onRegisterStatus(context, new RegisterStatus(pushId));
        } else if (ACTION_UNREGISTER_FEEDBACK.equals(intent.getAction())) {
            onUnRegister(context, true);
            onUnRegisterStatus(context, new UnRegisterStatus(true));
        } else if ("alias".equals(type)) {
            onSubAliasStatus(context, new SubAliasStatus(intent.getStringExtra("alias")));
        } else if ("tags".equals(type)) {
            onSubTagsStatus(context, new SubTagsStatus(intent.getStringExtra("tags")));
        } else if ("switch".equals(type)) {
            onPushStatus(context, new PushSwitchStatus(intent.getBooleanExtra("pushOn", false)));
        } else if ("notification".equals(type)) {
            onUpdateNotificationBuilder(new PushNotificationBuilder());
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("content"), intent.getStringExtra("selfDefineContentString"));
        } else {
            onMessage(context, intent);
        }
    }

    public void onMessage(Context context, Intent intent) {
        onMessage(context, intent.getStringExtra("message"));
    }

    public void onMessage(Context context, String message) {
    }

    public void onRegister(Context context, String pushId) {
    }

    public void onUnRegister(Context context, boolean success) {
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }

    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
    }
}
