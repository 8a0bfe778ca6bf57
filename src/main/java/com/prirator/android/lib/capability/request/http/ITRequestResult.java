/*
 * Generic request callback: success or failure each carry a T, then onCompleted.
 */
package com.prirator.android.lib.capability.request.http;

/**
 *  @Title: ITRequestResult
 *  @Description: 回调接口
 */
public interface ITRequestResult<T> {

    void onSuccessful(T t);

    void onFailure(String msg, int errode, T t);

    void onCompleted();
}
