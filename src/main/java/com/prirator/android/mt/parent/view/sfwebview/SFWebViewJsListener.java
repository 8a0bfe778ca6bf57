/*
 * Receives forwarded JavaScript calls and the load-finished signal from SFWebView.
 */
package com.prirator.android.mt.parent.view.sfwebview;

public interface SFWebViewJsListener {
    void onSFWebviewCall(SFJsInteractiveType type, String data);

    void onLoadFinish();
}
