/*
 * Holds the login state of the current session, shared through ContextHolder. startLogin records
 * the login JSON and marks a login in progress. loggedIn stores the user, the token and a fresh
 * model seeded with that user. clear forgets all of this. Except for the last chat time, every
 * access is synchronized on this object, so readers never see a half-updated session.
 */
package com.prirator.android.components.mt.sdk.android.service;

import com.prirator.android.components.mt.sdk.android.service.pojo.MTModel;
import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;

/**
 * 当前会话：登录参数、登录用户、令牌、数据模型.
 */
public class SessionManager {

    /** 登录参数（JSON）；不为空表示要保持登录，断线重连后自动登录 */
    private String loginData;
    /** 应用发起的登录进行中 */
    private boolean logging;
    /**
     * Null whenever nobody is logged in; only loggedIn sets it.
     */
    private String userId;
    private String token;
    private MTModel current;
    private long lastChatTime;

    public synchronized void startLogin(String loginData) {
        this.loginData = loginData;
        this.logging = true;
    }

    public synchronized void loggedIn(UserBase user, String token) {
        this.userId = user.getUserId();
        this.token = token;
        // A new model for each login, so data of a previous user never carries over.
        this.current = new MTModel(userId);
        // Seeds the user pool with the logged-in user so getUser can find it.
        this.current.addOrUpdateUserBase(user, false);
        this.logging = false;
    }

    /** 登出、被踢、登录失败 */
    public synchronized void clear() {
        loginData = null;
        logging = false;
        userId = null;
        token = null;
        current = null;
    }

    /** 未登录且没有进行中的登录时，丢弃登录参数 */
    public synchronized void clearUserStatus() {
        // Keeps the parameters while a user is logged in or a login is pending.
        if (userId == null && !logging) {
            loginData = null;
        }
    }

    public synchronized String getLoginData() {
        return loginData;
    }

    public synchronized boolean isLogging() {
        return logging;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized MTModel getCurrent() {
        return current;
    }

    public synchronized UserBase getUser() {
        // Looks up the logged-in user in the model's user pool; null when no model exists.
        return current == null ? null : current.getUsers().get(userId);
    }

    public long getLastChatTime() {
        // clear does not reset this value; it keeps the last one set.
        return lastChatTime;
    }

    public void setLastChatTime(long lastChatTime) {
        this.lastChatTime = lastChatTime;
    }
}
