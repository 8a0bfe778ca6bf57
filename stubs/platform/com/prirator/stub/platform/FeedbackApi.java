package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the school platform: POST /services/focus-teach/feedback {token, studentId, isFromNotice, content},
 * a parent's feedback, kept in the store's list "feedback". From a notice the child must exist (20005) and be
 * bound to this parent (20019).
 */
public class FeedbackApi implements PlatformApi {

    @Override
    public void register(HttpPlatform http) {
        http.on("POST", "/services/focus-teach/feedback", call -> {
            String content = call.required("content");
            String studentId = call.param("studentId");
            boolean fromNotice = Boolean.parseBoolean(call.param("isFromNotice"));
            if (fromNotice) {
                JSONObject child = call.store.find("children", "id", studentId);
                if (child == null) {
                    throw new HttpPlatform.ApiError(20005, "学生不存在");
                }
                if (!child.getJSONArray("parentIds").contains(call.userId)) {
                    throw new HttpPlatform.ApiError(20019, "学生未绑定");
                }
            }
            JSONObject feedback = new JSONObject();
            feedback.put("userId", call.userId);
            feedback.put("studentId", studentId);
            feedback.put("isFromNotice", fromNotice);
            feedback.put("content", content);
            feedback.put("time", System.currentTimeMillis());
            call.store.list("feedback").add(feedback);
            return "ok";
        });
    }
}
