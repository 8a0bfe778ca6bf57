/*
 * Holds one reply to a homework item: who replied, the text, the publish time and the attached
 * pictures and voice clips. The attachments are full ResourceFile objects, which carry the type
 * and voice length alongside each server file ID.
 */
package com.prirator.android.mt.parent.bean.main;

import java.io.Serializable;
import java.util.List;

/**
 * 作业回复
 */
public class WorkAnswerEntity implements Serializable {

    /**
     * 回复ID
     */
    private String answerId;

    /**
     * 回复人ID
     */
    private String addUserId;

    /**
     * 回复内容
     */
    private String answerContent;

    /**
     * 回复时间
     */
    private long publishTime;

    /**
     * 回复的图片和语音
     */
    private List<ResourceFile> fileIds;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAddUserId() {
        return addUserId;
    }

    public void setAddUserId(String addUserId) {
        this.addUserId = addUserId;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    /**
     * Stored as a long with no unit enforced here. It is 0 until set.
     */
    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Despite the name, this returns ResourceFile objects rather than ID strings; the ID of each
     * entry is read with getFileId. It is null until set.
     */
    public List<ResourceFile> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<ResourceFile> fileIds) {
        this.fileIds = fileIds;
    }
}
