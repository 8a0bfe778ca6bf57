/*
 * Groups the fields of a sign-up form under one ID and name. EnrollRecordGroup holds a list of
 * these groups, and each group holds a list of RegistrationField entries.
 */
package com.prirator.android.mt.parent.bean.children.signup;

import java.io.Serializable;
import java.util.List;

/**
 * 报名表单的一组字段
 */
public class EnrollGroup implements Serializable {

    /**
     * 分组ID
     */
    private String groupId;

    /**
     * 分组名称
     */
    private String groupName;

    /**
     * 分组中的字段
     */
    private List<RegistrationField> data;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the stored list, not a copy. It is null until setData is called.
     */
    public List<RegistrationField> getData() {
        return data;
    }

    public void setData(List<RegistrationField> data) {
        this.data = data;
    }
}
