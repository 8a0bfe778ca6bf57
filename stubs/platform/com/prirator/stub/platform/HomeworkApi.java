package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the school platform's homework detail, answers and printing (focus-teach home-work):
 * <ul>
 * <li>GET /services/focus-teach/home-work/{recId}: the detail (WorkDetailValueEntity) of a homework the parent
 * received; the request counts as a read ("readBy"). Unknown or deleted: 10004.</li>
 * <li>POST /services/focus-teach/home-work (json = {recId, fileIds:[{fileId,fileType,second}], homeworkContent}):
 * stores the parent's answer (text, voice and photo file ids of uploaded files) and marks the homework joined
 * ("joinedBy"); answers the detail. An answer without text and files, or with a file id that was not uploaded, is
 * refused (90001).</li>
 * <li>DELETE /services/focus-teach/home-work?answerId=: deletes one of the parent's own answers.</li>
 * <li>POST /services/focus-teach/print (url, extra, token = the token of the printer's QR code; no user token):
 * queues the attachment at the printer of the code and records it in "prints". Codes ("printCodes": token,
 * printer, expireTime, scanned): already scanned 1, expired 50000, homework withdrawn 50001.</li>
 * </ul>
 * The detail's url and previewUrl are this server's print and file preview addresses.
 * Seed: the homework of IndexApi ("homework"), with optional homeworkHtml, fileIds, mediaFileId,
 * annexFiles [{fileId, fileName, fileSize, suffix, fileUrl, extra, fileType}], answers, withdrawn, deleted.
 */
public class HomeworkApi implements PlatformApi {

    private static final String BASE = "/services/focus-teach/home-work";

    @Override
    public void register(HttpPlatform http) {
        // the print address the detail gives: host and path without scheme (the app adds http:// or https://)
        String host = http.baseUrl().replaceFirst("^https?://", "");
        String printUrl = host + "/services/focus-teach/print";
        String previewUrl = host + "/services/files/preview";
        http.on("GET", BASE + "/", call -> {
            JSONObject homework = homework(call, call.path.substring(BASE.length() + 1));
            synchronized (call.store) {
                addUser(homework, "readBy", call.userId);
            }
            return detail(call, homework, printUrl, previewUrl);
        });
        http.on("POST", BASE, call -> {
            JSONObject reply = JSONObject.parseObject(call.required("json"));
            JSONObject homework = homework(call, reply.getString("recId"));
            String content = reply.getString("homeworkContent");
            JSONArray files = new JSONArray();
            for (Object o : reply.getJSONArray("fileIds") == null ? new JSONArray() : reply.getJSONArray("fileIds")) {
                JSONObject file = (JSONObject) o;
                if (call.store.file(file.getString("fileId")) == null) {
                    throw new HttpPlatform.ApiError(90001, "文件不存在: " + file.getString("fileId"));
                }
                JSONObject saved = new JSONObject();
                saved.put("fileId", file.getString("fileId"));
                saved.put("fileType", file.getIntValue("fileType"));
                saved.put("second", file.getIntValue("second"));
                files.add(saved);
            }
            if ((content == null || content.trim().isEmpty()) && files.isEmpty()) {
                throw new HttpPlatform.ApiError(90001, "回复内容为空");
            }
            JSONObject answer = new JSONObject();
            answer.put("answerId", "a-" + UUID.randomUUID().toString().replace("-", ""));
            answer.put("addUserId", call.userId);
            answer.put("answerContent", content);
            answer.put("publishTime", System.currentTimeMillis());
            answer.put("fileIds", files);
            synchronized (call.store) {
                list(homework, "answers").add(answer);
                addUser(homework, "joinedBy", call.userId);
                homework.put("updateTime", answer.getLongValue("publishTime"));
            }
            return detail(call, homework, printUrl, previewUrl);
        });
        http.on("DELETE", BASE, call -> {
            String answerId = call.required("answerId");
            synchronized (call.store) {
                for (Object o : call.store.list("homework")) {
                    JSONObject homework = (JSONObject) o;
                    JSONArray answers = list(homework, "answers");
                    for (Object a : answers) {
                        JSONObject answer = (JSONObject) a;
                        if (!answerId.equals(answer.getString("answerId"))) {
                            continue;
                        }
                        if (!call.userId.equals(answer.getString("addUserId"))) {
                            throw new HttpPlatform.ApiError(90003, "只能删除自己的回复");
                        }
                        answers.remove(answer);
                        homework.put("updateTime", System.currentTimeMillis());
                        if (answers.stream().noneMatch(x -> call.userId.equals(((JSONObject) x).getString("addUserId")))) {
                            list(homework, "joinedBy").remove(call.userId);
                        }
                        return null;
                    }
                }
            }
            throw new HttpPlatform.ApiError(10004, "回复不存在");
        });
        http.onPublic("POST", "/services/focus-teach/print", call -> {
            String fileUrl = call.required("url");
            synchronized (call.store) {
                JSONObject code = call.store.find("printCodes", "token", call.required("token"));
                if (code == null) {
                    throw new HttpPlatform.ApiError(90001, "无效的二维码");
                }
                if (code.getBooleanValue("scanned")) {
                    throw new HttpPlatform.ApiError(1, "二维码已扫描");
                }
                if (code.getLongValue("expireTime") < System.currentTimeMillis()) {
                    throw new HttpPlatform.ApiError(50000, "二维码已过期");
                }
                for (Object o : call.store.list("homework")) {
                    JSONObject homework = (JSONObject) o;
                    for (Object f : list(homework, "annexFiles")) {
                        JSONObject annex = (JSONObject) f;
                        if (!fileUrl.equals(annex.getString("fileUrl"))) {
                            continue;
                        }
                        if (homework.getBooleanValue("withdrawn")) {
                            throw new HttpPlatform.ApiError(50001, "作业已撤回");
                        }
                        code.put("scanned", true);
                        JSONObject print = new JSONObject();
                        print.put("printer", code.getString("printer"));
                        print.put("fileUrl", fileUrl);
                        print.put("extra", call.param("extra"));
                        print.put("fileName", annex.getString("fileName"));
                        print.put("time", System.currentTimeMillis());
                        call.store.list("prints").add(print);
                        return code.getString("printer");
                    }
                }
            }
            throw new HttpPlatform.ApiError(90001, "文件不存在");
        });
    }

    /** a homework the user received, by its receipt id; 10004 when there is none (or it was deleted) */
    private static JSONObject homework(HttpPlatform.Call call, String recId) throws HttpPlatform.ApiError {
        for (JSONObject item : IndexApi.received(call.store, "homework", call.userId)) {
            if (IndexApi.recId(item, call.userId).equals(recId) && !item.getBooleanValue("deleted")) {
                return item;
            }
        }
        throw new HttpPlatform.ApiError(10004, "作业已被删除");
    }

    /** WorkDetailValueEntity of a homework for the user; answers oldest first, as the platform sends them */
    private static JSONObject detail(HttpPlatform.Call call, JSONObject homework, String printUrl, String previewUrl) {
        synchronized (call.store) {
            JSONObject detail = new JSONObject();
            detail.put("recId", IndexApi.recId(homework, call.userId));
            detail.put("homeworkId", homework.getString("id"));
            detail.put("subject", homework.getString("subjectName"));
            detail.put("senderName", homework.getString("senderName"));
            detail.put("publishTime", homework.getLongValue("publishTime"));
            detail.put("updateTime", homework.containsKey("updateTime") ? homework.getLongValue("updateTime")
                    : homework.getLongValue("publishTime"));
            String html = homework.getString("homeworkHtml");
            detail.put("homeworkHtml", html != null ? html : "<p>" + homework.getString("homeworkText") + "</p>");
            detail.put("hasMedia", homework.getString("mediaFileId") != null);
            detail.put("mediaFileId", homework.getString("mediaFileId"));
            detail.put("fileIds", list(homework, "fileIds").clone());
            detail.put("hasAunnex", !list(homework, "annexFiles").isEmpty());
            detail.put("annexFiles", list(homework, "annexFiles").clone());
            JSONArray receivers = new JSONArray();
            for (Object student : homework.getJSONArray("studentIds")) {
                JSONObject child = call.store.find("children", "id", student);
                if (child != null && child.getJSONArray("parentIds").contains(call.userId)) {
                    JSONObject receiver = new JSONObject();
                    receiver.put("userId", child.getString("id"));
                    receiver.put("userRealName", child.getString("name"));
                    receivers.add(receiver);
                }
            }
            detail.put("appUsers", receivers);
            detail.put("answer", JSONArray.parseArray(list(homework, "answers").toJSONString()));
            detail.put("url", printUrl);
            detail.put("previewUrl", previewUrl);
            detail.put("ifhttps", false);
            return detail;
        }
    }

    /** a list field of an item, created empty on first use */
    private static JSONArray list(JSONObject item, String field) {
        JSONArray list = item.getJSONArray(field);
        if (list == null) {
            list = new JSONArray();
            item.put(field, list);
        }
        return list;
    }

    private static void addUser(JSONObject item, String field, String userId) {
        JSONArray users = list(item, field);
        if (!users.contains(userId)) {
            users.add(userId);
        }
    }
}
