/*
 * Holds one submitted form value together with its group ID, field ID, record ID and type.
 * UploadEnrollBean carries a list of these.
 */
package com.prirator.android.mt.parent.bean.children.signup;

import java.io.Serializable;

/**
 * 提交的一个字段值
 */
public class ValueBean implements Serializable {

    /**
     * 分组ID
     */
    private String groupId;

    /**
     * 字段ID
     */
    private String fieldId;

    /**
     * 字段值
     */
    private String fieldValue;

    /**
     * 记录ID
     */
    private String recId;

    /**
     * 字段类型
     */
    private String type;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    /**
     * The type is a String here, while RegistrationField keeps its type as an int. Copying from
     * one to the other therefore needs a conversion, for example 3 becomes "3".
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
