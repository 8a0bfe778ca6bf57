/*
 * Carries the full detail of one received homework item: its identifiers, subject, sender, times,
 * HTML body, optional audio, attachments, image IDs, receivers and replies, plus the download and
 * preview addresses and the https flag for attachments. Each flag and the data it describes are
 * set separately, so a flag may be true while its ID or list is still null. The code here does not
 * keep them consistent.
 */
package com.prirator.android.mt.parent.bean.main;

import com.prirator.android.mt.parent.bean.annex.AnnexFile;
import java.io.Serializable;
import java.util.List;

/**
 * 作业详情
 */
public class WorkDetailValueEntity implements Serializable {

    /**
     * 接收记录ID
     */
    private String recId;

    /**
     * 作业ID
     */
    private String homeworkId;

    /**
     * 科目
     */
    private String subject;

    /**
     * 发送人
     */
    private String senderName;

    /**
     * 发布时间
     */
    private long publishTime;

    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * 作业内容（HTML）
     */
    private String homeworkHtml;

    /**
     * 是否有音频
     */
    private boolean hasMedia;

    /**
     * 音频文件ID
     */
    private String mediaFileId;

    /**
     * 是否有附件
     */
    private boolean hasAunnex;

    /**
     * 附件
     */
    private List<AnnexFile> annexFiles;

    /**
     * 图片文件ID
     */
    private List<String> fileIds;

    /**
     * 接收人
     */
    private List<Receiver> appUsers;

    /**
     * 作业回复
     */
    private List<WorkAnswerEntity> answer;

    /**
     * 附件下载地址
     */
    private String url;

    /**
     * 附件预览地址
     */
    private String previewUrl;

    /**
     * 附件地址是否为 https
     */
    private boolean ifhttps;

    /**
     * recId and homeworkId are two separate strings. Neither is derived from the other, and each
     * is null until set.
     */
    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Both time fields are longs that default to 0. No unit or ordering between the publish time
     * and the update time is enforced here.
     */
    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the body exactly as stored, with no escaping or parsing done here.
     */
    public String getHomeworkHtml() {
        return homeworkHtml;
    }

    public void setHomeworkHtml(String homeworkHtml) {
        this.homeworkHtml = homeworkHtml;
    }

    /**
     * Read together with getMediaFileId. The flag and the ID are independent fields, so callers
     * that trust the flag should still expect a null ID.
     */
    public boolean isHasMedia() {
        return hasMedia;
    }

    public void setHasMedia(boolean hasMedia) {
        this.hasMedia = hasMedia;
    }

    public String getMediaFileId() {
        return mediaFileId;
    }

    public void setMediaFileId(String mediaFileId) {
        this.mediaFileId = mediaFileId;
    }

    /**
     * Pairs with getAnnexFiles in the same way as the media flag pairs with its ID. The spelling
     * "Aunnex" is part of the property name, so renaming the field or its accessors changes that
     * name.
     */
    public boolean isHasAunnex() {
        return hasAunnex;
    }

    public void setHasAunnex(boolean hasAunnex) {
        this.hasAunnex = hasAunnex;
    }

    public List<AnnexFile> getAnnexFiles() {
        return annexFiles;
    }

    public void setAnnexFiles(List<AnnexFile> annexFiles) {
        this.annexFiles = annexFiles;
    }

    /**
     * Holds plain ID strings, unlike WorkAnswerEntity, whose list of the same name holds
     * ResourceFile objects.
     */
    public List<String> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    /**
     * Returns null until set. An empty list and a null list are different states here.
     */
    public List<Receiver> getAppUsers() {
        return appUsers;
    }

    public void setAppUsers(List<Receiver> appUsers) {
        this.appUsers = appUsers;
    }

    /**
     * Each reply carries its own attachment list, so the attachments of a whole homework item are
     * spread across this list and annexFiles.
     */
    public List<WorkAnswerEntity> getAnswer() {
        return answer;
    }

    public void setAnswer(List<WorkAnswerEntity> answer) {
        this.answer = answer;
    }

    /**
     * The download address and the preview address are set independently. Either one may be null
     * while the other is present.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * Only records the flag. Nothing in this class checks it against the scheme of url or
     * previewUrl.
     */
    public boolean isIfhttps() {
        return ifhttps;
    }

    public void setIfhttps(boolean ifhttps) {
        this.ifhttps = ifhttps;
    }
}
