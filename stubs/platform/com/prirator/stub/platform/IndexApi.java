package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the platform's notice and homework index endpoints
 * (GET /services/focus-teach/announcement/parent/index and /home-work/parent/index):
 * the seed's notices and homework addressed to the parent's children, newest first, paged the way
 * the app asks (fromId: newer than that record, toId: older than it, row: page size). One receipt
 * (recId) per parent and item; read and joined state are kept per parent in the item
 * ("readBy", "joinedBy").
 */
public class IndexApi implements PlatformApi {

    @Override
    public void register(HttpPlatform http) {
        http.on("GET", "/services/focus-teach/announcement/parent/index", call -> noticeIndex(call.store, call.userId,
                id(call, "fromId"), id(call, "toId"), Integer.parseInt(call.required("row"))));
        http.on("GET", "/services/focus-teach/home-work/parent/index", call -> workIndex(call.store, call.userId,
                id(call, "fromId"), id(call, "toId"), Integer.parseInt(call.required("row"))));
    }

    /** a paging id, null when absent or empty (the app sends null ids) */
    private static String id(HttpPlatform.Call call, String name) {
        String value = call.param(name);
        return value == null || value.isEmpty() || "null".equals(value) ? null : value;
    }

    /** the receipt id of an item for a parent */
    public static String recId(JSONObject item, String userId) {
        return item.getString("id") + "-" + userId;
    }

    /** the items of a seed list ("notices", "homework") addressed to the user's children, newest first */
    public static List<JSONObject> received(PlatformStore store, String list, String userId) {
        List<String> children = new ArrayList<String>();
        for (Object child : store.children(userId)) {
            children.add(((JSONObject) child).getString("id"));
        }
        List<JSONObject> result = new ArrayList<JSONObject>();
        synchronized (store) {
            for (Object o : store.list(list)) {
                JSONObject item = (JSONObject) o;
                for (Object student : item.getJSONArray("studentIds")) {
                    if (children.contains(student)) {
                        result.add(item);
                        break;
                    }
                }
            }
        }
        result.sort(Comparator.comparingLong((JSONObject i) -> i.getLongValue("publishTime"))
                .thenComparing(i -> i.getString("id")).reversed());
        return result;
    }

    /** GET .../announcement/parent/index: NoticeValueEntity */
    static JSONObject noticeIndex(PlatformStore store, String userId, String fromId, String toId, int row) {
        JSONObject value = page(store, "notices", userId, fromId, toId, row, "notices");
        JSONArray rows = value.getJSONArray("notices");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject item = rows.getJSONObject(i);
            JSONObject notice = receipt(item, userId, "noticeId");
            for (String field : new String[]{"noticeType", "title", "senderName", "noticeText", "endTime"}) {
                notice.put(field, item.get(field));
            }
            Long endTime = item.getLong("endTime");
            notice.put("overDue", endTime != null && endTime < System.currentTimeMillis());
            notice.put("appUsers", receivers(store, item, userId));
            rows.set(i, notice);
        }
        return value;
    }

    /** GET .../home-work/parent/index: WorkValueEntity */
    static JSONObject workIndex(PlatformStore store, String userId, String fromId, String toId, int row) {
        JSONObject value = page(store, "homework", userId, fromId, toId, row, "homeworks");
        JSONArray rows = value.getJSONArray("homeworks");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject item = rows.getJSONObject(i);
            JSONObject homework = receipt(item, userId, "homeworkId");
            for (String field : new String[]{"subjectName", "senderName", "homeworkText"}) {
                homework.put(field, item.get(field));
            }
            rows.set(i, homework);
        }
        return value;
    }

    /** one page of the received items and the unread counts of both lists */
    private static JSONObject page(PlatformStore store, String list, String userId, String fromId, String toId, int row, String field) {
        List<JSONObject> all = received(store, list, userId);
        int from = 0;
        int to = all.size();
        if (toId != null) {
            from = indexOf(all, toId, userId) + 1;
            if (from == 0) {
                from = all.size();
            }
        } else if (fromId != null) {
            int index = indexOf(all, fromId, userId);
            if (index >= 0) {
                to = index;
            }
        }
        JSONObject value = new JSONObject();
        value.put(field, new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(to, from + row)))));
        value.put("existMore", to - from > row);
        value.put("unreadNotice", unread(store, "notices", userId));
        value.put("unreadHomeWork", unread(store, "homework", userId));
        return value;
    }

    private static int indexOf(List<JSONObject> items, String recId, String userId) {
        for (int i = 0; i < items.size(); i++) {
            if (recId(items.get(i), userId).equals(recId)) {
                return i;
            }
        }
        return -1;
    }

    private static int unread(PlatformStore store, String list, String userId) {
        int count = 0;
        for (JSONObject item : received(store, list, userId)) {
            if (!contains(item, "readBy", userId)) {
                count++;
            }
        }
        return count;
    }

    /** the fields every receipt has */
    private static JSONObject receipt(JSONObject item, String userId, String idField) {
        JSONObject receipt = new JSONObject();
        receipt.put("recId", recId(item, userId));
        receipt.put(idField, item.getString("id"));
        receipt.put("publishTime", item.getLongValue("publishTime"));
        receipt.put("read", contains(item, "readBy", userId));
        receipt.put("join", contains(item, "joinedBy", userId));
        receipt.put("withdrawn", item.getBooleanValue("withdrawn"));
        return receipt;
    }

    private static boolean contains(JSONObject item, String field, String userId) {
        JSONArray users = item.getJSONArray(field);
        return users != null && users.contains(userId);
    }

    /** the names of the user's children the item is addressed to */
    private static String receivers(PlatformStore store, JSONObject item, String userId) {
        StringBuilder names = new StringBuilder();
        for (Object student : item.getJSONArray("studentIds")) {
            JSONObject child = store.find("children", "id", student);
            if (child != null && child.getJSONArray("parentIds").contains(userId)) {
                names.append(names.length() > 0 ? "、" : "").append(child.getString("name"));
            }
        }
        return names.toString();
    }
}
