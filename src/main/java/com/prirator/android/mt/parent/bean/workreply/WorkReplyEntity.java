/*
 * Carries one homework reply (its key, the attached resource files and the reply text) as a
 * Serializable bean with plain getters and setters and no validation of any field.
 */
package com.prirator.android.mt.parent.bean.workreply;

import android.os.Parcel;

import com.prirator.android.mt.parent.bean.main.ResourceFile;

import java.io.Serializable;
import java.util.List;

public class WorkReplyEntity implements Serializable {

    /**
     * 主键
     */
    String recId;

    /**
     * 上传图片资源
     */
    List<ResourceFile> fileIds;

    /**
     * 作业回复内容
     */
    String homeworkContent;

    /**
     * Reads only recId and then homeworkContent from the Parcel, in that order, so fileIds stays
     * null; the class implements Serializable, not Parcelable, so this constructor is not part of
     * a Parcelable contract.
     */
    protected WorkReplyEntity(Parcel in) {
        recId = in.readString();
        homeworkContent = in.readString();
    }

    public WorkReplyEntity() {
        super();
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public List<ResourceFile> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<ResourceFile> fileIds) {
        this.fileIds = fileIds;
    }

    public String getHomeworkContent() {
        return homeworkContent;
    }

    public void setHomeworkContent(String homeworkContent) {
        this.homeworkContent = homeworkContent;
    }

}
