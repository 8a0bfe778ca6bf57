package com.prirator.android.mt.parent.view.sfwebview.jsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The bridge plays the page's part: messages wait for the page, handlers get requests, answers find their callback by id. */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    @Test
    public void queuedCallReachesThePageAndPageRequestsReachHandlers() throws Exception {
        BridgeWebView web = new BridgeWebView(RuntimeEnvironment.getApplication());
        WebViewClient client = web.getWebViewClient();
        final String[] got = new String[2];
        web.registerHandler("selectLeaver", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                got[0] = data;
                function.onCallBack("{\"userId\":\"u1\"}");
            }
        });
        web.callHandler("createLeave", "{\"reason\":\"ill\"}", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                got[1] = data;
            }
        });
        assertNull(shadowOf(web).getLastLoadedUrl());

        client.onPageFinished(web, "http://127.0.0.1/leave");
        Matcher id = Pattern.compile("JAVA_CB_[0-9_]+").matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(id.find());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("createLeave"));

        assertTrue(client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl());
        String queue = "[{\"handlerName\":\"selectLeaver\",\"data\":\"a/b c\",\"callbackId\":\"cb_1\"},"
                + "{\"responseId\":\"" + id.group() + "\",\"responseData\":\"{\\\"result\\\":\\\"success\\\"}\"}]";
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20"));

        assertEquals("a/b c", got[0]);
        assertEquals("{\"result\":\"success\"}", got[1]);
        String reply = shadowOf(web).getLastLoadedUrl();
        assertTrue(reply, reply.contains("responseId\\\":\\\"cb_1") && reply.contains("u1"));
    }
}
