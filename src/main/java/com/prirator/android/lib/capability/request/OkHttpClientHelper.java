/*
 * Eager singleton owning one OkHttpClient with a 10 second connect timeout and 30 second read and
 * write timeouts, so all callers share its settings and connection pool.
 */
package com.prirator.android.lib.capability.request;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 *  @Title: OkHttpClientHelper
 *  @Description: 全局共用的 OkHttpClient
 */
public class OkHttpClientHelper {

    private static final OkHttpClientHelper instance = new OkHttpClientHelper();

    private final OkHttpClient okHttpClient = new OkHttpClient();

    private OkHttpClientHelper() {
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
    }

    public static OkHttpClientHelper getInstance() {
        return instance;
    }

    /**
     * Returns the shared instance itself, so changing its settings affects every caller.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
