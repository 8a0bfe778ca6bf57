/*
 * Serializable value for one attendance action, holding an action type, a status code and two long
 * time values. SignInfo keeps a list of these, and SignGroupBean pairs two of them as sign-in and
 * sign-out. There is no validation, so any int or long is accepted.
 */
package com.prirator.android.mt.parent.bean.anbao.sign;

import java.io.Serializable;

public class ActionRecord implements Serializable {

    /**
     * 签到动作类型
     */
    private int attendanceActionType;

    /**
     * 状态
     */
    private int status;

    /**
     * 签到动作时间
     */
    private long uploadTime;

    /**
     * 打卡时间
     */
    private long uploadTimeData;

    /**
     * Leaves every field at zero until the setters fill it in.
     */
    public ActionRecord() {
    }

    /**
     * Sets all four fields in declaration order, so the arguments must be passed as type, status,
     * action time and punch time.
     */
    public ActionRecord(int attendanceActionType, int status, long uploadTime, long uploadTimeData) {
        this.attendanceActionType = attendanceActionType;
        this.status = status;
        this.uploadTime = uploadTime;
        this.uploadTimeData = uploadTimeData;
    }

    public int getAttendanceActionType() {
        return attendanceActionType;
    }

    public void setAttendanceActionType(int attendanceActionType) {
        this.attendanceActionType = attendanceActionType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getUploadTimeData() {
        return uploadTimeData;
    }

    public void setUploadTimeData(long uploadTimeData) {
        this.uploadTimeData = uploadTimeData;
    }
}
