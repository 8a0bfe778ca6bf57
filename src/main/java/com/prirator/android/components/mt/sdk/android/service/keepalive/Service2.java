/*
 * Empty service whose onBind returns null, so it can be started but not bound.
 */
package com.prirator.android.components.mt.sdk.android.service.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保活服务（空实现，与 MTCoreService 在不同进程互相守护）.
 */
public class Service2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
