/*
 * Immutable key/value request parameter; the numeric overloads store the decimal text, so new
 * Param("page", 2) holds "2".
 */
package com.prirator.android.lib.capability.request.http;

/**
 *  @Title: Param
 *  @Description: 请求参数（GET/DELETE 拼在地址上，POST/PUT 放在表单中）
 */
public class Param {

    private final String key;

    private final String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public Param(String key, int value) {
        this(key, String.valueOf(value));
    }

    public Param(String key, long value) {
        this(key, String.valueOf(value));
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
