/*
 * Holds one received-homework record and presents it through TaskItemBase so it can be listed and
 * displayed as a task item. ReceivedHomeworkDao fills the fields from the RECEIVED_HOMEWORK table,
 * either through the full constructor or through the setters, and writes them back through the
 * getters. The interface methods derive display values from the stored fields: the title falls
 * back to a fixed text when no subject name is set, and the completion status is chosen from the
 * withdrawn, join and read flags. Most fields are nullable wrappers, so code reading them must
 * allow for null.
 */
package com.prirator.android.mt.parent.bridge.db.gen;

import com.prirator.android.mt.parent.constant.Constants;

/**
 * 已接收作业
 *
 */
public class ReceivedHomework implements TaskItemBase {
    /**
     * Row key of the table; it stays null until the DAO inserts the entity and writes the new row
     * id back through setId.
     */
    private Long id;
    /** 父Id */
    private String userId;
    /** 标题 */
    private String subjectName;
    /** 接收Id */
    private String recId;
    /** 科目作业Id */
    private String homeworkId;
    /** 发布时间 */
    private long publishTime;
    /** 发布人姓名 */
    private String senderName;
    /** 作业内容 */
    private String homeworkText;
    /** 描述图片 */
    private String descImg;
    /** 是否已读 */
    private Boolean read;
    /** 是否完成 */
    private Boolean join;
    /** 是否有文字 */
    private Boolean hasWord;
    /** 是否有图片 */
    private Boolean hasPic;
    /** 是否有多媒体 */
    private Boolean hasMedia;
    /** 是否已经撤回 */
    private Boolean withdrawn;
    /** 是否有其他附件 */
    private Boolean hasAunnex;
    /** 附件id */
    private String aunnexFileId;
    /** 后缀名 */
    private String suffix;
    /** 是否存在图片文件 */
    private Boolean existPic;
    /** 是否存在音频文件 */
    private Boolean existAudio;
    /** 标识 */
    private Integer flag;

    /**
     * Leaves every object field null and publishTime at 0, so the caller must set userId, recId
     * and homeworkId before insertion, because the DAO binds those three unconditionally.
     */
    public ReceivedHomework() {
    }

