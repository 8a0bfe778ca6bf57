/*
 * Receives callbacks from the Xiaomi push SDK. When a notification arrives, its "c" extra is
 * passed to CommonPushReceiverUtils.dealPushContent, and a click on a notification opens the
 * launch activity of a fixed package. Command results are matched by command name and logged with
 * their arguments only when the result code is 0. A successful alias set resumes push and a
 * successful alias unset pauses it, so delivery follows whether an alias is bound.
 */
package com.prirator.android.mt.parent.function.push;

import android.content.Context;
import android.content.Intent;

import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.util.GeneralUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class XiaomiPushReceiver extends PushMessageReceiver {
    private L l = new L(XiaomiPushReceiver.class.getSimpleName());
    /**
     * The package whose launch intent is opened on a notification click; it is a fixed string and
     * is not taken from the context.
     */
    private String packageName = "com.prirator.android.mt.parent.goldapple";
    /**
     * 用户点击通知后的回调
     *
     * @param context
     * @param miPushMessage
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, so the click is then ignored.
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if(launchIntent != null) {
            context.startActivity(launchIntent);
        }
    }

    /**
     * 通知消息到达应用
     *
     * @param context
     * @param miPushMessage
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        try {
            // Only the "c" entry of the extras is forwarded, and the handler receives null when
            // that entry is absent. Exceptions from this step are caught and printed.
            Map<String, String> extra = miPushMessage.getExtra();
            if (extra != null) {
                String content = extra.get("c");
                new CommonPushReceiverUtils().dealPushContent(context, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The first and second command arguments are null when the list is missing or too short.
        // For example, a one-element list gives cmdArg1 as that element and cmdArg2 as null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // In every branch only result code 0 is acted on, and any other code is passed over
            // silently.
            if (miPushCommandMessage.getResultCode() == 0L) {
                String mRegId = cmdArg1;
                l.i("onCommandResult:MiPushClient.COMMAND_REGISTER:" + mRegId);
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                String mAlias = cmdArg1;
                l.i("onCommandResult:MiPushClient.COMMAND_SET_ALIAS:" + mAlias);
                // Push is resumed only when the alias returned with the command is non-empty.
                if (GeneralUtils.isNotNullOrEmpty(mAlias)) {
                    MiPushClient.resumePush(context, null);// 恢复push功能
                }
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                String mAlias = cmdArg1;
                l.i("onCommandResult:MiPushClient.COMMAND_UNSET_ALIAS:" + mAlias);
                // Unsetting an alias pauses push whatever the alias value is, which mirrors the
                // resume on alias set.
                MiPushClient.pausePush(context, null);// 暂停push功能
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                String mTopic = cmdArg1;
                l.i("onCommandResult:MiPushClient.COMMAND_SUBSCRIBE_TOPIC:" + mTopic);
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                String mTopic = cmdArg1;
                l.i("onCommandResult:MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC:" + mTopic);
            }
        } else if ("accept-time".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                // The start and end of the accept-time window come from the first two arguments,
                // and either may be null if the arguments are missing.
                String mStartTime = cmdArg1;
                String mEndTime = cmdArg2;
                l.i("onCommandResult:MiPushClient.COMMAND_SET_ACCEPT_TIME:mStartTime" + mStartTime + "\n mEndTime:" + mEndTime);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Adds nothing beyond the base-class handling of the register result.
        super.onReceiveRegisterResult(context, miPushCommandMessage);
    }
}
