/*
 * Carries one bridge message between JavaScript and Java as five string fields. toJson turns a
 * single message into a JSON object string. toArrayList reads a JSON array of such objects back
 * into a list.
 */
package com.prirator.android.mt.parent.view.sfwebview.jsBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JS与Java之间传递的消息
 */
class Message {
    private final static String CALLBACK_ID = "callbackId";
    private final static String RESPONSE_ID = "responseId";
    private final static String RESPONSE_DATA = "responseData";
    private final static String DATA = "data";
    private final static String HANDLER_NAME = "handlerName";

    String callbackId;
    String responseId;
    String responseData;
    String data;
    String handlerName;

    String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so fields left null are absent
            // from the output rather than written as null.
            json.put(CALLBACK_ID, callbackId);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
            json.put(RESPONSE_DATA, responseData);
            json.put(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    static List<Message> toArrayList(String jsonStr) throws JSONException {
        List<Message> list = new ArrayList<Message>();
        // Throws JSONException if the text is not an array or an element is not an object, so the
        // caller gets no partial list.
        JSONArray array = new JSONArray(jsonStr);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Message m = new Message();
            // optString with a null fallback turns a missing key back into null, matching the
            // absent keys toJson writes for null fields.
            m.handlerName = json.optString(HANDLER_NAME, null);
            m.callbackId = json.optString(CALLBACK_ID, null);
            m.responseData = json.optString(RESPONSE_DATA, null);
            m.responseId = json.optString(RESPONSE_ID, null);
            m.data = json.optString(DATA, null);
            list.add(m);
        }
        return list;
    }
}
