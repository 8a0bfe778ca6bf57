/*
 * Routes one broadcast by its extras: a command result goes to the command callbacks, otherwise a
 * message goes to the clicked or arrived callback.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi MiPush SDK (not served by any registry): the app's receiver of command results
 * and messages, delivered by MiPushClient as broadcasts (action com.xiaomi.mipush.RECEIVE_MESSAGE).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_COMMAND = "mipush_command";
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String EXTRA_CLICKED = "mipush_clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (command != null) {
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (message != null && intent.getBooleanExtra(EXTRA_CLICKED, false)) {
            onNotificationMessageClicked(context, message);
        } else if (message != null) {
            onNotificationMessageArrived(context, message);
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
