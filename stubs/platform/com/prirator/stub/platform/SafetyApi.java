package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the school platform's safety service (smartsecurity) and its web pages, on the store's lists
 * "leave" (leave requests), "invited" (visitor invitations) and "attendance" (sign-in/out actions), each record
 * with parentId and read; children are the user's (PlatformStore.children):
 * <ul>
 * <li>GET /services/smartsecurity/parent-leave and /parent-invited (token, fromTime, latest): the parent's records
 * by updateTime, newest first; latest=1 those newer than fromTime (0: the newest), latest=0 those older; a page of
 * 10, EOF when nothing older is left, unreadCount.</li>
 * <li>GET /services/smartsecurity/student-attendance (token, studentId, fromTime, containsToday): the child's
 * actions grouped by day, newest day first, 15 days a page, from the day of fromTime (empty: today) on,
 * containsToday=2 leaving that day out; the actions answered are read.</li>
 * <li>the pages the app's web view loads: GET /leave/parents/new (the leave form), /leave/parents/{id}/edit and
 * /invited/parents/{id}/edit (details; opening one marks it read). Their script talks to the app's bridge
 * handlers and posts to POST /leave/parents (store a request), GET /leave/parents/validate (may the child ask
 * leave: it must have a class master) and POST /invited/parents/{id} (accept or refuse an invitation).</li>
 * </ul>
 */
public class SafetyApi implements PlatformApi {

    private static final int PAGE = 10;

    private static final int ATTENDANCE_PAGE = 15;

    @Override
    public void register(HttpPlatform http) {
        http.on("GET", "/services/smartsecurity/parent-leave", call -> page(call, "leave", "leaveId"));
        http.on("GET", "/services/smartsecurity/parent-invited", call -> page(call, "invited", "accessId"));
        http.on("GET", "/services/smartsecurity/student-attendance", this::attendance);
        http.on("GET", "/leave/parents/new", call -> html("请假申请", LEAVE_FORM));
        http.on("GET", "/leave/parents/validate", call -> {
            JSONObject result = new JSONObject();
            result.put("validate", child(call, call.required("studentId")).getString("masterName") != null);
            return result;
        });
        http.on("POST", "/leave/parents", this::createLeave);
        http.on("GET", "/leave/parents/", call -> {
            JSONObject leave = open(call, "leave", "leaveId");
            return html("请假详情", "<h3>" + esc(leave.getString("title")) + "</h3><p>" + STATUS_LEAVE[leave.getIntValue("status")]
                    + "</p><p>" + esc(leave.getString("summary")) + "</p>" + TITLE_SCRIPT);
        });
        http.on("GET", "/invited/parents/", call -> {
            JSONObject invited = open(call, "invited", "accessId");
            String answer = invited.getIntValue("status") != 1 ? "" : "<button onclick=\"reply(2)\">接受</button><button onclick=\"reply(3)\">拒绝</button>";
            return html("访客详情", "<h3>" + esc(invited.getString("title")) + "</h3><p>" + esc(invited.getString("accessCode"))
                    + esc(invited.getString("summary")) + "</p>" + answer + TITLE_SCRIPT + INVITED_SCRIPT);
        });
        http.on("POST", "/invited/parents/", call -> {
            JSONObject invited = mine(call, "invited", "accessId", call.path.substring(call.path.lastIndexOf('/') + 1));
            int status = Integer.parseInt(call.required("status"));
            if (invited.getIntValue("status") != 1 || (status != 2 && status != 3)) {
                throw new HttpPlatform.ApiError(90002, "邀约已处理");
            }
            invited.put("status", status);
            invited.put("updateTime", System.currentTimeMillis());
            return null;
        });
    }

    private static final String[] STATUS_LEAVE = {"", "待审批", "已同意", "已拒绝", "老师特批"};

