/*
 * Wraps a list of Clazz entries for the classes a child belongs to, and has no other state.
 */
package com.prirator.android.mt.parent.bean.invite;

import java.io.Serializable;
import java.util.List;

/**
 * 孩子所在班级列表
 */
public class ClazzEntity implements Serializable {

    /**
     * 班级列表
     */
    private List<Clazz> list;

    /**
     * Returns the stored list, or null if none was set.
     */
    public List<Clazz> getList() {
        return list;
    }

    public void setList(List<Clazz> list) {
        this.list = list;
    }
}
