/*
 * Receives callbacks from the Meizu push SDK; most of them only log. Two do real work: when
 * registration reports a non-empty push id, push is resumed through MeizuConfig for the user id
 * obtained from CommonPushReceiverUtils, and when a notification arrives, the "c" field of its
 * JSON payload is handed to CommonPushReceiverUtils.dealPushContent. Whenever the SDK asks for the
 * notification builder to be updated, the status bar icon is set to the app's drawable.
 */
package com.prirator.android.mt.parent.function.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import org.apache.commons.lang.StringUtils;

public class MeizuPushMsgReceiver extends MzPushMessageReceiver {
    private L l = new L(MeizuPushMsgReceiver.class.getSimpleName());

    @Override
    public void onRegister(Context context, String pushid) {
        l.d("onRegister");
    }

    @Override
    public void onMessage(Context context, String message) {
        l.i("onMessage" + message);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // Does no handling of its own and leaves this intent entirely to the base class.
        super.onMessage(context, intent);
    }

    @Override
    public void onUnRegister(Context context, boolean b) {
        l.d("onUnRegister");
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        l.d("onUpdateNotificationBuilder");
        // Sets the small icon shown in the status bar for pushed notifications; it is the only
        // customisation applied to the builder.
        pushNotificationBuilder.setmStatusbarIcon(R.drawable.bar_icon_new_5);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        l.d("onPushStatus");
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        l.d("onRegisterStatus " + registerStatus);
        // Push is resumed only for a non-null status that carries a non-empty push id, so a status
        // without an id leaves push as it was.
        if(registerStatus != null && StringUtils.isNotEmpty(registerStatus.getPushId())) {
            MeizuConfig.resumePush(context, new CommonPushReceiverUtils().getUserId(context));
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        l.d("onUnRegisterStatus " + unRegisterStatus);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        l.d("onSubTagsStatus " + subTagsStatus);
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        l.d("onSubAliasStatus " + subAliasStatus);
    }

    @Override
    public void onNotificationArrived(Context context, String s, String s2, String s3) {
        // 魅族通知到达的通知
        Log.i("MeizuPushMsgReceiver", "Meizu intent push ,s2: " + s3);
        // Both a payload that is not valid JSON and an exception from the content handler are
        // caught and printed, so neither escapes this callback.
        try {
            // Only the fourth argument is parsed, and a null or empty value forwards nothing. For
            // example, {"c":"abc"} forwards "abc", while a payload without a "c" key forwards
            // null.
            if(GeneralUtils.isNotNullOrEmpty(s3)) {
                JSONObject data = JSONObject.parseObject(s3);
                String content = data.getString("c");
                Log.i("MeizuPushMsgReceiver", "Meizu intent push ,content: " + content);
                new CommonPushReceiverUtils().dealPushContent(context, content);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
