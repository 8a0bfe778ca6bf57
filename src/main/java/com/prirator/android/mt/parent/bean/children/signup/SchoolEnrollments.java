/*
 * Lists the schools that one child, identified by ID number and name, has enrollments with.
 */
package com.prirator.android.mt.parent.bean.children.signup;

import java.io.Serializable;
import java.util.List;

/**
 * 一个孩子的报名记录
 */
public class SchoolEnrollments implements Serializable {

    /**
     * 身份证号
     */
    private String idNumber;

    /**
     * 孩子姓名
     */
    private String userName;

    /**
     * 报名的学校
     */
    private List<School> schools;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the stored list directly. It is null until setSchools is called, so check it before
     * iterating.
     */
    public List<School> getSchools() {
        return schools;
    }

    public void setSchools(List<School> schools) {
        this.schools = schools;
    }
}
