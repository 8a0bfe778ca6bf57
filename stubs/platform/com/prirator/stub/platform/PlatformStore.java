package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the school platform's storage: in-memory state seeded from stubs/platform/seed.json
 * (system property platform.seed overrides the path). Shared by the HTTP and the TCP side.
 */
public class PlatformStore {

    private final JSONObject data;

    /** token -> user id, issued at login, checked by every authenticated request */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    public PlatformStore() throws IOException {
        String path = System.getProperty("platform.seed", "stubs/platform/seed.json");
        data = JSONObject.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** a top-level list of the seed (users, children, classes, notices, ...), created empty on first use */
    public synchronized JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** the element of a list whose field has the value, or null */
    public synchronized JSONObject find(String list, String field, Object value) {
        for (Object o : list(list)) {
            JSONObject item = (JSONObject) o;
            if (value != null && value.toString().equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    /**
     * the user's children (the seed's "children" whose parentIds holds the user) as the app's UserExt children: id, name,
     * clazzId, clazz (the class's name, null when none), extendPerm (a list, empty when none), masterName when present
     */
    public synchronized JSONArray children(String userId) {
        JSONArray result = new JSONArray();
        for (Object o : list("children")) {
            JSONObject child = (JSONObject) o;
            JSONArray parents = child.getJSONArray("parentIds");
            if (parents != null && parents.contains(userId)) {
                JSONObject c = new JSONObject();
                c.put("id", child.getString("id"));
                c.put("name", child.getString("name"));
                c.put("clazzId", child.getString("clazzId"));
                JSONObject clazz = find("classes", "id", child.getString("clazzId"));
                c.put("clazz", clazz == null ? null : clazz.getString("name"));
                c.put("extendPerm", child.getJSONArray("extendPerm") != null ? child.getJSONArray("extendPerm") : new JSONArray());
                c.put("masterName", child.getString("masterName"));
                result.add(c);
            }
        }
        return result;
    }

    /** a user by login name or mobile */
    public JSONObject user(String loginName) {
        JSONObject user = find("users", "loginName", loginName);
        return user != null ? user : find("users", "mobile", loginName);
    }

    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** the user id of a live token, or null when the token is unknown or revoked */
    public String userIdOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** uploaded files by id (attachments, avatars, photos, voice) */
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    /** stores a file and returns its new id */
    public String putFile(byte[] content) {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, content);
        return id;
    }

    /** a stored file's content, or null */
    public byte[] file(String id) {
        byte[] content = files.get(id);
        // files of the seed: list "files" {id, name, contentType, base64}
        JSONObject seeded = content == null ? find("files", "id", id) : null;
        return seeded == null ? content : java.util.Base64.getDecoder().decode(seeded.getString("base64"));
    }

    public void revokeToken(String token) {
        tokens.remove(token);
    }

    /** revokes every token of a user (password changed, kicked out) */
    public void revokeTokensOf(String userId) {
        tokens.values().removeIf(userId::equals);
    }
}
