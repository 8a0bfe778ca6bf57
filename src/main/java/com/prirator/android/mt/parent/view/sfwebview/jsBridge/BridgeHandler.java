/*
 * Receives a data string and a CallBackFunction through which a reply string can be returned.
 */
package com.prirator.android.mt.parent.view.sfwebview.jsBridge;

/**
 * 自定义功能执行回调
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
