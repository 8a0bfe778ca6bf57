package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the school platform's profile endpoints over the store's "users": personal-info (the parent's
 * account, mobile, relation, permissions and children), relation (the new nickname, first child's name and relation
 * name, is kept as the user's name), user-name (changed once, unique) and avatar (multipart; the picture is stored
 * as a file, becomes the user's head and is pushed to their TCP session).
 */
public class ProfileApi implements PlatformApi {

    /** server relation ids (1 custom, 2 father, 3 mother, ...) as the app's UserExt.Relation names */
    private static final String[] RELATIONS = {null, "CUSTOM", "FATHER", "MATHER", "GRANDFATHER", "GRANDMOTHER", "GRANDDAD", "GRANDMAMI"};

    @Override
    public void register(HttpPlatform http) {
        http.on("GET", AccountApi.FT + "personal-info", call -> {
            JSONObject user = AccountApi.me(call);
            JSONObject info = new JSONObject();
            info.put("userName", user.getString("loginName"));
            info.put("mobile", user.getString("mobile"));
            info.put("userNameChanged", user.getBooleanValue("userNameChanged"));
            info.put("relation", RELATIONS[user.getIntValue("relation")]);
            info.put("relationName", user.getString("relationName"));
            info.put("perms", user.getJSONArray("perms") != null ? user.getJSONArray("perms") : new JSONArray());
            info.put("children", call.store.children(call.userId));
            return info;
        });
        http.on("PUT", AccountApi.FT + "relation", call -> {
            int relation = Integer.parseInt(call.required("relation"));
            String name = call.required("relationName");
            JSONArray children = call.store.children(call.userId);
            if (relation < 1 || relation >= RELATIONS.length || children.isEmpty()) {
                throw new HttpPlatform.ApiError(90001, "参数错误: relation");
            }
            JSONObject user = AccountApi.me(call);
            user.put("relation", relation);
            user.put("relationName", name);
            user.put("name", children.getJSONObject(0).getString("name") + name);
            JSONObject info = new JSONObject();
            info.put("nickName", user.getString("name"));
            return info;
        });
        http.on("PUT", AccountApi.FT + "user-name", call -> {
            JSONObject user = AccountApi.me(call);
            String userName = call.required("userName");
            if (!user.getString("password").equals(call.param("password"))) {
                throw new HttpPlatform.ApiError(10001, "密码错误");
            }
            if (user.getBooleanValue("userNameChanged")) {
                throw new HttpPlatform.ApiError(10012, "账号只能修改一次");
            }
            if (userName.length() < 3 || !userName.matches("[A-Za-z@._-][A-Za-z0-9@._-]*")) {
                throw new HttpPlatform.ApiError(90001, "账号格式不正确");
            }
            if (call.store.find("users", "loginName", userName) != null) {
                throw new HttpPlatform.ApiError(10010, "账号已被占用");
            }
            user.put("loginName", userName);
            user.put("userNameChanged", true);
            return null;
        });
        http.on("POST", AccountApi.FT + "avatar", call -> {
            byte[] picture = call.files.get("avatarImg");
            if (picture == null || picture.length == 0) {
                throw new HttpPlatform.ApiError(90001, "参数错误: avatarImg");
            }
            String headId = call.store.putFile(picture);
            JSONObject user = AccountApi.me(call);
            user.put("headId", headId);
            user.put("headType", "CUSTOM");
            TcpPlatform.headChanged(call.userId, headId);
            return headId;
        });
    }
}
