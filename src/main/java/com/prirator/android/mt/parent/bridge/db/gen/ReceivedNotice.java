/*
 * Holds one received notice for a user, with its identifiers, timing, display content and nullable
 * Boolean state flags, and exposes it through TaskItemBase so notices can be listed as task items.
 * Most members simply store and return fields. getOverDueTime and getCompleteStatus derive values
 * from noticeType, withdrawn, join, overDue, read and endTime together, so changing any of these
 * flags can change the reported deadline and status. The generic task-item accessors at the end
 * map onto noticeId, read, noticeText and descImg.
 */
package com.prirator.android.mt.parent.bridge.db.gen;

import com.prirator.android.mt.parent.constant.Constants;

/**
 * The TaskItemBase overrides at the bottom adapt this record's fields to that interface rather
 * than adding new state.
 */
public class ReceivedNotice implements TaskItemBase{

    private Long id;
    private String userId;
    private String recId;
    private String noticeId;
    /**
     * publishTime is a primitive long, so it is never null and starts at 0, unlike the nullable
     * endTime beside it.
     */
    private long publishTime;
    /**
     * endTime may be null; only the questionnaire branches of getOverDueTime and getCompleteStatus
     * read it.
     */
    private Long endTime;
    private Integer noticeType;
    private String title;
    private String senderName;
    private String noticeText;
    private String descImg;
    private String appUsers;
    private String role;
    /**
     * These Boolean wrappers may hold null; every check in this class tests for null first, so a
     * null flag behaves like false.
     */
    private Boolean read;
    private Boolean join;
    private Boolean overDue;
    private Boolean withdrawn;
    private Boolean existPic;
    private Boolean existAudio;
    private Boolean hasAunnex;
    private Integer flag;

    public ReceivedNotice() {
    }

    /**
     * Assigns every field as given with no checks, so the values documented below as not-null can
     * still arrive here as null.
     */
    public ReceivedNotice(Long id, String userId, String recId, String noticeId, long publishTime, Long endTime, Integer noticeType, String title, String senderName, String noticeText, String descImg, String appUsers, String role, Boolean read, Boolean join, Boolean overDue, Boolean withdrawn, Boolean existPic, Boolean existAudio, Boolean hasAunnex, Integer flag) {
        this.id = id;
        this.userId = userId;
        this.recId = recId;
        this.noticeId = noticeId;
        this.publishTime = publishTime;
        this.endTime = endTime;
        this.noticeType = noticeType;
        this.title = title;
        this.senderName = senderName;
        this.noticeText = noticeText;
        this.descImg = descImg;
        this.appUsers = appUsers;
        this.role = role;
        this.read = read;
        this.join = join;
        this.overDue = overDue;
        this.withdrawn = withdrawn;
        this.existPic = existPic;
        this.existAudio = existAudio;
        this.hasAunnex = hasAunnex;
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getUserId() {
        return userId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Not-null value. */
    @Override
    public String getRecId() {
        return recId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setRecId(String recId) {
        this.recId = recId;
    }

    /** Not-null value. */
    public String getNoticeId() {
        return noticeId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(Integer noticeType) {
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

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    public String getDescImg() {
        return descImg;
    }

    public void setDescImg(String descImg) {
        this.descImg = descImg;
    }

    public String getAppUsers() {
        return appUsers;
    }

    public void setAppUsers(String appUsers) {
        this.appUsers = appUsers;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Boolean getJoin() {
        return join;
    }

    public void setJoin(Boolean join) {
        this.join = join;
    }

    public Boolean getOverDue() {
        return overDue;
    }

    public void setOverDue(Boolean overDue) {
        this.overDue = overDue;
    }

    public Boolean getWithdrawn() {
        return withdrawn;
    }

    public void setWithdrawn(Boolean withdrawn) {
        this.withdrawn = withdrawn;
    }

    public Boolean getExistPic() {
        return existPic;
    }

    public void setExistPic(Boolean existPic) {
        this.existPic = existPic;
    }

    public Boolean getExistAudio() {
        return existAudio;
    }

    public void setExistAudio(Boolean existAudio) {
        this.existAudio = existAudio;
    }

    public Boolean getHasAunnex() {
        return hasAunnex;
    }

    public void setHasAunnex(Boolean hasAunnex) {
        this.hasAunnex = hasAunnex;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }
    
    @Override
    public long getOverDueTime() {
        // Returns endTime only for a questionnaire whose overDue is explicitly false and whose
        // endTime is set; every other case gives 0. For example, a questionnaire with overDue
        // false and endTime 5000 gives 5000, but the same record with overDue null gives 0.
        return noticeType != null && noticeType == Constants.NoticeType.QUESTIONNAIRE.value() && overDue != null && !overDue && endTime != null ? endTime : 0;
    }

    @Override
    public Constants.TaskItemStatus getCompleteStatus() {
        // Withdrawn is tested first, so it overrides every other state, even a questionnaire that
        // was already joined.
        if (withdrawn != null && withdrawn) {
            return Constants.TaskItemStatus.WITHDRAWN;
        } else if (noticeType != null && noticeType == Constants.NoticeType.QUESTIONNAIRE.value()) {
            // Joining wins over expiry, so a joined questionnaire reports COMPLETED even when
            // overDue is true.
            if (join != null && join) {
                return Constants.TaskItemStatus.COMPLETED;
            } else if (endTime != null && overDue != null && overDue == true) {
                return Constants.TaskItemStatus.EXPIRED;
            } else if (read != null && read) {
                return Constants.TaskItemStatus.UNFINISHED;
            }
        }
        // Reached by every notice that is not withdrawn and not a questionnaire, and by
        // questionnaires that are unread, unjoined and not expired.
        return Constants.TaskItemStatus.NORMAL;
    }

    @Override
    public String getMainId() {
        // The task-item identity is noticeId, not the row id or recId.
        return noticeId;
    }

    @Override
    public Boolean getReadStatus() {
        // Passes read through unchanged, so this can return null even though getCompleteStatus
        // treats null as unread.
        return read;
    }

    @Override
    public String getContent() {
        return noticeText;
    }

    @Override
    public String getSnapshot() {
        // The snapshot shown for the task item is the descImg value.
        return descImg;
    }

}
