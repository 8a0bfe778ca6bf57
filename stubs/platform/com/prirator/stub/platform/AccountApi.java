package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Stand-in for the school platform's account endpoints and its SMS gateway: mobile-exist, sms (issues a 6-digit
 * code per mobile and type, 1 register / 2 password / 3 change mobile, and logs it (logger platform.sms, the code last) as the gateway would deliver it;
 * at most 5 per mobile and type), verify-sms (5 wrong tries void the code), guardian (register), password (POST
 * reset by SMS, PUT change with the old one), verify-password and change-mobile, over the store's "users" and "sms".
 */
public class AccountApi implements PlatformApi {

    static final String FT = "/services/focus-teach/";

    private static final int MAX_SENDS = 5;
    private static final int MAX_FAILURES = 5;

    private final Random random = new Random();

    @Override
    public void register(HttpPlatform http) {
        http.onPublic("POST", FT + "mobile-exist", call -> call.store.find("users", "mobile", call.required("mobile")) != null);
        http.onPublic("POST", FT + "sms", this::sendSms);
        http.onPublic("POST", FT + "verify-sms", call -> {
            checkSms(call, call.required("mobile"), call.required("type"));
            return null;
        });
        http.onPublic("POST", FT + "guardian", call -> {
            String mobile = call.required("mobile");
            if (call.store.find("users", "mobile", mobile) != null) {
                throw new HttpPlatform.ApiError(10024, "手机号已存在");
            }
            String password = checkPassword(call.required("password"));
            useSms(call, mobile, "1");
            JSONObject user = new JSONObject();
            user.put("id", "u-" + UUID.randomUUID().toString().substring(0, 8));
            user.put("loginName", mobile);
            user.put("mobile", mobile);
            user.put("password", password);
            user.put("name", mobile);
            user.put("role", "PARENT_MOBILE");
            user.put("relation", 1);
            call.store.list("users").add(user);
            return null;
        });
        http.onPublic("POST", FT + "password", call -> {
            JSONObject user = call.store.find("users", "mobile", call.required("mobile"));
            if (user == null) {
                throw new HttpPlatform.ApiError(10031, "手机号不正确");
            }
            String password = checkPassword(call.required("password"));
            if (!password.equals(call.param("confirmPassword"))) {
                throw new HttpPlatform.ApiError(90001, "两次密码不一致");
            }
            useSms(call, user.getString("mobile"), "2");
            user.put("password", password);
            return null;
        });
        http.on("PUT", FT + "password", call -> {
            JSONObject user = me(call);
            if (!user.getString("password").equals(call.param("oldPassword"))) {
                throw new HttpPlatform.ApiError(10001, "原密码错误");
            }
            user.put("password", checkPassword(call.required("newPassword")));
            return null;
        });
        http.on("POST", FT + "verify-password", call -> {
            if (!me(call).getString("password").equals(call.param("password"))) {
                throw new HttpPlatform.ApiError(10001, "密码错误");
            }
            return null;
        });
        http.on("PUT", FT + "change-mobile", call -> {
            JSONObject user = me(call);
            String mobile = call.required("mobile");
            if (!user.getString("mobile").equals(call.param("oldMobile"))) {
                throw new HttpPlatform.ApiError(90001, "原手机号不正确");
            }
            if (call.store.find("users", "mobile", mobile) != null) {
                throw new HttpPlatform.ApiError(10024, "手机号已存在");
            }
            useSms(call, mobile, "3");
            if (user.getString("mobile").equals(user.getString("loginName"))) {
                // the account name is the mobile until the user chooses one
                user.put("loginName", mobile);
            }
            user.put("mobile", mobile);
            return null;
        });
    }

    static JSONObject me(HttpPlatform.Call call) {
        return call.store.find("users", "id", call.userId);
    }

    /** the password rule of the app (PasswordUtils): 6-20 characters of two kinds at least */
    private static String checkPassword(String password) throws HttpPlatform.ApiError {
        int kinds = (password.matches(".*[0-9].*") ? 1 : 0) + (password.matches(".*[a-z].*") ? 1 : 0)
                + (password.matches(".*[A-Z].*") ? 1 : 0) + (password.matches(".*[^0-9A-Za-z].*") ? 1 : 0);
        if (password.length() < 6 || password.length() > 20 || password.contains(" ") || kinds < 2) {
            throw new HttpPlatform.ApiError(90001, "密码格式不正确");
        }
        return password;
    }

    private Object sendSms(HttpPlatform.Call call) throws HttpPlatform.ApiError {
        String mobile = call.required("mobile");
        String type = call.required("type");
        if (!mobile.matches("1[0-9]{10}")) {
            throw new HttpPlatform.ApiError(10029, "手机号不正确");
        }
        JSONObject owner = call.store.find("users", "mobile", mobile);
        String userId = call.store.userIdOf(call.param("token"));
        if ("3".equals(type) && userId == null) {
            throw new HttpPlatform.ApiError(10005, "token失效");
        }
        if ("2".equals(type) ? owner == null : owner != null && !owner.getString("id").equals(userId)) {
            throw new HttpPlatform.ApiError("2".equals(type) ? 10029 : 10024, "2".equals(type) ? "手机号不正确" : "手机号已存在");
        }
        JSONObject sms = sms(call, mobile, type);
        if (sms == null) {
            sms = new JSONObject();
            sms.put("mobile", mobile);
            sms.put("type", type);
            call.store.list("sms").add(sms);
        }
        if (sms.getIntValue("sends") >= MAX_SENDS) {
            throw new HttpPlatform.ApiError(10025, "发送次数过多");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put("code", code);
        sms.put("sends", sms.getIntValue("sends") + 1);
        sms.put("failures", 0);
        Logger.getLogger("platform.sms").info("to " + mobile + " (type " + type + "): 验证码 " + code);
        return null;
    }

    private static JSONObject sms(HttpPlatform.Call call, String mobile, String type) {
        for (Object o : call.store.list("sms")) {
            JSONObject sms = (JSONObject) o;
            if (mobile.equals(sms.getString("mobile")) && type.equals(sms.getString("type"))) {
                return sms;
            }
        }
        return null;
    }

    /** the code sent must be the one issued: 10013 when wrong, 40028 once it failed too often */
    private static JSONObject checkSms(HttpPlatform.Call call, String mobile, String type) throws HttpPlatform.ApiError {
        JSONObject sms = sms(call, mobile, type);
        if (sms == null || sms.getString("code") == null) {
            throw new HttpPlatform.ApiError(10013, "验证码错误");
        }
        if (sms.getIntValue("failures") >= MAX_FAILURES) {
            throw new HttpPlatform.ApiError(40028, "验证失败次数过多");
        }
        if (!sms.getString("code").equals(call.param("smsCode"))) {
            sms.put("failures", sms.getIntValue("failures") + 1);
            throw new HttpPlatform.ApiError(10013, "验证码错误");
        }
        return sms;
    }

    /** checks the code and uses it up */
    private static void useSms(HttpPlatform.Call call, String mobile, String type) throws HttpPlatform.ApiError {
        checkSms(call, mobile, type).remove("code");
    }
}
