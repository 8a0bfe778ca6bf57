package com.prirator.android.mt.parent.view.sfwebview.jsBridge;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带JS桥的WebView: js通过 yy:// 协议通知有消息, java取回消息队列后按handler名分发, 回调按id对应
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    public static final String toLoadJs = "WebViewJavascriptBridge.js";

    /**
     * Keyed either by generated callback ids or by script function names. Entries are removed on
     * first use, so each callback fires at most once.
     */
    Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    /**
     * Null handlers are skipped, so registering null leaves any existing handler under that name
     * in place.
     */
    Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * Non-null until flushStartupMessage runs. While it is non-null, every outgoing message is
     * buffered instead of sent.
     */
    private List<Message> startupMessage = new ArrayList<Message>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    /**
     * 页面加载完成(由子类的WebViewClient通知)
     */
    public void onPageFinished() {
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用js注册的handler
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        // Empty data is not copied, so the message's data field keeps whatever default Message
        // has.
        if (!TextUtils.isEmpty(data)) {
            m.data = data;
        }
        if (responseCallback != null) {
            // For example, the third callback with thread time 1234 gets "JAVA_CB_3_1234". The
            // counter keeps ids distinct within this view.
            String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT, ++uniqueId + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackId, responseCallback);
            m.callbackId = callbackId;
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.handlerName = handlerName;
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * 页面加载完成后发出启动前缓存的消息, 之后的消息直接发出
     */
    void flushStartupMessage() {
        if (startupMessage != null) {
            // The list is swapped out before dispatching, so messages queued during dispatch go
            // straight out rather than into the list being iterated.
            List<Message> messages = startupMessage;
            startupMessage = null;
            for (Message m : messages) {
                dispatchMessage(m);
            }
        }
    }

    void dispatchMessage(Message m) {
        // JSONObject.quote turns the message JSON into a script string literal, escaping its
        // quotes, so it can sit inside the javascript: call.
        String command = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, JSONObject.quote(m.toJson()));
        // The URL is loaded only when called on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(command);
        }
    }

    /**
     * 由 yy://return/{function}/{data} 找到对应回调
     */
    void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        // Removing the entry ensures the callback runs once. For a queue fetch, the name is
        // "_fetchQueue".
        CallBackFunction f = responseCallbacks.remove(functionName);
        if (f != null) {
            f.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
        }
    }

    /**
     * 取回js的消息队列: 回复交给之前的回调, 请求交给注册的handler
     */
    void flushMessageQueue() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        // The callback is stored under "_fetchQueue", so a second fetch before the first return
        // replaces the first callback.
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                List<Message> list;
                try {
                    // If parsing fails, the whole fetched batch is dropped.
                    list = Message.toArrayList(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                for (Message m : list) {
                    // Replies to messages sent from Java go to the stored callback and are never
                    // passed to a handler.
                    if (!TextUtils.isEmpty(m.responseId)) {
                        CallBackFunction function = responseCallbacks.remove(m.responseId);
                        if (function != null) {
                            function.onCallBack(m.responseData);
                        }
                        continue;
                    }
                    final String callbackId = m.callbackId;
                    CallBackFunction responseFunction = new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            // A reply is queued only when the page's request carried a callbackId.
                            if (!TextUtils.isEmpty(callbackId)) {
                                Message responseMsg = new Message();
                                responseMsg.responseId = callbackId;
                                responseMsg.responseData = data;
                                queueMessage(responseMsg);
                            }
                        }
                    };
                    // An empty handler name goes to defaultHandler. An unregistered name gives
                    // null, and the message is ignored.
                    BridgeHandler handler = TextUtils.isEmpty(m.handlerName) ? defaultHandler : messageHandlers.get(m.handlerName);
                    if (handler != null) {
                        handler.handler(m.data, responseFunction);
                    }
                }
            }
        });
    }

    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
    }
}
