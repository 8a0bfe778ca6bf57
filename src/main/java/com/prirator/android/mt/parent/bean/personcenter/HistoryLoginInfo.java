/*
 * Records one past login as a user ID and an account name. It can be filled through the
 * two-argument constructor or through the setters.
 */
package com.prirator.android.mt.parent.bean.personcenter;

import java.io.Serializable;

/**
 * 登录历史
 */
public class HistoryLoginInfo implements Serializable {

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 登录账号
     */
    private String username;

    /**
     * Leaves both fields null. The setters fill them afterwards.
     */
    public HistoryLoginInfo() {
    }

    /**
     * @param userId 用户ID
     * @param username 登录账号
     */
    public HistoryLoginInfo(String userId, String username) {
        // Stores both arguments as given, with no null or empty check.
        this.userId = userId;
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
