/*
 * Describes one class by its name, its class code and its school's name, with one plain accessor
 * per field. ClazzEntity holds a list of these.
 */
package com.prirator.android.mt.parent.bean.invite;

import java.io.Serializable;

/**
 * 班级
 */
public class Clazz implements Serializable {

    /**
     * 班级名称
     */
    private String className;

    /**
     * 班级码
     */
    private String clazzCode;

    /**
     * 学校名称
     */
    private String schoolName;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * The class code is a String, so any leading zeros are kept.
     */
    public String getClazzCode() {
        return clazzCode;
    }

    public void setClazzCode(String clazzCode) {
        this.clazzCode = clazzCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
