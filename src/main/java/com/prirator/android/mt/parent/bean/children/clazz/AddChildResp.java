/*
 * Carries the reply to a request that binds a child to a class: the student ID, a tip text, a list
 * of same-name children and a list of parents already bound. The field notes link each list to an
 * error code, so either list may be null in a reply.
 */
package com.prirator.android.mt.parent.bean.children.clazz;

import java.io.Serializable;
import java.util.List;

/**
 * 绑定孩子到班级的返回结果
 */
public class AddChildResp implements Serializable {

    /**
     * 学生ID
     */
    private String studentId;

    /**
     * 提示信息
     */
    private String tip;

    /**
     * 班级中的同名孩子（错误码 20017）
     */
    private List<Child> children;

    /**
     * 已绑定该孩子的家长（错误码 20018）
     */
    private List<ParentPhone> parents;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Returns the stored list directly. It is null unless setChildren was called, so check it
     * before iterating.
     */
    public List<Child> getChildren() {
        return children;
    }

    public void setChildren(List<Child> children) {
        this.children = children;
    }

    /**
     * Returns the stored list directly. It is null when the reply carried no parents.
     */
    public List<ParentPhone> getParents() {
        return parents;
    }

    public void setParents(List<ParentPhone> parents) {
        this.parents = parents;
    }
}
