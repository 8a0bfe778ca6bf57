/*
 * Holds one page of leave records from a list request: a flag for the last page, the records and
 * an unread total. Each record is a nested LeaveRecord bean. Both classes are Serializable and
 * have no logic, so each accessor maps to exactly one field.
 */
package com.prirator.android.mt.parent.bean.anbao.leave;

import java.io.Serializable;
import java.util.List;

/**
 * 请假记录列表的返回结果
 */
public class LeaveRecResp implements Serializable {

    /**
     * 是否是最后一页
     */
    private boolean EOF;

    /**
     * 请假记录
     */
    private List<LeaveRecord> messages;

    /**
     * 未读记录数
     */
    private int unreadCount;

    /**
     * False until set, because the field is a primitive boolean. Paging stops when a page reports
     * true.
     */
    public boolean isEOF() {
        return EOF;
    }

    public void setEOF(boolean EOF) {
        this.EOF = EOF;
    }

    /**
     * Returns the stored list, not a copy, and null if none was set, so callers check before
     * iterating.
     */
    public List<LeaveRecord> getMessages() {
        return messages;
    }

    public void setMessages(List<LeaveRecord> messages) {
        this.messages = messages;
    }

    /**
     * Set on its own and not derived from the isRead values in messages.
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * 一条请假记录
     */
    public static class LeaveRecord implements Serializable {

        /**
         * 请假记录ID
         */
        private String leaveId;

        /**
         * 标题
         */
        private String title;

        /**
         * 摘要
         */
        private String summary;

        /**
         * 审批状态：1..4
         */
        private int status;

        /**
         * 更新时间
         */
        private long updateTime;

        /**
         * 是否已读：0 未读，1 已读
         */
        private int isRead;

        public String getLeaveId() {
            return leaveId;
        }

        public void setLeaveId(String leaveId) {
            this.leaveId = leaveId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        /**
         * No check limits the value to the documented 1..4, so any int passes through unchanged.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public int getIsRead() {
            return isRead;
        }

        /**
         * Updates only this record. The enclosing page's unreadCount is not changed, since
         * LeaveRecord is a static nested class with no reference to it.
         */
        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }
    }
}
