/*
 * Routes the page's bridge URLs into the owning BridgeWebView and starts the bridge on every page
 * load. A URL starting with the return-data prefix or the override schema is claimed (true), so
 * the WebView never navigates to it. When a page finishes, the bridge script is injected and then
 * the startup messages are flushed.
 */
package com.prirator.android.mt.parent.view.sfwebview.jsBridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 截获 yy:// 协议的url, 页面加载完成后注入桥js并发送启动前缓存的消息
 */
public class BridgeWebViewClient extends WebViewClient {
    private BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // A failed decode is only logged and url keeps its raw value, so the prefix checks
            // below still run on it.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) { // 返回数据
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) { // js有消息待取
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BridgeUtil.webViewLoadLocalJs(view, BridgeWebView.toLoadJs);
        webView.flushStartupMessage();
    }
}
