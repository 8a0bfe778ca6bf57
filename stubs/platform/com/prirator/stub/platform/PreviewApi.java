package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the school platform's document preview: GET /services/files/preview answers, as a JSON string, the
 * address of the viewer (the app appends the file's url to it); the viewer GET /services/files/view?src=&lt;file url&gt;
 * is an HTML page showing the file (text inline, an image as img, other types as a download link). Files are
 * those of PlatformStore (the seed's list "files" {id, name, contentType, base64} and uploads). No token, as the
 * app sends none.
 */
public class PreviewApi implements PlatformApi {

    @Override
    public void register(HttpPlatform http) {
        http.onPublic("GET", "/services/files/preview", call -> new HttpPlatform.Raw("application/json;charset=UTF-8",
                JSONObject.toJSONString(http.baseUrl() + "/services/files/view?src=").getBytes(StandardCharsets.UTF_8)));
        http.onPublic("GET", "/services/files/view", call -> {
            String src = call.required("src");
            String id = src.substring(src.lastIndexOf('/') + 1);
            byte[] content = call.store.file(id);
            if (content == null) {
                throw new HttpPlatform.ApiError(10004, "文件不存在");
            }
            JSONObject seeded = call.store.find("files", "id", id);
            String name = seeded == null ? id : seeded.getString("name");
            String type = seeded == null ? "" : seeded.getString("contentType");
            String body;
            if (type.startsWith("text/")) {
                body = "<pre>" + new String(content, StandardCharsets.UTF_8) + "</pre>";
            } else if (type.startsWith("image/")) {
                body = "<img src=\"" + src + "\" alt=\"" + name + "\"/>";
            } else {
                body = "<a href=\"" + src + "\">" + name + "</a>";
            }
            String html = "<html><head><title>" + name + "</title></head><body>" + body + "</body></html>";
            return new HttpPlatform.Raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }
}
