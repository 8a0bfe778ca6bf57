package com.prirator.android.mt.parent.bean.event;

/**
 * 登录失败事件
 */
public class LoginFailEvent {

    /**
     * 错误码：10001 用户名或密码错误，9005 已过期，-1 连接超时
     */
    private int code;

    /**
     * @param code 错误码
     */
    public LoginFailEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
