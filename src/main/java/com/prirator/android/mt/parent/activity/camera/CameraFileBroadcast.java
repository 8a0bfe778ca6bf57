package com.prirator.android.mt.parent.activity.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 接收拍照完成的广播（action: com.prirator.android.mt.parent.goldapple.camera_action，extra: camera_path），
 * 交给注册者处理
 */
public class CameraFileBroadcast extends BroadcastReceiver {

    /**
     * Required: onReceive calls it with no null check.
     */
    private final BroadcastCallback callback;

    public CameraFileBroadcast(BroadcastCallback callback) {
        this.callback = callback;
    }

    /**
     * 注册到 context：API 33 起只收本应用（含 :camera 进程）发出的广播，更早的系统没有此标志
     */
    public void register(Context context, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The raw intent is passed on; reading camera_path and checking the action is left to the
        // callback.
        callback.onReceive(intent);
    }
}
