package com.prirator.android.components.mt.sdk.android.service;

/**
 * Intent Action
 */
public interface IntentAction {

    /** on boot */
    public static final String ANDROID_SYSTEM_BOOT = "android.intent.action.BOOT_COMPLETED";

    /** connectivity change */
    public static final String ANDROID_NET_CONN_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    /** timer tick */
    public static final String ANDROID_TIMER_TICK = "android.intent.action.TIME_TICK";

    /** maybe connectivity */
    public static final String ANDROID_NET_MAYBE_CONN_CONNECTIVITY = "android.net.maybe.connectivity";

    /**
     * MT - Service
     */
    public static final String MT_SERVICE_CORE_BOOT = "mt.service.core.boot";

}
