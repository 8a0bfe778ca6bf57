/*
 * Describes one same-name child in a class by name and number. AddChildResp uses it as the element
 * type of its children list.
 */
package com.prirator.android.mt.parent.bean.children.clazz;

import java.io.Serializable;

/**
 * 班级中的同名孩子
 */
public class Child implements Serializable {

    /**
     * 孩子姓名
     */
    private String name;

    /**
     * 学号
     */
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The number is a String, so leading zeros are kept.
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
