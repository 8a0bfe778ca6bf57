/*
 * Describes one questionnaire option with an ID, a type string, text, an optional image file ID
 * and the image size. The two constants are the known values of the type field.
 */
package com.prirator.android.mt.parent.bean.notice;

import java.io.Serializable;

/**
 * 问卷选项
 */
public class Option implements Serializable {

    /**
     * 普通选项
     */
    public static final String NORMAL_OPTION = "1";

    /**
     * 可输入内容的“其他”选项
     */
    public static final String OTHER_INPUT_OPTION = "2";

    /**
     * 选项ID
     */
    private String optionId;

    /**
     * 选项类型
     */
    private String optionType;

    /**
     * 选项内容
     */
    private String optionContent;

    /**
     * 选项图片文件ID
     */
    private String optionFileId;

    /**
     * 选项图片宽度
     */
    private String width;

    /**
     * 选项图片高度
     */
    private String height;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    /**
     * Compare this with NORMAL_OPTION or OTHER_INPUT_OPTION using equals, since it is a String. A
     * null type matches neither.
     */
    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    /**
     * This stays null when the option has no image.
     */
    public String getOptionFileId() {
        return optionFileId;
    }

    public void setOptionFileId(String optionFileId) {
        this.optionFileId = optionFileId;
    }

    /**
     * The width and height are strings, so they must be parsed before any numeric use. A parse
     * fails on null or on non-numeric text.
     */
    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
