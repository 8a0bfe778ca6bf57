/*
 * Wraps the file ID of a single question image. The ID is a string that stays null until set.
 */
package com.prirator.android.mt.parent.bean.mycourse;

import java.io.Serializable;

/**
 * 练习题的题目图片
 */
public class CoursePracticeEntity implements Serializable {

    /**
     * 文件ID
     */
    private String fileId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