    /** a page of the parent's records of a list, in the app's LeaveRecResp / InvitedRecResp shape */
    private static Object page(HttpPlatform.Call call, String list, String idField) {
        long fromTime = Long.parseLong(call.param("fromTime") == null ? "0" : call.param("fromTime"));
        boolean latest = "1".equals(call.param("latest"));
        List<JSONObject> matching = new ArrayList<JSONObject>();
        int unread = 0;
        synchronized (call.store) {
            for (Object o : call.store.list(list)) {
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
            for (String field : new String[]{idField, "accessCode", "title", "summary", "status", "updateTime"}) {
                message.put(field, record.get(field));
            }
            message.put("isRead", record.getBooleanValue("read") ? 1 : 0);
            messages.add(message);
        }
        JSONObject resp = new JSONObject();
        resp.put("messages", messages);
        resp.put("EOF", matching.size() <= PAGE);
        resp.put("unreadCount", unread);
        return resp;
    }

    /** the child's sign actions grouped by day (SignRecordResp: messages of SignInfo {uploadTime, list}) */
    private Object attendance(HttpPlatform.Call call) throws HttpPlatform.ApiError {
        String studentId = child(call, call.required("studentId")).getString("id");
        String from = call.param("fromTime");
        long end = dayStart(from == null || from.isEmpty() ? System.currentTimeMillis() : Long.parseLong(from));
        if (!"2".equals(call.param("containsToday"))) {
            end = dayStart(end + 36 * 3600000L);
        }
        Map<Long, List<JSONObject>> days = new LinkedHashMap<Long, List<JSONObject>>();
        List<JSONObject> actions = new ArrayList<JSONObject>();
        for (Object o : call.store.list("attendance")) {
            JSONObject action = (JSONObject) o;
            if (studentId.equals(action.getString("studentId")) && action.getLongValue("uploadTime") < end) {
                actions.add(action);
            }
        }
        actions.sort((a, b) -> Long.compare(b.getLongValue("uploadTime"), a.getLongValue("uploadTime")));
        for (JSONObject action : actions) {
            long day = dayStart(action.getLongValue("uploadTime"));
            if (!days.containsKey(day) && days.size() == ATTENDANCE_PAGE) {
                break;
            }
            days.computeIfAbsent(day, k -> new ArrayList<JSONObject>()).add(0, action);
        }
        JSONArray messages = new JSONArray();
        for (List<JSONObject> day : days.values()) {
            JSONArray list = new JSONArray();
            for (JSONObject action : day) {
                action.put("read", true);
                JSONObject record = new JSONObject();
                for (String field : new String[]{"attendanceActionType", "status", "uploadTime", "uploadTimeData"}) {
                    record.put(field, action.get(field));
                }
                list.add(record);
            }
            JSONObject info = new JSONObject();
            info.put("uploadTime", day.get(day.size() - 1).getLongValue("uploadTime"));
            info.put("list", list);
            messages.add(info);
        }
        JSONObject resp = new JSONObject();
        resp.put("messages", messages);
        resp.put("EOF", days.size() < ATTENDANCE_PAGE);
        return resp;
    }

    private Object createLeave(HttpPlatform.Call call) throws HttpPlatform.ApiError {
        JSONObject child = child(call, call.required("studentId"));
        if (child.getString("masterName") == null) {
            throw new HttpPlatform.ApiError(90004, "该学生没有班主任，无法请假");
        }
        String start = call.required("startTime");
        String end = call.required("endTime");
        String reason = call.required("reason");
        JSONObject leave = new JSONObject();
        leave.put("leaveId", UUID.randomUUID().toString().replace("-", ""));
        leave.put("parentId", call.userId);
        leave.put("studentId", child.getString("id"));
        leave.put("title", child.getString("name") + "的请假申请");
        leave.put("summary", "请假时间：" + start + " 至 " + end + "，原因：" + reason);
        leave.put("status", 1);
        leave.put("updateTime", System.currentTimeMillis());
        leave.put("read", true);
        call.store.list("leave").add(leave);
        return leave.getString("leaveId");
    }

    /** a child of the calling parent (PlatformStore.children), else code 90003 */
    private static JSONObject child(HttpPlatform.Call call, String studentId) throws HttpPlatform.ApiError {
        for (Object o : call.store.children(call.userId)) {
            if (studentId.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        throw new HttpPlatform.ApiError(90003, "不是您的孩子");
    }

    /** the parent's record of a list by id, else code 40004 */
    private static JSONObject mine(HttpPlatform.Call call, String list, String idField, String id) throws HttpPlatform.ApiError {
        JSONObject record = call.store.find(list, idField, id);
        if (record == null || !call.userId.equals(record.getString("parentId"))) {
            throw new HttpPlatform.ApiError(40004, "记录不存在");
        }
        return record;
    }

    /** the record of a detail page /{list}/parents/{id}/edit, marked read */
    private static JSONObject open(HttpPlatform.Call call, String list, String idField) throws HttpPlatform.ApiError {
        String[] parts = call.path.split("/");
        JSONObject record = mine(call, list, idField, parts[parts.length - 2]);
        record.put("read", true);
        return record;
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static HttpPlatform.Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>";
        return new HttpPlatform.Raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** runs fn(bridge) once the app has injected WebViewJavascriptBridge.js; asks the header's height */
    private static final String TITLE_SCRIPT = "<script>var token = new URLSearchParams(location.search).get('token');"
            + "function onBridge(fn) { if (window.WebViewJavascriptBridge) fn(WebViewJavascriptBridge);"
            + " else document.addEventListener('WebViewJavascriptBridgeReady', function (e) { fn(e.bridge); }); }"
            + "function send(method, url, form, done) { var x = new XMLHttpRequest(); x.open(method, url + '?token=' + token"
            + " + (method == 'GET' ? '&' + form : '')); x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
            + " x.onload = function () { done(JSON.parse(x.responseText)); }; x.onerror = function () { done({code: '-1', msg: 'error'}); };"
            + " x.send(method == 'GET' ? null : form); }"
            + "onBridge(function (bridge) { bridge.init(function () {});"
            + " bridge.callHandler('setTitleHeight', '', function (h) { document.body.style.paddingTop = h + 'px'; }); });</script>";

    /** the invitation's answer: posts it, then tells the app (postInvitedSuccess / postInvitedError) */
    private static final String INVITED_SCRIPT = "<script>function reply(status) { onBridge(function (bridge) {"
            + " bridge.callHandler('formLoading', '');"
            + " send('POST', location.pathname.replace('/edit', ''), 'status=' + status, function (r) {"
            + " bridge.callHandler(r.code == '0' ? 'postInvitedSuccess' : 'postInvitedError', ''); }); }); }</script>";

    /** the leave form: the child is chosen through the app (selectLeaver), commit is enabled when complete */
    private static final String LEAVE_FORM = "<form id=\"f\"><p id=\"leaver\">请选择请假学生</p><input type=\"hidden\" name=\"studentId\">"
            + "<p>开始时间<input name=\"startTime\" type=\"datetime-local\"></p><p>结束时间<input name=\"endTime\" type=\"datetime-local\"></p>"
            + "<p>请假原因<textarea name=\"reason\"></textarea></p></form>" + TITLE_SCRIPT
            + "<script>var f = document.getElementById('f'); var valid = false;"
            + "function form() { return new URLSearchParams(new FormData(f)).toString(); }"
            + "function complete() { return valid && f.startTime.value && f.endTime.value && f.reason.value; }"
            + "onBridge(function (bridge) {"
            + " var draft = localStorage.getItem('leaveDraft'); if (draft) { var d = new URLSearchParams(draft);"
            + " f.startTime.value = d.get('startTime'); f.endTime.value = d.get('endTime'); f.reason.value = d.get('reason'); }"
            + " f.oninput = function () { bridge.callHandler(complete() ? 'submitHighlight' : 'submitDisabled', ''); };"
            + " document.getElementById('leaver').onclick = function () { bridge.callHandler('selectLeaver', '', function (data) {"
            + " var child = JSON.parse(data); f.studentId.value = child.userId; document.getElementById('leaver').textContent = child.userName;"
            + " send('GET', '/leave/parents/validate', 'studentId=' + child.userId, function (r) { valid = r.code == '0' && r.data.validate;"
            + " bridge.callHandler('studentIsInvalid', JSON.stringify({validate: valid})); f.oninput(); }); }); };"
            + " bridge.registerHandler('saveLeaveDraft', function () { localStorage.setItem('leaveDraft', form()); });"
            + " bridge.registerHandler('createLeave', function (data, respond) { bridge.callHandler('formLoading', '');"
            + " send('POST', '/leave/parents', form(), function (r) { if (r.code == '0') localStorage.removeItem('leaveDraft');"
            + " respond(JSON.stringify({result: r.code == '0' ? 'success' : r.msg})); }); }); });</script>";
}
