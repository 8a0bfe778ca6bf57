package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the school platform's class binding (focus-teach), on the store's lists "classes" (id, code,
 * name, schoolName) and "children" (the students: id, name, number, clazzId, parentIds, extendPerm, masterName;
 * a user's children, PlatformStore.children, are also what the TCP login gives the app as UserExt):
 * <ul>
 * <li>GET /services/focus-teach/code-exist (token, clazzCode): answers code 1 when no class has the code.</li>
 * <li>POST /services/focus-teach/children (token, code, studentName, [number], [goon]): binds the user to the
 * student of that name in the class. Refusals: 20015 no such name, 20017 several of that name and no number
 * (data children: name and number of each), 20013 already bound, 20001 the user has MAX_CHILDREN children,
 * 20019 the student has MAX_PARENTS parents, 20018 bound by other parents and no goon (data studentId, tip,
 * parents: the phones). A bind adds the user to parentIds.</li>
 * <li>GET /services/focus-teach/clazzs (token): {list: the classes of the user's children}; 20005 when the
 * user has no child, 20016 when none is in a class.</li>
 * </ul>
 */
public class ClassesApi implements PlatformApi {

    static final int MAX_CHILDREN = 5;

    static final int MAX_PARENTS = 4;

    @Override
    public void register(HttpPlatform http) {
        http.on("GET", "/services/focus-teach/code-exist", call -> {
            if (call.store.find("classes", "code", call.required("clazzCode")) == null) {
                throw new HttpPlatform.ApiError(1, "班级码不存在");
            }
            return null;
        });
        http.on("POST", "/services/focus-teach/children", this::bind);
        http.on("GET", "/services/focus-teach/clazzs", this::clazzs);
    }

    private Object bind(HttpPlatform.Call call) throws HttpPlatform.ApiError {
        JSONObject clazz = call.store.find("classes", "code", call.required("code"));
        if (clazz == null) {
            throw new HttpPlatform.ApiError(1, "班级码不存在");
        }
        String name = call.required("studentName");
        String number = call.param("number");
        List<JSONObject> named = new ArrayList<JSONObject>();
        for (Object o : call.store.list("children")) {
            JSONObject child = (JSONObject) o;
            if (clazz.getString("id").equals(child.getString("clazzId")) && name.equals(child.getString("name"))
                    && (number == null || number.equals(child.getString("number")))) {
                named.add(child);
            }
        }
        if (named.isEmpty()) {
            throw new HttpPlatform.ApiError(20015, "班级中没有该孩子");
        }
        if (named.size() > 1) {
            JSONArray same = new JSONArray();
            for (JSONObject child : named) {
                JSONObject item = new JSONObject();
                item.put("name", child.getString("name"));
                item.put("number", child.getString("number"));
                same.add(item);
            }
            throw new HttpPlatform.ApiError(20017, "班级中有同名孩子", data("children", same));
        }
        JSONObject child = named.get(0);
        JSONArray parents = child.getJSONArray("parentIds");
        if (parents == null) {
            parents = new JSONArray();
            child.put("parentIds", parents);
        }
        if (parents.contains(call.userId)) {
            throw new HttpPlatform.ApiError(20013, "已关注该孩子");
        }
        if (call.store.children(call.userId).size() >= MAX_CHILDREN) {
            throw new HttpPlatform.ApiError(20001, "关注的孩子已达上限");
        }
        if (parents.size() >= MAX_PARENTS) {
            throw new HttpPlatform.ApiError(20019, "孩子关注的家长已达上限");
        }
        if (!parents.isEmpty() && call.param("goon") == null) {
            JSONArray phones = new JSONArray();
            for (Object parentId : parents) {
                JSONObject parent = call.store.find("users", "id", parentId);
                if (parent != null) {
                    phones.add(data("phone", parent.getString("mobile")));
                }
            }
            JSONObject answer = data("studentId", child.getString("id"));
            answer.put("tip", "该孩子已被其他家长关注");
            answer.put("parents", phones);
            throw new HttpPlatform.ApiError(20018, "孩子已被其他家长关注", answer);
        }
        parents.add(call.userId);
        return data("studentId", child.getString("id"));
    }

    private Object clazzs(HttpPlatform.Call call) throws HttpPlatform.ApiError {
        JSONArray children = call.store.children(call.userId);
        if (children.isEmpty()) {
            throw new HttpPlatform.ApiError(20005, "没有孩子");
        }
        JSONArray list = new JSONArray();
        for (Object child : children) {
            JSONObject clazz = call.store.find("classes", "id", ((JSONObject) child).getString("clazzId"));
            if (clazz != null && !list.contains(clazz)) {
                list.add(clazz);
            }
        }
        if (list.isEmpty()) {
            throw new HttpPlatform.ApiError(20016, "孩子还未加入班级");
        }
        JSONArray answer = new JSONArray();
        for (Object o : list) {
            JSONObject clazz = (JSONObject) o;
            JSONObject item = data("clazzCode", clazz.getString("code"));
            item.put("className", clazz.getString("name"));
            item.put("schoolName", clazz.getString("schoolName"));
            answer.add(item);
        }
        return data("list", answer);
    }

    private static JSONObject data(String key, Object value) {
        JSONObject object = new JSONObject();
        object.put(key, value);
        return object;
    }
}
