package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the school platform: GET /services/smartsecurity/unread-parent, the parent's unread safety records
 * (visitor invitations, leave requests, attendance), counted in the store's lists "invited", "leave" and
 * "attendance" (records of the parent: parentId = user id, unread: read = false). The app calls it with its token
 * to check that the token is still valid (LoginManager.checkToken).
 */
public class UnreadCountApi implements PlatformApi {

    @Override
    public void register(HttpPlatform http) {
        http.on("GET", "/services/smartsecurity/unread-parent", call -> {
            JSONObject counts = new JSONObject();
            for (String list : new String[]{"invited", "leave", "attendance"}) {
                int unread = 0;
                for (Object o : call.store.list(list)) {
                    JSONObject record = (JSONObject) o;
                    if (call.userId.equals(record.getString("parentId")) && !record.getBooleanValue("read")) {
                        unread++;
                    }
                }
                counts.put(list, unread);
            }
            return counts;
        });
    }
}
