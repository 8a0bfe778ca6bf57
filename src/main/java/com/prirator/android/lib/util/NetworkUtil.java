/*
 * Reports whether the active network is connected, either through BaseApplication's context or a
 * context the caller passes in.
 */
package com.prirator.android.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prirator.android.lib.application.BaseApplication;

public class NetworkUtil {

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network yields false rather than a null dereference.
        return info == null ? false : info.isConnected();
    }

    /**
     * Same check for callers that have their own Context, without depending on BaseApplication's
     * context.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? false : info.isConnected();
    }

}
