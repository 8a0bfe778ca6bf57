/*
 * Describes one course resource record: its ID, type code, extension, name, addresses, page count,
 * the child's and the average accuracy, whether the child joined, whether it has questions, its
 * start and end times and its images. The flags use mixed types: isJoin is a String while
 * isQuestion is an int. The times and rates are strings with no parsing done here.
 */
package com.prirator.android.mt.parent.bean.mycourse;

import java.io.Serializable;

/**
 * 课程资源记录
 */
public class TeachingSnapshotRecord implements Serializable {

    /**
     * 资源记录ID
     */
    private String teachingSnapshotRecordId;

    /**
     * 资源类型（CourseResourceType）
     */
    private int recordType;

    /**
     * 文件扩展名
     */
    private String contentType;

    /**
     * 资源名称
     */
    private String resourceName;

    /**
     * 资源地址
     */
    private String resourceUrl;

    /**
     * 预览地址
     */
    private String previewUrl;

    /**
     * 文档页数
     */
    private int documentSize;

    /**
     * 个人正确率
     */
    private String selfRate;

    /**
     * 平均正确率
     */
    private String avgRate;

    /**
     * 是否参与：1 参与
     */
    private String isJoin;

    /**
     * 是否有题目
     */
    private int isQuestion;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 资源图片
     */
    private ResImages images;

    public String getTeachingSnapshotRecordId() {
        return teachingSnapshotRecordId;
    }

    public void setTeachingSnapshotRecordId(String teachingSnapshotRecordId) {
        this.teachingSnapshotRecordId = teachingSnapshotRecordId;
    }

    /**
     * Stored as an int with no check that it is one of the documented codes.
     */
    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * The resource address and the preview address are independent. Either may be null.
     */
    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * The page count defaults to 0 when it is unset, which cannot be told apart from an explicit
     * zero.
     */
    public int getDocumentSize() {
        return documentSize;
    }

    public void setDocumentSize(int documentSize) {
        this.documentSize = documentSize;
    }

    /**
     * Both rates are kept as raw strings, so their number format is whatever was set. Nothing here
     * converts or validates them.
     */
    public String getSelfRate() {
        return selfRate;
    }

    public void setSelfRate(String selfRate) {
        this.selfRate = selfRate;
    }

    public String getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(String avgRate) {
        this.avgRate = avgRate;
    }

    /**
     * A String flag, so compare it with "1".equals(...). A null value or any other string means
     * not joined.
     */
    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    /**
     * Unlike isJoin, this flag is an int and defaults to 0.
     */
    public int getIsQuestion() {
        return isQuestion;
    }

    public void setIsQuestion(int isQuestion) {
        this.isQuestion = isQuestion;
    }

    /**
     * The start and end times are strings here, unlike the long times used in
     * WorkDetailValueEntity. Nothing checks that the start comes before the end.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ResImages getImages() {
        return images;
    }

    public void setImages(ResImages images) {
        this.images = images;
    }
}
