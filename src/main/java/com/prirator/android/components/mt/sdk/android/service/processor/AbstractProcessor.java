/*
 * Gives every command processor a do-nothing default for each CMDProcessor hook, plus shared
 * helpers for timeouts, background work, sending and SDK services. A processor that waits for a
 * reply calls addDefaultTimeoutProcess with a key before sending. It later calls operationComplete
 * with the same key when the reply or a disconnect arrives. The scheduled timer and
 * operationComplete both take the entry out of the static TIMEOUTS map, and only the caller that
 * gets it back handles the outcome. send and the service getters reach the rest of the SDK through
 * ContextHolder, and asyncExecute goes through TaskUtil.
 */
package com.prirator.android.components.mt.sdk.android.service.processor;

import com.google.protobuf.MessageLite;
import com.prirator.android.components.mt.sdk.android.ContextHolder;
import com.prirator.android.components.mt.sdk.android.db.AccountService;
import com.prirator.android.components.mt.sdk.android.service.CMDProcessor;
import com.prirator.android.components.mt.sdk.android.service.IMTServiceCallback;
import com.prirator.android.components.mt.sdk.android.service.Operation;
import com.prirator.android.components.mt.sdk.android.service.SessionManager;
import com.prirator.android.components.mt.sdk.android.service.async.AbstractAsyncContext;
import com.prirator.android.components.mt.sdk.util.TaskUtil;
import com.prirator.tm.open.sdk.messages.TMMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理器基类：默认什么都不做；提供超时、异步执行、发送和 SDK 服务的访问.
 */
public abstract class AbstractProcessor<PARAM, RETURN, INNER> implements CMDProcessor<PARAM, RETURN, INNER> {

    private static Logger logger = LoggerFactory.getLogger(AbstractProcessor.class);

    /** 进行中的操作：key -> 超时任务 */
    private static final Map<String, ScheduledFuture<?>> TIMEOUTS = new ConcurrentHashMap<String, ScheduledFuture<?>>();

    @Override
    public RETURN request(PARAM param) {
        // Default for processors that only react to server messages; callers get null.
        return null;
    }

    @Override
    public void internalCycle(INNER param) throws Throwable {
    }

    @Override
    public void onMessage(TMMessage message) throws Throwable {
    }

    @Override
    public boolean onReceipt(TMMessage message, AbstractAsyncContext asyncContext) {
        return false;
    }

    /**
     * 登记操作，DEFAULT_TIMEOUT 内未完成则调用 onTimeout.
     */
    protected void addDefaultTimeoutProcess(final String key, final Operation operation) {
        // One fixed key per kind of operation, shared by all processors through the static map, so
        // a second registration under the same key replaces the first. The timer runs on a
        // TaskUtil thread after DEFAULT_TIMEOUT milliseconds.
        ScheduledFuture<?> old = TIMEOUTS.put(key, TaskUtil.schedule(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS, new Runnable() {
            @Override
            public void run() {
                // ConcurrentHashMap.remove is atomic, so either this timer or operationComplete
                // gets the entry back, not both. A reply arriving after this point finds nothing
                // and is ignored by its processor.
                if (TIMEOUTS.remove(key) != null) {
                    logger.warn("{} timeout", operation);
                    onTimeout(operation);
                }
            }
        }));
        // Cancel the replaced timer; false lets it finish if it is already running.
        if (old != null) {
            old.cancel(false);
        }
    }

    /**
     * 操作完成.
     * 
     * @return 操作还在进行中（未超时、未完成过）
     */
    protected boolean operationComplete(String key) {
        // Returns true only for the first caller after a registration. A second reply, or a reply
        // after the timeout already fired, returns false.
        ScheduledFuture<?> timeout = TIMEOUTS.remove(key);
        if (timeout != null) {
            timeout.cancel(false);
        }
        return timeout != null;
    }

    /** 操作超时 */
    protected void onTimeout(Operation operation) {
    }

    protected void asyncExecute(Runnable task) {
        TaskUtil.execute(task);
    }

    protected void asyncExecute(long delay, TimeUnit unit, Runnable task) {
        TaskUtil.schedule(delay, unit, task);
    }

    /** 发送请求给服务器 */
    protected boolean send(String cmd, String seq, MessageLite body) {
        return ContextHolder.getConnection().send(new TMMessage(cmd, seq, body));
    }

    protected AccountService getAccountService() {
        // A new AccountService is built over ContextHolder's database on each call.
        return new AccountService(ContextHolder.getDatabase());
    }

    protected IMTServiceCallback getBizInvokeCallback() {
        return ContextHolder.getMessageService().getBizInvokeCallback();
    }

    protected SessionManager getSessionManager() {
        return ContextHolder.getSessionManager();
    }
}