    /**
     * Parameter order matches the column order 0 to 20 that ReceivedHomeworkDao.readEntity passes
     * in, so inserting, removing or reordering a parameter means changing that call in step.
     */
    public ReceivedHomework(Long id, String userId, String subjectName, String recId, String homeworkId, long publishTime, String senderName, String homeworkText, String descImg, Boolean read, Boolean join, Boolean hasWord, Boolean hasPic, Boolean hasMedia, Boolean withdrawn, Boolean hasAunnex, String aunnexFileId, String suffix, Boolean existPic, Boolean existAudio, Integer flag) {
        this.id = id;
        this.userId = userId;
        this.subjectName = subjectName;
        this.recId = recId;
        this.homeworkId = homeworkId;
        this.publishTime = publishTime;
        this.senderName = senderName;
        this.homeworkText = homeworkText;
        this.descImg = descImg;
        this.read = read;
        this.join = join;
        this.hasWord = hasWord;
        this.hasPic = hasPic;
        this.hasMedia = hasMedia;
        this.withdrawn = withdrawn;
        this.hasAunnex = hasAunnex;
        this.aunnexFileId = aunnexFileId;
        this.suffix = suffix;
        this.existPic = existPic;
        this.existAudio = existAudio;
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** 父Id */
    public String getUserId() {
        return userId;
    }

    /** 父Id */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** 标题 */
    public String getSubjectName() {
        return subjectName;
    }

    /** 标题 */
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /** 接收Id */
    @Override
    public String getRecId() {
        // recId is stored in a NOT NULL UNIQUE column, so it is the value that distinguishes one
        // received item from another in the table.
        return recId;
    }

    /** 接收Id */
    public void setRecId(String recId) {
        this.recId = recId;
    }

    /** 科目作业Id */
    public String getHomeworkId() {
        return homeworkId;
    }

    /** 科目作业Id */
    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    /** 发布时间 */
    @Override
    public long getPublishTime() {
        // A primitive long because the column is NOT NULL, so it reads 0 rather than null when
        // never set.
        return publishTime;
    }

    /** 发布时间 */
    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /** 发布人姓名 */
    @Override
    public String getSenderName() {
        return senderName;
    }

    /** 发布人姓名 */
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /** 作业内容 */
    public String getHomeworkText() {
        return homeworkText;
    }

    /** 作业内容 */
    public void setHomeworkText(String homeworkText) {
        this.homeworkText = homeworkText;
    }

    /** 描述图片 */
    public String getDescImg() {
        return descImg;
    }

    /** 描述图片 */
    public void setDescImg(String descImg) {
        this.descImg = descImg;
    }

    /** 是否已读 */
    public Boolean getRead() {
        // May return null when the column held NULL; getCompleteStatus treats that null the same
        // as false.
        return read;
    }

    /** 是否已读 */
    public void setRead(Boolean read) {
        this.read = read;
    }

    /** 是否完成 */
    public Boolean getJoin() {
        return join;
    }

    /** 是否完成 */
    public void setJoin(Boolean join) {
        this.join = join;
    }

    /** 是否有文字 */
    public Boolean getHasWord() {
        return hasWord;
    }

    /** 是否有文字 */
    public void setHasWord(Boolean hasWord) {
        this.hasWord = hasWord;
    }

    /** 是否有图片 */
    public Boolean getHasPic() {
        return hasPic;
    }

    /** 是否有图片 */
    public void setHasPic(Boolean hasPic) {
        this.hasPic = hasPic;
    }

    /** 是否有多媒体 */
    public Boolean getHasMedia() {
        return hasMedia;
    }

    /** 是否有多媒体 */
    public void setHasMedia(Boolean hasMedia) {
        this.hasMedia = hasMedia;
    }

    /** 是否已经撤回 */
    public Boolean getWithdrawn() {
        return withdrawn;
    }

    /** 是否已经撤回 */
    public void setWithdrawn(Boolean withdrawn) {
        this.withdrawn = withdrawn;
    }

    /** 是否有其他附件 */
    public Boolean getHasAunnex() {
        return hasAunnex;
    }

    /** 是否有其他附件 */
    public void setHasAunnex(Boolean hasAunnex) {
        this.hasAunnex = hasAunnex;
    }

    /** 附件id */
    public String getAunnexFileId() {
        return aunnexFileId;
    }

    /** 附件id */
    public void setAunnexFileId(String aunnexFileId) {
        this.aunnexFileId = aunnexFileId;
    }

    /** 后缀名 */
    public String getSuffix() {
        return suffix;
    }

    /** 后缀名 */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /** 是否存在图片文件 */
    public Boolean getExistPic() {
        return existPic;
    }

    /** 是否存在图片文件 */
    public void setExistPic(Boolean existPic) {
        this.existPic = existPic;
    }

    /** 是否存在音频文件 */
    public Boolean getExistAudio() {
        return existAudio;
    }

    /** 是否存在音频文件 */
    public void setExistAudio(Boolean existAudio) {
        this.existAudio = existAudio;
    }

    /** 标识 */
    public Integer getFlag() {
        return flag;
    }

    /** 标识 */
    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    @Override
    public long getOverDueTime() {
        // Returns 0 whatever the stored fields hold; no column of this entity supplies an overdue
        // time.
        return 0;
    }

    @Override
    public String getTitle() {
        // Only null and the empty string fall back to the fixed text; a name made of spaces, such
        // as " ", is returned unchanged, and any other name, such as a subject title, is returned
        // as stored.
        return subjectName == null || subjectName.equals("") ? "科目作业" : subjectName;
    }

    @Override
    public Constants.TaskItemStatus getCompleteStatus() {
        // Flags are checked in priority order, withdrawn then join then read, and a null flag
        // counts as false. For example, withdrawn true with join true gives WITHDRAWN, join null
        // with read true gives UNFINISHED, and all three null gives NORMAL.
        if(withdrawn != null && withdrawn){
            return Constants.TaskItemStatus.WITHDRAWN;
        }else if(join != null && join) {
            return Constants.TaskItemStatus.COMPLETED;
        }else if(read!= null && read){
            return Constants.TaskItemStatus.UNFINISHED;
        }else {
            return Constants.TaskItemStatus.NORMAL;
        }
    }

    @Override
    public Boolean getReadStatus() {
        // Returns the raw Boolean, which unlike the status check can be null.
        return read;
    }

    @Override
    public String getContent() {
        return homeworkText;
    }

    @Override
    public String getSnapshot() {
        return descImg;
    }

    @Override
    public String getMainId() {
        // The main id is the homework id rather than recId, so several received rows could share
        // the same main id while each keeps its own unique recId.
        return homeworkId;
    }
}
