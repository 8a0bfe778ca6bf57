/*
 * Logs the user out. When a user is logged in and the connection is up, it sends LogoutReq under
 * the key logout and waits; the reply or the timeout then calls done. Otherwise done runs at once.
 * done clears the session and, if a callback is bound, reports privateLogoutSuccessful, ignoring
 * RemoteException.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.remote;

import android.os.RemoteException;

import com.prirator.android.components.mt.sdk.android.ContextHolder;
import com.prirator.android.components.mt.sdk.android.service.Operation;
import com.prirator.android.components.mt.sdk.android.service.processor.AbstractProcessor;
import com.prirator.tm.open.sdk.messages.TMMessage;

/**
 * 登出：已登录且在线时通知服务器（LogoutReq），应答或超时后清除会话；不在线直接清除.
 */
public class LogoutProcessor extends AbstractProcessor<Void, Void, Void> {

    private static final String KEY = "logout";

    @Override
    public Void request(Void param) {
        if (getSessionManager().getUserId() != null && ContextHolder.getConnection().isConnected()) {
            addDefaultTimeoutProcess(KEY, Operation.LOGOUT);
            // The request has no body; its seq is the same fixed string as the timeout key.
            send("LogoutReq", KEY, null);
        } else {
            done();
        }
        return null;
    }

    @Override
    public void onMessage(TMMessage message) throws Throwable {
        // A reply after the timeout finds no entry, so done does not run twice.
        if (operationComplete(KEY)) {
            done();
        }
    }

    @Override
    protected void onTimeout(Operation operation) {
        done();
    }

    private void done() {
        getSessionManager().clear();
        try {
            if (getBizInvokeCallback() != null) {
                getBizInvokeCallback().privateLogoutSuccessful();
            }
        } catch (RemoteException e) {
            // client dead.
        }
    }
}
