/*
 * Holds the code, msg and data fields of the server's common response. code is a string, and
 * success is the string SUCCESS, so compare it with equals.
 */
package com.prirator.android.lib.capability.request;

/**
 *  @Title: BaseResp
 *  @Description: 服务端统一响应：{"code":"0","msg":"...","data":...}，code 为 "0" 表示成功
 */
public class BaseResp {

    public static final String SUCCESS = "0";

    private String code;

    private String msg;

    /**
     * Untyped; callers convert it to their own shape.
     */
    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
