package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the platform's login captcha: GET /im/identity?userName=..&equipment=.. issues a new code for the
 * login name (LoginGuard; the TCP login asks for it after three wrong passwords) and answers, without envelope,
 * {"code":"0","imageData":base64 PNG of the code} (the app reads the body as RespLoginIdCode).
 */
public class IdentityApi implements PlatformApi {

    @Override
    public void register(HttpPlatform http) {
        http.onPublic("GET", "/im/identity", call -> {
            String code = LoginGuard.of(call.store).issue(call.required("userName"));
            JSONObject answer = new JSONObject();
            answer.put("code", "0");
            try {
                answer.put("imageData", Base64.getEncoder().encodeToString(LoginGuard.png(code)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new HttpPlatform.Raw("application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
