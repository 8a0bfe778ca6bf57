/*
 * Carries login parameters from the application to the SDK service, which receives them as a JSON
 * string. The six constructor values have no setters. The identify flag, the identity code and the
 * overdue flag are optional and set afterwards; they default to false, null and false.
 */
package com.prirator.android.components.mt.sdk.android.service.pojo;

/**
 * 登录参数（以 JSON 传给 SDK 服务）.
 */
public class LoginData {

    private String userName;
    private String password;
    private String status;
    private String role;
    private String device;
    private String lang;
    private boolean needIdentify;
    private String identityCode;
    private boolean needOverdue;

    public LoginData(String userName, String password, String status, String role, String device, String lang) {
        this.userName = userName;
        this.password = password;
        this.status = status;
        this.role = role;
        this.device = device;
        this.lang = lang;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getStatus() {
        return status;
    }

    public String getRole() {
        return role;
    }

    public String getDevice() {
        return device;
    }

    public String getLang() {
        return lang;
    }

    public boolean isNeedIdentify() {
        return needIdentify;
    }

    public void setNeedIdentify(boolean needIdentify) {
        this.needIdentify = needIdentify;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public boolean isNeedOverdue() {
        return needOverdue;
    }

    public void setNeedOverdue(boolean needOverdue) {
        this.needOverdue = needOverdue;
    }
}
