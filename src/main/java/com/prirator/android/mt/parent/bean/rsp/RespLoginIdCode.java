/*
 * Holds the result of a login check-code request, a code string and image data, as a mutable
 * Serializable bean with an empty constructor and one that sets both fields.
 */
package com.prirator.android.mt.parent.bean.rsp;

import java.io.Serializable;

/**
 * 获取登录校验码，返回的结果
 */
public class RespLoginIdCode  implements Serializable {

    private String code;
    private String imageData;

    public RespLoginIdCode() {
    }

    public RespLoginIdCode(String code, String imageData) {
        this.code = code;
        this.imageData = imageData;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

}
