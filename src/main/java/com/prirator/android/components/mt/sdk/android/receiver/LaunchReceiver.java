/*
 * Single shared broadcast receiver that, on any broadcast matching its filter, starts the core
 * service when MTCoreService reports it is not running. Callers register getInstance() together
 * with getFilters(); the private constructor keeps one instance for every registration.
 */
package com.prirator.android.components.mt.sdk.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prirator.android.components.mt.sdk.android.service.IntentAction;
import com.prirator.android.components.mt.sdk.android.service.MTCoreService;

/**
 * Starts the core service on boot completed or timer tick if it is not running.
 */
public class LaunchReceiver extends BroadcastReceiver {

    /** instance */
    private final static LaunchReceiver instance = new LaunchReceiver();

    /** Filters */
    private static final IntentFilter FILTERS = new IntentFilter();
    static {
        // Both actions share one filter, so either broadcast triggers the same running check.
        FILTERS.addAction(IntentAction.ANDROID_SYSTEM_BOOT);
        FILTERS.addAction(IntentAction.ANDROID_TIMER_TICK);
    }

    /**
     * Private constructor.
     */
    private LaunchReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        if (!MTCoreService.isRunning()) {
            Intent cleanLogoutIntent = new Intent(IntentAction.MT_SERVICE_CORE_BOOT);
            // Restricting the intent to this app's own package means only this app's service
            // receives the boot action.
            cleanLogoutIntent.setPackage(context.getPackageName());
            context.startService(cleanLogoutIntent);
        }
    }

    /**
     * Return the singleton instance.
     * 
     * @return
     */
    public static synchronized LaunchReceiver getInstance() {
        return instance;
    }

    /**
     * Return Filters
     * 
     * @return
     */
    public static IntentFilter getFilters() {
        return FILTERS;
    }

}
