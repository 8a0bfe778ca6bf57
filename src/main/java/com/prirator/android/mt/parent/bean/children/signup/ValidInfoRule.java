/*
 * Holds one validation rule for a form field as three strings: a type code, a condition and the
 * message shown when the check fails.
 */
package com.prirator.android.mt.parent.bean.children.signup;

import java.io.Serializable;

/**
 * 字段校验规则
 */
public class ValidInfoRule implements Serializable {

    /**
     * 规则类型：1 最小长度
     */
    private String type;

    /**
     * 规则条件
     */
    private String condition;

    /**
     * 校验失败提示
     */
    private String tip;

    /**
     * The type is a String, so a check for rule 1 must compare with "1", not the int 1.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The condition is kept as text, so the code that applies a numeric rule must parse it first.
     */
    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
