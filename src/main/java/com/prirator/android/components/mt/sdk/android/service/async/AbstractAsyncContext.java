package com.prirator.android.components.mt.sdk.android.service.async;

import com.prirator.android.components.mt.sdk.android.service.Operation;

/**
 * 异步操作对象.
 */
public abstract class AbstractAsyncContext {

    /**
     * 获取当前操作数据.
     * 
     * @return
     */
    public abstract String getOperationData();

    /**
     * 获取操作对象.
     * 
     * @return
     */
    public abstract Operation getOperation();

}
