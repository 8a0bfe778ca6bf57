/*
 * Holds one page of class-board messages from a list request: a flag for the last page, the
 * messages and an unread total. Each message is a nested ElectronMessage bean with two separate
 * status codes, two text times and one numeric time. Both classes are Serializable with plain
 * accessors, so none of the codes or times is checked or converted here.
 */
package com.prirator.android.mt.parent.bean.electronmessage;

import java.io.Serializable;
import java.util.List;

/**
 * 电子班牌留言列表的返回结果
 */
public class ElectronMsgResp implements Serializable {

    /**
     * 是否是最后一页
     */
    private boolean EOF;

    /**
     * 留言记录
     */
    private List<ElectronMessage> messages;

    /**
     * 未读记录数
     */
    private int unreadCount;

    /**
     * False until set, because the field is a primitive boolean. A caller loading more pages stops
     * once it reads true.
     */
    public boolean isEOF() {
        return EOF;
    }

    public void setEOF(boolean EOF) {
        this.EOF = EOF;
    }

    /**
     * Returns the stored list itself, so changes through it affect this page. It is null if no
     * list was set.
     */
    public List<ElectronMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ElectronMessage> messages) {
        this.messages = messages;
    }

    /**
     * Held separately and not recomputed from the msgStatus values in the list, so the two can
     * disagree.
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * 一条电子班牌留言
     */
    public static class ElectronMessage implements Serializable {

        /**
         * 留言ID
         */
        private String id;

        /**
         * 阅读状态：0 未读，1 已读
         */
        private int msgStatus;

        /**
         * 留言标题
         */
        private String msgTitle;

        /**
         * 查看状态：0 未查看，1 已查看，2 已过期
         */
        private int msgMarks;

        /**
         * 状态变更时间
         */
        private String changeTime;

        /**
         * 发送时间
         */
        private String senderTime;

        /**
         * 留言内容
         */
        private String msgContent;

        /**
         * 更新时间（分页用）
         */
        private long updateTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * The read state is an int. An unset message reads 0, the unread value.
         */
        public int getMsgStatus() {
            return msgStatus;
        }

        public void setMsgStatus(int msgStatus) {
            this.msgStatus = msgStatus;
        }

        public String getMsgTitle() {
            return msgTitle;
        }

        public void setMsgTitle(String msgTitle) {
            this.msgTitle = msgTitle;
        }

        /**
         * Kept apart from msgStatus. Setting one never changes the other, so a caller that changes
         * both must set each one.
         */
        public int getMsgMarks() {
            return msgMarks;
        }

        public void setMsgMarks(int msgMarks) {
            this.msgMarks = msgMarks;
        }

        /**
         * Returned as text exactly as received, with no parsing into a time value.
         */
        public String getChangeTime() {
            return changeTime;
        }

        public void setChangeTime(String changeTime) {
            this.changeTime = changeTime;
        }

        /**
         * Text like changeTime, so it cannot be compared numerically without parsing.
         */
        public String getSenderTime() {
            return senderTime;
        }

        public void setSenderTime(String senderTime) {
            this.senderTime = senderTime;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        /**
         * The only time stored as a long, so numeric ordering or paging comparisons must use this
         * value rather than the text times.
         */
        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
