/*
 * Fallback bridge handler: ignores the data and, when JS supplied a callback, answers it with a
 * fixed string.
 */
package com.prirator.android.mt.parent.view.sfwebview.jsBridge;

/**
 * 未指定handler的js消息的默认处理
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }

}
