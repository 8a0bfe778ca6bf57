/*
 * Broadcast receiver whose onReceive does nothing, so any broadcast delivered to it is accepted
 * and ignored.
 */
package com.prirator.android.components.mt.sdk.android.service.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 保活广播接收器（空实现）.
 */
public class Receiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
    }

}
