/*
 * Immutable pair of a form field name and its value, sent with an upload; both are fixed at
 * construction.
 */
package com.prirator.android.lib.capability.request.file.upload;

/**
 *  @Title: KeyValue
 *  @Description: 上传时附带的表单字段
 */
public class KeyValue {

    private final String key;

    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
