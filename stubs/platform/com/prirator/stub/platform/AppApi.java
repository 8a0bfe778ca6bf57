package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the school platform's app services: the upgrade check (app.url.update*: GET version/current answers
 * the latest of the store's "releases" {version, advise}, the last one being the newest; GET version/advise the
 * notes of a release) and the log upload (app.url.log.upload: the zipped logs of LogUploadService, one slice of
 * RangeUploadTask with logId and version; kept as a file and listed in the store's "logs").
 */
public class AppApi implements PlatformApi {

    @Override
    public void register(HttpPlatform http) {
        http.onPublic("GET", "/services/version/current", call -> {
            JSONObject latest = call.store.list("releases").getJSONObject(call.store.list("releases").size() - 1);
            JSONObject answer = new JSONObject();
            answer.put("version", latest.getString("version"));
            return answer;
        });
        http.onPublic("GET", "/services/version/advise", call -> {
            JSONObject release = call.store.find("releases", "version", call.required("version"));
            if (release == null) {
                throw new HttpPlatform.ApiError(90001, "没有该版本");
            }
            return release.getString("advise");
        });
        http.onPublic("POST", "/services/logs", call -> {
            byte[] zip = call.files.get("file");
            if (zip == null || !"0".equals(call.param("offset")) || zip.length != Long.parseLong(call.required("total"))) {
                throw new HttpPlatform.ApiError(90001, "参数错误: file");
            }
            JSONObject log = new JSONObject();
            log.put("logId", call.required("logId"));
            log.put("version", call.required("version"));
            log.put("fileName", call.param("fileName"));
            log.put("fileId", call.store.putFile(zip));
            call.store.list("logs").add(log);
            return log.getString("fileId");
        });
    }
}
