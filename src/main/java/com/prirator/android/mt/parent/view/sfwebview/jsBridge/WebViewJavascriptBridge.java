/*
 * Sends a data string, optionally with a CallBackFunction that receives the response.
 */
package com.prirator.android.mt.parent.view.sfwebview.jsBridge;

public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, CallBackFunction responseCallback);

}
