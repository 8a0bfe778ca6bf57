package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the school platform's notice detail and questionnaire endpoints:
 * GET /services/focus-teach/announcement/{recId} {token, updateTime}: the NoticeDetailValueEntity of one of the
 * parent's receipts (IndexApi's recId); fetching it counts as reading it (the app calls no "mark read").
 * GET /services/focus-teach/announcement/check {token, recId, updateTime}: may the parent submit the questionnaire?
 * 20012 past its endTime; 20011 (data: the phone of who answered) when another parent of the same child submitted
 * after the version the app shows.
 * POST /services/focus-teach/announcement {token, json: NoticeQuestionSubmit}: stores the answered questions
 * (unanswered ones, sent with null answers, are dropped; none answered is refused) in the store's list
 * "noticeAnswers" and marks the receipt joined; 20012 past the endTime.
 * The body, pictures (fileIds), voice (mediaFileId) and questions of a notice are the store's list "noticeDetails"
 * {noticeId, noticeHtml, fileIds, mediaFileId, questions}; without an entry the body is the notice's text.
 */
public class NoticeApi implements PlatformApi {

    private static final String BASE = "/services/focus-teach/announcement";

    @Override
    public void register(HttpPlatform http) {
        http.on("GET", BASE + "/", call -> {
            String recId = call.path.substring(BASE.length() + 1);
            JSONObject item = item(call, recId);
            if (addTo(item, "readBy", call.userId)) {
                OfflineApi.log(call.store, call.userId, 1, recId, 1);
            }
            return detail(call.store, item, recId, call.userId);
        });
        http.on("GET", BASE + "/check", call -> {
            JSONObject item = item(call, call.required("recId"));
            checkDeadline(item);
            JSONObject latest = latestAnswer(call.store, item, call.userId);
            if (latest != null && !call.userId.equals(latest.getString("userId"))
                    && latest.getLongValue("time") > Long.parseLong(call.required("updateTime"))) {
                throw new HttpPlatform.ApiError(20011, "问卷已被其他家长提交", latest.getString("phone"));
            }
            return "ok";
        });
        http.on("POST", BASE, call -> {
            JSONObject submit = JSONObject.parseObject(call.required("json"));
            String recId = submit.getString("recId");
            JSONObject item = item(call, recId);
            checkDeadline(item);
            JSONArray answered = new JSONArray();
            for (Object o : submit.getJSONArray("noticeQuestions")) {
                JSONObject question = (JSONObject) o;
                JSONArray answers = question.getJSONArray("answers");
                if (answers != null && !answers.isEmpty()) {
                    answered.add(question);
                }
            }
            if (answered.isEmpty()) {
                throw new HttpPlatform.ApiError(90001, "未回答任何问题");
            }
            JSONObject answer = new JSONObject();
            answer.put("noticeId", item.getString("id"));
            answer.put("userId", call.userId);
            answer.put("phone", call.store.find("users", "id", call.userId).getString("mobile"));
            answer.put("time", System.currentTimeMillis());
            answer.put("noticeQuestions", answered);
            call.store.list("noticeAnswers").add(answer);
            if (addTo(item, "joinedBy", call.userId)) {
                OfflineApi.log(call.store, call.userId, 1, recId, 3);
            }
            return "ok";
        });
    }

    /** the parent's notice of a receipt, else 10004 */
    private static JSONObject item(HttpPlatform.Call call, String recId) throws HttpPlatform.ApiError {
        for (JSONObject item : IndexApi.received(call.store, "notices", call.userId)) {
            if (IndexApi.recId(item, call.userId).equals(recId) && !item.getBooleanValue("withdrawn")) {
                return item;
            }
        }
        throw new HttpPlatform.ApiError(10004, "数据不存在");
    }

    private static void checkDeadline(JSONObject item) throws HttpPlatform.ApiError {
        Long endTime = item.getLong("endTime");
        if (endTime != null && endTime < System.currentTimeMillis()) {
            throw new HttpPlatform.ApiError(20012, "问卷已截止");
        }
    }

    /** adds the user to a per-user list of the item; false when already there */
    private static synchronized boolean addTo(JSONObject item, String field, String userId) {
        JSONArray users = item.getJSONArray(field);
        if (users == null) {
            users = new JSONArray();
            item.put(field, users);
        }
        if (users.contains(userId)) {
            return false;
        }
        users.add(userId);
        return true;
    }

    private static JSONObject detail(PlatformStore store, JSONObject item, String recId, String userId) {
        JSONObject extra = store.find("noticeDetails", "noticeId", item.getString("id"));
        if (extra == null) {
            extra = new JSONObject();
        }
        JSONObject detail = new JSONObject();
        detail.put("recId", recId);
        detail.put("noticeId", item.getString("id"));
        for (String field : new String[]{"noticeType", "title", "senderName", "publishTime", "endTime"}) {
            detail.put(field, item.get(field));
        }
        String html = extra.getString("noticeHtml");
        detail.put("noticeHtml", html != null ? html : "<p>" + item.getString("noticeText") + "</p>");
        detail.put("fileIds", extra.getJSONArray("fileIds"));
        detail.put("mediaFileId", extra.getString("mediaFileId"));
        JSONArray receivers = new JSONArray();
        for (Object student : item.getJSONArray("studentIds")) {
            JSONObject child = store.find("children", "id", student);
            if (child != null && child.getJSONArray("parentIds").contains(userId)) {
                JSONObject receiver = new JSONObject();
                receiver.put("userId", child.getString("id"));
                receiver.put("userRealName", child.getString("name"));
                receivers.add(receiver);
            }
        }
        detail.put("appUsers", receivers);
        long updateTime = item.containsKey("updateTime") ? item.getLongValue("updateTime") : item.getLongValue("publishTime");
        JSONObject latest = latestAnswer(store, item, userId);
        JSONArray questions = extra.getJSONArray("questions") == null ? null
                : JSONArray.parseArray(extra.getJSONArray("questions").toJSONString());
        if (latest != null) {
            updateTime = Math.max(updateTime, latest.getLongValue("time"));
            detail.put("latestUserId", latest.getString("userId"));
            detail.put("latestUserPhone", latest.getString("phone"));
            for (Object q : questions) {
                JSONObject question = (JSONObject) q;
                for (Object a : latest.getJSONArray("noticeQuestions")) {
                    if (question.getString("questionId").equals(((JSONObject) a).getString("questionId"))) {
                        question.put("answers", ((JSONObject) a).getJSONArray("answers"));
                    }
                }
            }
        }
        detail.put("questions", questions);
        detail.put("updateTime", updateTime);
        return detail;
    }

    /** the latest answers to the notice by a parent of the user's children it is addressed to, or null */
    private static JSONObject latestAnswer(PlatformStore store, JSONObject item, String userId) {
        Set<Object> family = new HashSet<Object>();
        for (Object student : item.getJSONArray("studentIds")) {
            JSONObject child = store.find("children", "id", student);
            if (child != null && child.getJSONArray("parentIds").contains(userId)) {
                family.addAll(child.getJSONArray("parentIds"));
            }
        }
        JSONObject latest = null;
        synchronized (store) {
            for (Object o : store.list("noticeAnswers")) {
                JSONObject answer = (JSONObject) o;
                if (item.getString("id").equals(answer.getString("noticeId")) && family.contains(answer.getString("userId"))
                        && (latest == null || answer.getLongValue("time") >= latest.getLongValue("time"))) {
                    latest = answer;
                }
            }
        }
        return latest;
    }
}
