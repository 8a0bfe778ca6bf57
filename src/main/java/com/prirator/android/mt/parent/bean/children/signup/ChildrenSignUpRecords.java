/*
 * Serializable wrapper around the enrollment lists of a parent's children; the list stays null
 * until setList is called.
 */
package com.prirator.android.mt.parent.bean.children.signup;

import java.io.Serializable;
import java.util.List;

public class ChildrenSignUpRecords implements Serializable {

    // 家长所有孩子的报名记录
    private List<SchoolEnrollments> list;

    public List<SchoolEnrollments> getList() {
        return list;
    }

    public void setList(List<SchoolEnrollments> list) {
        this.list = list;
    }
}
