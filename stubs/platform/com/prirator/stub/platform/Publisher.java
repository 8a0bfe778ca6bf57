package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the teacher's side of the school platform and its reminder service: publishing a notice, a homework,
 * a leave decision, an attendance abnormality or a class-card message adds it to the store and reminds the parents
 * concerned. A reminder is kept per parent ("reminders": svrMsgId, userId, type, content, timestamp); a parent
 * online on TcpPlatform is told (SyncNotify) and fetches it (FetchMessageReq since a time), a parent offline gets it
 * on the fetch after the next login. Content: {type: the app's NotificationBean type, body: the type's payload}.
 */
public final class Publisher {

    private Publisher() {
    }

    /** a notice for a child; returns the new notice's id */
    public static String publishNotice(PlatformStore store, String studentId, String title, String text) {
        JSONObject notice = item(store, "notices", studentId);
        notice.put("noticeType", 1);
        notice.put("title", title);
        notice.put("senderName", "张老师");
        notice.put("noticeText", text);
        for (String parent : parentsOf(store, studentId)) {
            remind(store, parent, 1, newTask(IndexApi.recId(notice, parent), title));
        }
        return notice.getString("id");
    }

    /** a homework for a child; returns the new homework's id */
    public static String publishHomework(PlatformStore store, String studentId, String subject, String text) {
        JSONObject work = item(store, "homework", studentId);
        work.put("subjectName", subject);
        work.put("senderName", subject + "老师");
        work.put("homeworkText", text);
        for (String parent : parentsOf(store, studentId)) {
            remind(store, parent, 2, newTask(IndexApi.recId(work, parent), subject + "：" + text));
        }
        return work.getString("id");
    }

    /** the teacher's decision on a leave request (2 agreed, 3 refused, 4 special approval) */
    public static void decideLeave(PlatformStore store, String leaveId, int status) {
        JSONObject leave = store.find("leave", "leaveId", leaveId);
        leave.put("status", status);
        leave.put("updateTime", System.currentTimeMillis());
        leave.put("read", false);
        remind(store, leave.getString("parentId"), 5, security(leaveId, leave.getString("title") + (status == 3 ? "：已拒绝" : "：已同意")));
    }

    /** an abnormal sign-in (actionType 0) or sign-out (1) of a child at the school gate */
    public static void attendanceAbnormal(PlatformStore store, String studentId, int actionType) {
        long now = System.currentTimeMillis();
        for (String parent : parentsOf(store, studentId)) {
            JSONObject action = new JSONObject();
            action.put("id", "a-" + UUID.randomUUID());
            action.put("parentId", parent);
            action.put("studentId", studentId);
            action.put("attendanceActionType", actionType);
            action.put("status", 0);
            action.put("uploadTime", now);
            action.put("uploadTimeData", now);
            action.put("read", false);
            store.list("attendance").add(action);
            remind(store, parent, 6, security(studentId, "考勤异常，请及时查看"));
        }
    }

    /** a class-card message to a parent about a child; returns its id */
    public static String publishMessage(PlatformStore store, String parentId, String studentId, String title, String content) {
        JSONObject message = new JSONObject();
        message.put("id", "m-" + UUID.randomUUID());
        message.put("parentId", parentId);
        message.put("studentId", studentId);
        message.put("msgTitle", title);
        message.put("msgContent", content);
        message.put("msgMarks", 0);
        message.put("senderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        message.put("changeTime", "");
        message.put("updateTime", System.currentTimeMillis());
        message.put("read", false);
        store.list("electronMessages").add(message);
        JSONObject body = new JSONObject();
        body.put("id", message.getString("id"));
        body.put("msgContent", title);
        remind(store, parentId, 3, body);
        return message.getString("id");
    }

    /** FetchMessageReq: the user's reminders since the time (included: the app drops the ones it has) */
    static Messages.FetchMessageRsp fetch(PlatformStore store, String userId, long since) {
        Messages.FetchMessageRsp.Builder rsp = Messages.FetchMessageRsp.newBuilder();
        synchronized (store) {
            for (Object o : store.list("reminders")) {
                JSONObject r = (JSONObject) o;
                if (userId.equals(r.getString("userId")) && r.getLongValue("timestamp") >= since) {
                    rsp.addMessages(Messages.SysMsg.newBuilder().setSvrMsgId(r.getString("svrMsgId")).setType(r.getIntValue("type"))
                            .setContent(r.getString("content")).setTimestamp(r.getLongValue("timestamp")));
                }
            }
        }
        return rsp.build();
    }

    private static void remind(PlatformStore store, String userId, int type, JSONObject body) {
        JSONObject content = new JSONObject();
        content.put("type", type);
        content.put("body", body);
        JSONObject reminder = new JSONObject();
        reminder.put("svrMsgId", UUID.randomUUID().toString());
        reminder.put("userId", userId);
        reminder.put("type", type);
        reminder.put("content", content.toJSONString());
        reminder.put("timestamp", System.currentTimeMillis());
        store.list("reminders").add(reminder);
        TcpPlatform.syncNotify(userId);
    }

    /** a new item of a list (notices, homework) for one child, published now */
    private static JSONObject item(PlatformStore store, String list, String studentId) {
        JSONObject item = new JSONObject();
        item.put("id", list.charAt(0) + "-" + UUID.randomUUID());
        JSONArray students = new JSONArray();
        students.add(studentId);
        item.put("studentIds", students);
        item.put("publishTime", System.currentTimeMillis());
        store.list(list).add(item);
        return item;
    }

    /** the parents of a child: its parentIds in the seed's children */
    private static Set<String> parentsOf(PlatformStore store, String studentId) {
        Set<String> parents = new LinkedHashSet<String>();
        JSONObject child = store.find("children", "id", studentId);
        if (child != null && child.getJSONArray("parentIds") != null) {
            parents.addAll(child.getJSONArray("parentIds").toJavaList(String.class));
        }
        return parents;
    }

    private static JSONObject newTask(String recId, String text) {
        JSONObject body = new JSONObject();
        body.put("n", recId);
        body.put("m", text);
        return body;
    }

    private static JSONObject security(String id, String content) {
        JSONObject body = new JSONObject();
        body.put("id", id);
        body.put("content", content);
        body.put("time", System.currentTimeMillis());
        return body;
    }
}
