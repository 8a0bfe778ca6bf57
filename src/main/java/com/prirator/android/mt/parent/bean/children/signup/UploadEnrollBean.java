/*
 * Collects what is submitted for an enrollment: the record, school and batch IDs and the field
 * values as a list of ValueBean. Each ValueBean names its own group and field, so the submitted
 * list is flat while still telling which group each value belongs to.
 */
package com.prirator.android.mt.parent.bean.children.signup;

import java.io.Serializable;
import java.util.List;

/**
 * 提交的报名信息
 */
public class UploadEnrollBean implements Serializable {

    /**
     * 报名记录ID
     */
    private String recordId;

    /**
     * 学校ID
     */
    private String schoolId;

    /**
     * 报名批次ID
     */
    private String enrollBatchId;

    /**
     * 字段值列表
     */
    private List<ValueBean> enrollFieldDtoList;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getEnrollBatchId() {
        return enrollBatchId;
    }

    public void setEnrollBatchId(String enrollBatchId) {
        this.enrollBatchId = enrollBatchId;
    }

    /**
     * Returns the stored list, not a copy, so edits through it change what this bean holds. It is
     * null if the list was never set.
     */
    public List<ValueBean> getEnrollFieldDtoList() {
        return enrollFieldDtoList;
    }

    public void setEnrollFieldDtoList(List<ValueBean> enrollFieldDtoList) {
        this.enrollFieldDtoList = enrollFieldDtoList;
    }
}
