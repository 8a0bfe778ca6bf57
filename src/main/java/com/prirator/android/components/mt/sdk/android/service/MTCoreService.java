/*
 * Android service that boots the SDK. onCreate loads the configuration, sets up the shared holder,
 * registers a connectivity receiver on the service and a launch receiver on the application
 * context, then marks itself running. Binding returns the shared MessageService binder, and
 * START_STICKY asks the system to recreate the service after it is killed. onDestroy unregisters
 * only the connectivity receiver.
 */
package com.prirator.android.components.mt.sdk.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prirator.android.components.mt.sdk.MTRuntime;
import com.prirator.android.components.mt.sdk.android.ContextHolder;
import com.prirator.android.components.mt.sdk.android.receiver.ConnectivityReceiver;
import com.prirator.android.components.mt.sdk.android.receiver.LaunchReceiver;

/**
 * SDK 核心服务：持有 MessageService 和 MTConnection，注册网络、启动广播，绑定时返回 MessageService.
 */
public class MTCoreService extends Service {

    /**
     * Volatile flag readable from any thread; true between onCreate and onDestroy.
     */
    private static volatile boolean running = false;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before ContextHolder.init so the configuration properties are in place before the
        // connection is created. A missing config asset throws here and aborts service creation.
        MTRuntime.init(this);
        ContextHolder.init(getApplicationContext());
        registerReceiver(ConnectivityReceiver.getInstance(ContextHolder.getConnection()), ConnectivityReceiver.getFilters());
        // 注册在应用上下文：服务停止后仍能由开机、时钟广播把它拉起
        getApplicationContext().registerReceiver(LaunchReceiver.getInstance(), LaunchReceiver.getFilters());
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return ContextHolder.getMessageService();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(ConnectivityReceiver.getInstance(ContextHolder.getConnection()));
        running = false;
        super.onDestroy();
    }
}
