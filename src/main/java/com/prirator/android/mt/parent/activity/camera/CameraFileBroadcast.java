package com.prirator.android.mt.parent.activity.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收拍照完成的广播（action: com.prirator.android.mt.parent.goldapple.camera_action，extra: camera_path），
 * 交给注册者处理
 */
public class CameraFileBroadcast extends BroadcastReceiver {

    private final BroadcastCallback callback;

    public CameraFileBroadcast(BroadcastCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onReceive(intent);
    }
}
