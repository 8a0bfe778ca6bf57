package com.prirator.android.components.mt.sdk.android.service;

import com.prirator.android.components.mt.sdk.android.service.async.AbstractAsyncContext;
import com.prirator.tm.open.sdk.messages.TMMessage;

/**
 * 命令处理器.
 * 
 * @param <PARAM>
 * @param <RETURN>
 * @param <INNER>
 */
public interface CMDProcessor<PARAM, RETURN, INNER> {

    /** Default Timeout */
    public static final long DEFAULT_TIMEOUT = 30 * 1000L;

    /**
     * Request.
     * 
     * @param param
     * @return
     */
    public RETURN request(PARAM param);

    /**
     * Cycle.
     * 
     * @param param
     * @throws Throwable
     */
    public void internalCycle(INNER param) throws Throwable;

    /**
     * On Message.
     * 
     * @param message
     */
    public void onMessage(TMMessage message) throws Throwable;

    /**
     * On Receipt
     * 
     * @param message
     * @return
     */
    public boolean onReceipt(TMMessage message, AbstractAsyncContext asyncContext);

}
