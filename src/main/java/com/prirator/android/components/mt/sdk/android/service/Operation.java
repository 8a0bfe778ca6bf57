package com.prirator.android.components.mt.sdk.android.service;

/**
 * 异步操作（带超时）.
 */
public enum Operation {
    /**
     * Each value names one asynchronous request that is guarded by a timeout.
     */
    ACCOUNT_CLEAN, ACCOUNT_DELETE, LOGIN, LOGOUT
}
