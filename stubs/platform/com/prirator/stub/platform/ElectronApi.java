package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the school platform's electronic class-card messages (focus-teach electron/message) and their web
 * pages, on the store's list "electronMessages" (id, parentId, studentId, msgTitle, msgContent, msgMarks 0 not yet
 * seen on the card / 1 seen / 2 overdue, senderTime, changeTime, updateTime, read); a parent may write to a child of
 * theirs (PlatformStore.children) whose extendPerm holds "electron" (the child's class uses a class card):
 * <ul>
 * <li>GET /services/focus-teach/electron/message (token, fromTime, latest): the parent's messages by updateTime,
 * newest first; latest=1 those newer than fromTime, latest=0 those older; a page of 10, EOF when nothing older is
 * left, unreadCount; msgStatus 0 unread, 1 read.</li>
 * <li>POST /services/focus-teach/electron/message (token, studentId, msgContent): stores a message, answers its id;
 * 90003 not the parent's child, 90005 the child's class has no class card, 90001 no content.</li>
 * <li>the pages the app's web view loads: GET /services/focus-teach/electron/message/new (the form: the child is
 * chosen through the app's selectMessage, commit is enabled when complete, createMessage posts it,
 * saveMessageDraft keeps the text) and /services/focus-teach/electron/message/{id} (the detail; opening it marks
 * the message read).</li>
 * </ul>
 */
public class ElectronApi implements PlatformApi {

    private static final String PATH = "/services/focus-teach/electron/message";

    private static final int PAGE = 10;

    @Override
    public void register(HttpPlatform http) {
        http.on("GET", PATH, ElectronApi::page);
        http.on("POST", PATH, ElectronApi::create);
        http.on("GET", PATH + "/new", call -> html("新建留言", FORM));
        http.on("GET", PATH + "/", call -> {
            JSONObject message = call.store.find("electronMessages", "id", call.path.substring(PATH.length() + 1));
            if (message == null || !call.userId.equals(message.getString("parentId"))) {
                throw new HttpPlatform.ApiError(40004, "留言不存在");
            }
            message.put("read", true);
            return html("留言详情", "<h3>" + esc(message.getString("msgTitle")) + "</h3><p>" + esc(message.getString("senderTime"))
                    + "</p><p>" + esc(message.getString("msgContent")) + "</p>");
        });
    }

    /** a page of the parent's messages, in the app's ElectronMsgResp shape */
    private static Object page(HttpPlatform.Call call) {
        long fromTime = Long.parseLong(call.param("fromTime") == null ? "0" : call.param("fromTime"));
        boolean latest = "1".equals(call.param("latest"));
        List<JSONObject> matching = new ArrayList<JSONObject>();
        int unread = 0;
        synchronized (call.store) {
            for (Object o : call.store.list("electronMessages")) {
                JSONObject record = (JSONObject) o;
                if (!call.userId.equals(record.getString("parentId"))) {
                    continue;
                }
                unread += record.getBooleanValue("read") ? 0 : 1;
                long time = record.getLongValue("updateTime");
                if (latest ? time > fromTime : time < fromTime) {
                    matching.add(record);
                }
            }
        }
        matching.sort((a, b) -> Long.compare(b.getLongValue("updateTime"), a.getLongValue("updateTime")));
        JSONArray messages = new JSONArray();
        for (JSONObject record : matching.subList(0, Math.min(PAGE, matching.size()))) {
            JSONObject message = new JSONObject();
            for (String field : new String[]{"id", "msgTitle", "msgContent", "msgMarks", "senderTime", "changeTime", "updateTime"}) {
                message.put(field, record.get(field));
            }
            message.put("msgStatus", record.getBooleanValue("read") ? 1 : 0);
            messages.add(message);
        }
        JSONObject resp = new JSONObject();
        resp.put("messages", messages);
        resp.put("EOF", matching.size() <= PAGE);
        resp.put("unreadCount", unread);
        return resp;
    }

    private static Object create(HttpPlatform.Call call) throws HttpPlatform.ApiError {
        String studentId = call.required("studentId");
        String content = call.required("msgContent");
        JSONObject child = null;
        for (Object o : call.store.children(call.userId)) {
            if (studentId.equals(((JSONObject) o).getString("id"))) {
                child = (JSONObject) o;
            }
        }
        if (child == null) {
            throw new HttpPlatform.ApiError(90003, "不是您的孩子");
        }
        if (!child.getJSONArray("extendPerm").contains("electron")) {
            throw new HttpPlatform.ApiError(90005, "该孩子所在班级未使用电子班牌");
        }
        JSONObject message = new JSONObject();
        message.put("id", UUID.randomUUID().toString().replace("-", ""));
        message.put("parentId", call.userId);
        message.put("studentId", studentId);
        message.put("msgTitle", "给" + child.getString("name") + "的留言");
        message.put("msgContent", content);
        message.put("msgMarks", 0);
        message.put("senderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        message.put("changeTime", "");
        message.put("updateTime", System.currentTimeMillis());
        message.put("read", true);
        call.store.list("electronMessages").add(message);
        return message.getString("id");
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static HttpPlatform.Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>";
        return new HttpPlatform.Raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** the message form: talks to the app's bridge once WebViewJavascriptBridge.js is injected */
    private static final String FORM = "<form id=\"f\"><p id=\"child\">请选择孩子</p><input type=\"hidden\" name=\"studentId\">"
            + "<p>留言内容<textarea name=\"msgContent\"></textarea></p></form>"
            + "<script>var token = new URLSearchParams(location.search).get('token'); var f = document.getElementById('f');"
            + "function onBridge(fn) { if (window.WebViewJavascriptBridge) fn(WebViewJavascriptBridge);"
            + " else document.addEventListener('WebViewJavascriptBridgeReady', function (e) { fn(e.bridge); }); }"
            + "onBridge(function (bridge) { bridge.init(function () {});"
            + " bridge.callHandler('setTitleHeight', '', function (h) { document.body.style.paddingTop = h + 'px'; });"
            + " var draft = localStorage.getItem('messageDraft'); if (draft) f.msgContent.value = draft;"
            + " f.oninput = function () { bridge.callHandler(f.studentId.value && f.msgContent.value ? 'submitHighlight' : 'submitDisabled', ''); };"
            + " document.getElementById('child').onclick = function () {"
            + " bridge.callHandler('selectMessage', JSON.stringify({userId: f.studentId.value}), function (data) {"
            + " var child = JSON.parse(data); f.studentId.value = child.userId;"
            + " document.getElementById('child').textContent = child.userName; f.oninput(); }); };"
            + " bridge.registerHandler('saveMessageDraft', function () { localStorage.setItem('messageDraft', f.msgContent.value); });"
            + " bridge.registerHandler('createMessage', function (data, respond) { bridge.callHandler('formLoading', '');"
            + " var x = new XMLHttpRequest(); x.open('POST', '" + PATH + "?token=' + token);"
            + " x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
            + " x.onload = function () { var ok = JSON.parse(x.responseText).code == '0'; if (ok) localStorage.removeItem('messageDraft');"
            + " respond(JSON.stringify({result: ok ? 'success' : 'error'})); };"
            + " x.onerror = function () { respond(JSON.stringify({result: 'error'})); };"
            + " x.send(new URLSearchParams(new FormData(f)).toString()); }); });</script>";
}
