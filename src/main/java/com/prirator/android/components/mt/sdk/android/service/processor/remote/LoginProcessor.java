/*
 * Drives the login exchange. request stores the login data in the session, arms the shared timeout
 * under the key login, and either sends at once or opens the connection. onConnected sends the
 * request, and on a reconnect with stored login data but no login in progress it marks the attempt
 * as automatic. A reply, a timeout or a disconnect settles the attempt, and only whichever removes
 * the timeout entry first acts. failed clears the session and tells the app, except that an
 * automatic attempt ending with code -1 keeps the session for the next reconnect.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.remote;

import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.components.mt.sdk.android.ContextHolder;
import com.prirator.android.components.mt.sdk.android.service.CMD;
import com.prirator.android.components.mt.sdk.android.service.Operation;
import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;
import com.prirator.android.components.mt.sdk.android.service.processor.AbstractProcessor;
import com.prirator.tm.open.sdk.messages.TMMessage;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * 登录：发送 LoginReq，处理 LoginRsp；连接建立后（重新）发送，断线或超时则失败.
 */
public class LoginProcessor extends AbstractProcessor<String, Void, Void> {

    /**
     * Used both as the timeout key and as the seq of the LoginReq, so all pending logins share one
     * timeout entry.
     */
    private static final String KEY = "login";

    /** 断线重连后的自动登录 */
    private volatile boolean auto;

    @Override
    public Void request(String loginData) {
        getSessionManager().startLogin(loginData);
        // A user-started login, so failures go to privateLoginFailed and code -1 also clears the
        // session.
        auto = false;
        addDefaultTimeoutProcess(KEY, Operation.LOGIN);
        // When not connected, sending is left to onConnected, which runs once the new channel is
        // active.
        if (ContextHolder.getConnection().isConnected()) {
            send();
        } else {
            ContextHolder.getConnection().connect();
        }
        return null;
    }

    /** 连接建立：需要保持登录则发送登录请求 */
    public void onConnected() {
        // No stored login data means no login is wanted, so a plain connect sends nothing.
        if (getSessionManager().getLoginData() == null) {
            return;
        }
        // isLogging false means no user-started login armed the timeout, so this is a reconnect
        // after a drop and becomes an automatic login with its own timeout.
        if (!getSessionManager().isLogging()) {
            auto = true;
            addDefaultTimeoutProcess(KEY, Operation.LOGIN);
        }
        send();
    }

    /** 连接断开：登录未完成则失败 */
    public void onDisconnected() {
        // Fails only if a login was still pending; a completed or timed-out login left no entry.
        if (operationComplete(KEY)) {
            failed(-1);
        }
    }

    private void send() {
        // The login data is a JSON object string. userName, password, status, role and the two
        // flags are always read, while device, lang and identityCode are set only when present.
        JSONObject data = JSONObject.parseObject(getSessionManager().getLoginData());
        Messages.LoginReq.Builder req = Messages.LoginReq.newBuilder()
                .setUserName(data.getString("userName"))
                .setPassword(data.getString("password"))
                .setStatus(Messages.Status.valueOf(data.getString("status")))
                .setRole(Messages.Role.valueOf(data.getString("role")))
                .setNeedIdentify(data.getBooleanValue("needIdentify"))
                .setNeedOverdue(data.getBooleanValue("needOverdue"));
        if (data.getString("device") != null) {
            req.setDevice(data.getString("device"));
        }
        if (data.getString("lang") != null) {
            req.setLang(data.getString("lang"));
        }
        if (data.getString("identityCode") != null) {
            req.setIdentityCode(data.getString("identityCode"));
        }
        send("LoginReq", KEY, req.build());
    }

    @Override
    public void onMessage(TMMessage message) throws Throwable {
        // false means a timeout, a disconnect or an earlier reply already settled this login, so
        // this reply is dropped.
        if (!operationComplete(KEY)) {
            return; // 已超时
        }
        // A nonzero head code is passed to the app as the failure code.
        if (message.getHead().getCode() != 0) {
            failed(message.getHead().getCode());
            return;
        }
        Messages.LoginRsp rsp = Messages.LoginRsp.parseFrom(message.getBody());
        UserBase user = toUserBase(rsp.getUser());
        // The session is updated before the account is saved and the app is told, and the
        // post-login step runs last.
        getSessionManager().loggedIn(user, rsp.getToken());
        getAccountService().save(user.getUserId(), user.getUserName());
        if (getBizInvokeCallback() != null) {
            getBizInvokeCallback().privateLoginSuccessful(user.getUserId(), rsp.getToken(),
                    JSONObject.toJSONString(user), rsp.getUserExt());
        }
        // Runs the local post-login step through its CMD processor with a null parameter.
        CMD.LOCAL_AFTER_LOGIN_SUCCESSFUL.getProcessor().request(null);
    }

    @Override
    protected void onTimeout(Operation operation) {
        failed(-1);
    }

    private void failed(int code) {
        // Timeout and disconnect both pass -1. For an automatic login this keeps the session, so
        // onNetWorkActive and onConnected can try again.
        if (auto && code == -1) {
            return; // 自动登录没有结果：保持登录参数，网络恢复后再连
        }
        getSessionManager().clear();
        try {
            if (getBizInvokeCallback() == null) {
                return;
            }
            // auto picks which callback reports the failure; a dead client's RemoteException is
            // swallowed.
            if (auto) {
                getBizInvokeCallback().privateAutoLoginFailed(code);
            } else {
                getBizInvokeCallback().privateLoginFailed(code);
            }
        } catch (RemoteException e) {
            // client dead.
        }
    }

    private static UserBase toUserBase(Messages.User u) {
        UserBase user = new UserBase();
        user.setUserId(u.getUserId());
        user.setUserName(u.getUserName());
        user.setUserNickName(u.getNickName());
        user.setUserSignature(u.getSignature());
        // An absent head id becomes null instead of the protobuf default.
        user.setUserHeadId(u.hasHeadId() ? u.getHeadId() : null);
        user.setUserHeadType(u.getHeadType());
        return user;
    }
}
