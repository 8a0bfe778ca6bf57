/*
 * Holds the full detail of one notice: the receipt and notice IDs, a type code, the title, the
 * sender and three timestamps. It also holds an overdue flag, HTML content, an audio file ID,
 * image file IDs, the receivers, the latest questionnaire submitter and the questionnaire's
 * questions. It is a Serializable bean, so all the nested lists must hold serializable elements.
 * No field depends on another in code, so the type code, the timestamps and the overdue flag are
 * each set and read on their own.
 */
package com.prirator.android.mt.parent.bean.main;

import com.prirator.android.mt.parent.bean.notice.Question;
import java.io.Serializable;
import java.util.List;

/**
 * 公告详情
 */
public class NoticeDetailValueEntity implements Serializable {

    /**
     * 接收记录ID
     */
    private String recId;

    /**
     * 公告ID
     */
    private String noticeId;

    /**
     * 公告类型（NoticeType）
     */
    private int noticeType;

    /**
     * 标题
     */
    private String title;

    /**
     * 发送人
     */
    private String senderName;

    /**
     * 发布时间
     */
    private long publishTime;

    /**
     * 问卷截止时间
     */
    private long endTime;

    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * 问卷是否已过期
     */
    private boolean overDue;

    /**
     * 公告内容（HTML）
     */
    private String noticeHtml;

    /**
     * 音频文件ID
     */
    private String mediaFileId;

    /**
     * 图片文件ID
     */
    private List<String> fileIds;

    /**
     * 接收人
     */
    private List<Receiver> appUsers;

    /**
     * 最后提交问卷的用户ID
     */
    private String latestUserId;

    /**
     * 最后提交问卷的用户手机号
     */
    private String latestUserPhone;

    /**
     * 问卷题目
     */
    private List<Question> questions;

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    /**
     * The type is an int code with no range check. An unset value reads 0.
     */
    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Publish, end and update times are primitive longs, so an unset time reads 0 rather than
     * null.
     */
    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Used for the questionnaire deadline. It is a separate value from overDue and is not compared
     * with the clock anywhere in this class.
     */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A stored flag, never computed from endTime, so the two can disagree if only one of them is
     * set.
     */
    public boolean isOverDue() {
        return overDue;
    }

    public void setOverDue(boolean overDue) {
        this.overDue = overDue;
    }

    /**
     * Returns the HTML as received. Nothing here escapes or trims it.
     */
    public String getNoticeHtml() {
        return noticeHtml;
    }

    public void setNoticeHtml(String noticeHtml) {
        this.noticeHtml = noticeHtml;
    }

    public String getMediaFileId() {
        return mediaFileId;
    }

    public void setMediaFileId(String mediaFileId) {
        this.mediaFileId = mediaFileId;
    }

    /**
     * Returns image file IDs, not addresses. The list is the stored one and is null if never set.
     */
    public List<String> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    /**
     * Returns the stored Receiver list directly, or null if none was set.
     */
    public List<Receiver> getAppUsers() {
        return appUsers;
    }

    public void setAppUsers(List<Receiver> appUsers) {
        this.appUsers = appUsers;
    }

    public String getLatestUserId() {
        return latestUserId;
    }

    public void setLatestUserId(String latestUserId) {
        this.latestUserId = latestUserId;
    }

    /**
     * Set independently of latestUserId, so a detail can carry either one without the other.
     */
    public String getLatestUserPhone() {
        return latestUserPhone;
    }

    public void setLatestUserPhone(String latestUserPhone) {
        this.latestUserPhone = latestUserPhone;
    }

    /**
     * Returns the stored Question list, not a copy. It is null when the notice carries no
     * questionnaire data.
     */
    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }
}
