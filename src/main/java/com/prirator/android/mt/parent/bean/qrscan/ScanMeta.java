/*
 * Carries the token taken from a scan result. It is null until set.
 */
package com.prirator.android.mt.parent.bean.qrscan;

import java.io.Serializable;

/**
 * 扫描结果的附加信息
 */
public class ScanMeta implements Serializable {

    /**
     * 扫描得到的令牌
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
