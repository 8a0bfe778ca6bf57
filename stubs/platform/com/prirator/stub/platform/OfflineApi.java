package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Stand-in for the school platform: GET /services/focus-teach/offline/list {token, time, offlineType, fromId, toId},
 * the state changes (read 1, withdrawn 2, joined 3, unfinished 4) of the parent's receipts made after "time",
 * for receipts from fromId (oldest the app holds) to toId (newest). offlineType 1 = notices, 2 = homework.
 * Changes are recorded in the store's list "offlineLogs" {userId, type, b: recId, s: state, time} by log().
 */
public class OfflineApi implements PlatformApi {

    @Override
    public void register(HttpPlatform http) {
        http.on("GET", "/services/focus-teach/offline/list", call -> {
            long time = Long.parseLong(call.required("time"));
            int type = Integer.parseInt(call.required("offlineType"));
            List<JSONObject> received = IndexApi.received(call.store, type == 1 ? "notices" : "homework", call.userId);
            int newest = position(received, call.required("toId"), call.userId);
            int oldest = position(received, call.required("fromId"), call.userId);
            JSONArray logs = new JSONArray();
            synchronized (call.store) {
                for (Object o : call.store.list("offlineLogs")) {
                    JSONObject log = (JSONObject) o;
                    int at = position(received, log.getString("b"), call.userId);
                    if (call.userId.equals(log.getString("userId")) && log.getIntValue("type") == type
                            && log.getLongValue("time") > time && at >= newest && at <= oldest) {
                        JSONObject entry = new JSONObject();
                        entry.put("b", log.getString("b"));
                        entry.put("s", log.getIntValue("s"));
                        logs.add(entry);
                    }
                }
            }
            JSONObject resp = new JSONObject();
            resp.put("log", logs);
            return resp;
        });
    }

    /** records a state change of a receipt for the parent's other devices */
    public static void log(PlatformStore store, String userId, int type, String recId, int state) {
        JSONObject log = new JSONObject();
        log.put("userId", userId);
        log.put("type", type);
        log.put("b", recId);
        log.put("s", state);
        log.put("time", System.currentTimeMillis());
        store.list("offlineLogs").add(log);
    }

    private static int position(List<JSONObject> received, String recId, String userId) {
        for (int i = 0; i < received.size(); i++) {
            if (IndexApi.recId(received.get(i), userId).equals(recId)) {
                return i;
            }
        }
        return -1;
    }
}
