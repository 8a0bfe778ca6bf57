/*
 * Ties one enrollment record ID to its form groups. This is the top of a three-level tree: the
 * record, its EnrollGroup entries, and each group's RegistrationField entries.
 */
package com.prirator.android.mt.parent.bean.children.signup;

import java.io.Serializable;
import java.util.List;

/**
 * 一条报名记录的表单
 */
public class EnrollRecordGroup implements Serializable {

    /**
     * 报名记录ID
     */
    private String recordId;

    /**
     * 表单分组
     */
    private List<EnrollGroup> groups;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Returns the stored list directly, or null if none was set.
     */
    public List<EnrollGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<EnrollGroup> groups) {
        this.groups = groups;
    }
}
