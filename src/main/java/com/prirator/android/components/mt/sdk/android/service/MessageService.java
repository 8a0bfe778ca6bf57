/*
 * Binder returned to bound clients. Its request methods hand work to the processor of the matching
 * CMD constant, and it receives server messages through onMessage. Each incoming message first
 * updates the offset between server and device clocks, then goes by name to its processor.
 * Connection up and down events go to the login processor. The registered callback is kept so the
 * application can be reached through getBizInvokeCallback.
 */
package com.prirator.android.components.mt.sdk.android.service;

import android.os.Binder;
import android.os.RemoteException;

import com.prirator.android.components.mt.sdk.android.ContextHolder;
import com.prirator.android.components.mt.sdk.android.service.processor.remote.LoginProcessor;
import com.prirator.tm.open.sdk.messages.TMMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SDK 服务对象（MTCoreService 绑定返回的 Binder）：执行应用的请求，分发服务器的消息.
 */
public class MessageService extends Binder implements IMTService {

    private static Logger logger = LoggerFactory.getLogger(MessageService.class);

    /**
     * Volatile so a callback registered on a binder thread is visible to other threads that read
     * it.
     */
    private volatile IMTServiceCallback callback;

    /** 服务器时间 - 本地时间 */
    private volatile long ntpOffset;

    public IMTServiceCallback getBizInvokeCallback() {
        return callback;
    }

    @Override
    public void registerCallback(IMTServiceCallback callback) throws RemoteException {
        this.callback = callback;
    }

    @Override
    public void asyncLogin(String loginData) throws RemoteException {
        CMD.LOGIN.getProcessor().request(loginData);
    }

    @Override
    public void asyncLogout() throws RemoteException {
        CMD.LOGOUT.getProcessor().request(null);
    }

    @Override
    public void asyncUpdateMySignature(String signature) throws RemoteException {
        CMD.UPDATE_SIGNATURE.getProcessor().request(signature);
    }

    @Override
    public void syncClearUserStatus() throws RemoteException {
        ContextHolder.getSessionManager().clearUserStatus();
    }

    @Override
    public long syncGetNtpTime() throws RemoteException {
        // Example: if a message stamped 1,000,500 arrived while the local clock read 1,000,000,
        // the offset is 500 and this returns local time plus 500. Before any stamped message the
        // offset is 0, so this is plain local time.
        return System.currentTimeMillis() + ntpOffset;
    }

    /** 连接建立 */
    public void onConnected() {
        ((LoginProcessor) CMD.LOGIN.getProcessor()).onConnected();
    }

    /** 连接断开 */
    public void onDisconnected() {
        ((LoginProcessor) CMD.LOGIN.getProcessor()).onDisconnected();
    }

    /** 服务器消息：按命令名交给处理器 */
    public void onMessage(TMMessage message) {
        if (message.getHead().hasTimestamp()) {
            // Refreshed on every stamped message, so the offset follows the latest server time;
            // transfer delay is not subtracted.
            ntpOffset = message.getHead().getTimestamp() - System.currentTimeMillis();
        }
        CMD cmd = CMD.of(message.getCmd());
        // A message name with no mapped command is logged and dropped instead of failing.
        if (cmd == null) {
            logger.warn("unknown message {}", message.getCmd());
            return;
        }
        try {
            cmd.getProcessor().onMessage(message);
        } catch (Throwable e) {
            logger.error("message " + message.getCmd(), e);
        }
    }
}
