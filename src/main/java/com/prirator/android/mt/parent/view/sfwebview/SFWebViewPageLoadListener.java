/*
 * Callbacks for page start, finish and failure in the web view, plus a separate signal for a
 * failed token.
 */
package com.prirator.android.mt.parent.view.sfwebview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface SFWebViewPageLoadListener {
    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * 加载页面失败
     *
     */
    void onPageFailed(WebView webView);

    /**
     * token失败
     *
     */
    void onTokenFailed();
}
