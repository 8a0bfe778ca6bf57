/*
 * Groups one child's ID and name with that child's list of CourseInfo entries. The list is null
 * until set.
 */
package com.prirator.android.mt.parent.bean.mycourse;

import java.io.Serializable;
import java.util.List;

/**
 * 孩子的课程列表
 */
public class CourseSnapshotValueEntity implements Serializable {

    /**
     * 孩子ID
     */
    private String childId;

    /**
     * 孩子姓名
     */
    private String childName;

    /**
     * 课程列表
     */
    private List<CourseInfo> list;

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    /**
     * Returns the list as stored. Callers see any later changes made to it through setList or by
     * other holders of the same reference.
     */
    public List<CourseInfo> getList() {
        return list;
    }

    public void setList(List<CourseInfo> list) {
        this.list = list;
    }
}
