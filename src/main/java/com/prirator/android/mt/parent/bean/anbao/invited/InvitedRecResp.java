/*
 * Holds one page of visitor invitation records as returned by a list request: a flag for the last
 * page, the records themselves and an unread total. Each record is a nested InvitedRecord bean.
 * Both classes implement Serializable, so Java serialization writes a page together with its whole
 * record list, and any field type added here must be serializable too. No logic runs here; every
 * accessor reads or writes one field directly.
 */
package com.prirator.android.mt.parent.bean.anbao.invited;

import java.io.Serializable;
import java.util.List;

/**
 * 访客邀约记录列表的返回结果
 */
public class InvitedRecResp implements Serializable {

    /**
     * 是否是最后一页
     */
    private boolean EOF;

    /**
     * 访客邀约记录
     */
    private List<InvitedRecord> messages;

    /**
     * 未读记录数
     */
    private int unreadCount;

    /**
     * Stays false until setEOF(true) is called, because a primitive boolean field defaults to
     * false. A caller paging through records stops asking for more once this returns true.
     */
    public boolean isEOF() {
        return EOF;
    }

    public void setEOF(boolean EOF) {
        this.EOF = EOF;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it change this
     * page. It is null if setMessages was never called.
     */
    public List<InvitedRecord> getMessages() {
        return messages;
    }

    public void setMessages(List<InvitedRecord> messages) {
        this.messages = messages;
    }

    /**
     * Stored apart from messages and never computed from their isRead flags, so this total and the
     * flags in the list can disagree.
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * 一条访客邀约记录
     */
    public static class InvitedRecord implements Serializable {

        /**
         * 邀约记录ID
         */
        private String accessId;

        /**
         * 访客码
         */
        private String accessCode;

        /**
         * 标题
         */
        private String title;

        /**
         * 摘要
         */
        private String summary;

        /**
         * 状态：1 待处理，2 已接受，3 已拒绝，4/5 已到访，6 已过期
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

        public String getAccessId() {
            return accessId;
        }

        public void setAccessId(String accessId) {
            this.accessId = accessId;
        }

        public String getAccessCode() {
            return accessCode;
        }

        public void setAccessCode(String accessCode) {
            this.accessCode = accessCode;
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
         * Returns the raw code with no range check, so a value outside the codes listed on the
         * field is stored and returned unchanged.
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

        /**
         * The read flag is an int rather than a boolean, so callers compare it with 0 and 1. A
         * record whose flag was never set also reads 0.
         */
        public int getIsRead() {
            return isRead;
        }

        /**
         * Changes only this record. The nested class is static and holds no link to its page, so
         * the page's unreadCount is not adjusted.
         */
        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }
    }
}
