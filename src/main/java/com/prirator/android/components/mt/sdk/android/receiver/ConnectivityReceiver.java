package com.prirator.android.components.mt.sdk.android.receiver;

import static com.prirator.android.lib.capability.log.LogFormat.format;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.prirator.android.components.mt.sdk.MTRuntime;
import com.prirator.android.components.mt.sdk.MTRuntime.Network;
import com.prirator.android.components.mt.sdk.android.ContextHolder;
import com.prirator.android.components.mt.sdk.android.service.IntentAction;
import com.prirator.android.components.mt.sdk.android.service.MessageService;
import com.prirator.android.components.mt.sdk.core.net.MTConnection;
import com.prirator.android.components.mt.sdk.util.TaskUtil;
import com.prirator.android.lib.capability.log.LogFormat.LogModule;
import com.prirator.android.lib.capability.log.LogFormat.Operation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single receiver that turns connectivity, screen-on and maybe-connectivity broadcasts into a
 * Network value, publishes changes to MTRuntime and notifies the business callback.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private static Logger logger = LoggerFactory.getLogger(ConnectivityReceiver.class);

    /** instance */
    private static ConnectivityReceiver instance;

    /** Filters */
    private static final IntentFilter FILTERS = new IntentFilter();
    static {
        FILTERS.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        FILTERS.addAction(Intent.ACTION_SCREEN_ON);
        FILTERS.addAction(IntentAction.ANDROID_NET_MAYBE_CONN_CONNECTIVITY);
    }

    /** connection */
    private MTConnection connection;

    /** last network state */
    private Network last = null;

    /**
     * Private
     */
    private ConnectivityReceiver(MTConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network value = getNetwork(cm);

        // The guard skips building the log arguments when info logging is off.
        if (logger.isInfoEnabled()) {
            logger.info(format(LogModule.NET, Operation.NET_STAT, "net state changed to {}"), value.name());
        }

        // Runs on every broadcast that finds a network, before the duplicate check, so screen-on
        // or repeated broadcasts still reach the connection when the state is unchanged.
        if (Network.NULL != value) { // 有网络
            connection.onNetWorkActive(); // network active
        }

        // last starts null, so the first broadcast always publishes; later ones publish only when
        // the state differs.
        if (last == value) {
            return;
        }

        MTRuntime.setNetWork(value);
        last = value;

        // The callback runs off the receiver thread and reads MTRuntime when it runs, so it may
        // report a newer state than value.
        TaskUtil.execute(new Runnable() {

            public void run() {
                MessageService messageService = ContextHolder.getMessageService();
                if (messageService != null) {
                    if (messageService.getBizInvokeCallback() != null) {

                        // Any failure in the callback is dropped here so it cannot escape the
                        // background task.
                        try {
                            messageService.getBizInvokeCallback().privateNetworkChanged(
                                    MTRuntime.getNetwork().name());
                        } catch (Throwable e) {
                        }

                    }
                }
            }

        });

    }

    /**
     * Return the singleton instance.
     * 
     * @return
     */
    public static synchronized ConnectivityReceiver getInstance(MTConnection connection) {
        // Only the first call's connection is kept; the argument of later calls is ignored.
        if (instance == null) {
            instance = new ConnectivityReceiver(connection);
        }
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

    /**
     * get state
     * 
     * @param cm
     * @return
     */
    public static Network getNetwork(ConnectivityManager cm) {
        // Returns NULL when there is no active network, it is not connected, or its type is
        // neither Wi-Fi nor mobile.
        android.net.NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        Network value = Network.NULL;
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                value = Network.WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

                // Each listed mobile subtype maps to a generation; any subtype not listed becomes
                // MOBILE_UNKNOWN.
                switch (activeNetwork.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    value = Network.MOBILE_3G; // ~ 50-100 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    value = Network.MOBILE_2G; // ~ 14-64 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    value = Network.MOBILE_2G; // ~ 50-100 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    value = Network.MOBILE_3G; // ~ 400-1000 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    value = Network.MOBILE_3G; // ~ 600-1400 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    value = Network.MOBILE_2G; // ~ 100 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    value = Network.MOBILE_3G; // ~ 2-14 Mbps
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    value = Network.MOBILE_3G; // ~ 700-1700 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    value = Network.MOBILE_3G; // ~ 1-23 Mbps
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    value = Network.MOBILE_3G; // ~ 1-2 Mbps
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    value = Network.MOBILE_3G; // ~ 400-7000 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    value = Network.MOBILE_3G; // ~ 10-20 Mbps
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    value = Network.MOBILE_3G; // ~ 5 Mbps
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    value = Network.MOBILE_3G; // ~25 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    value = Network.MOBILE_4G; // ~ 10+ Mbps
                    break;
                // Falls through to default; both give MOBILE_UNKNOWN.
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    value = Network.MOBILE_UNKNOWN;
                default:
                    value = Network.MOBILE_UNKNOWN;
                    break;
                }

            }
        }
        return value;
    }

}
