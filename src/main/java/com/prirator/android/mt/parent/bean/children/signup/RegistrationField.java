/*
 * Describes one sign-up form field. It combines the field's definition (ID, name, key, type code,
 * option string, required and editable flags, default, hint, maximum length and a JSON text of
 * validation rules) with the value entered for it and any ReplyFile pictures picked on the device.
 * No parsing or validation happens here. The option string, the rule text and the flags are only
 * stored, so their meaning is applied by whatever code reads them.
 */
package com.prirator.android.mt.parent.bean.children.signup;

import com.prirator.android.mt.parent.bean.workreply.ReplyFile;
import java.io.Serializable;
import java.util.List;

/**
 * 报名表单的一个字段
 */
public class RegistrationField implements Serializable {

    /**
     * 字段ID
     */
    private String settingId;

    /**
     * 字段名称
     */
    private String settingName;

    /**
     * 字段关键字，如 sex、userIdNumber
     */
    private String settingKey;

    /**
     * 可选值，以“;”分隔
     */
    private String settingValue;

    /**
     * 字段类型（SignUpFormType 0-8）
     */
    private int type;

    /**
     * 是否必填：1 必填
     */
    private int mustType;

    /**
     * 是否可修改：1 可修改
     */
    private int changeType;

    /**
     * 填写的值
     */
    private String fieldValue;

    /**
     * 默认值
     */
    private String defaultValue;

    /**
     * 输入提示
     */
    private String suggest;

    /**
     * 最大长度
     */
    private int maxLength;

    /**
     * 校验规则（ValidInfoRule 的 JSON 数组）
     */
    private String valid;

    /**
     * 记录ID
     */
    private String recId;

    /**
     * 本地选择的图片（仅客户端使用）
     */
    private List<ReplyFile> replyPics;

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public String getSettingKey() {
        return settingKey;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    /**
     * All options arrive as one string separated by ";". For example, "A;B;C" gives three options
     * once split, but nothing here splits it.
     */
    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only 1 marks the field as required. Any other value, including the 0 of an unset field, does
     * not.
     */
    public int getMustType() {
        return mustType;
    }

    public void setMustType(int mustType) {
        this.mustType = mustType;
    }

    /**
     * Only 1 allows editing. An unset field reads 0, which is not 1.
     */
    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    /**
     * A primitive int, so an unset length reads as 0. Nothing here tells a missing limit apart
     * from a limit of zero.
     */
    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Returns the rules as raw JSON text, not parsed ValidInfoRule objects. Null or malformed text
     * is stored without any check.
     */
    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    /**
     * The field is not transient, so Java serialization writes these device-side pictures together
     * with the rest of the field.
     */
    public List<ReplyFile> getReplyPics() {
        return replyPics;
    }

    public void setReplyPics(List<ReplyFile> replyPics) {
        this.replyPics = replyPics;
    }
}
