/*
 * Pairs a server file ID with a local file path for one picture in a sign-up form. Either may be
 * null, and nothing checks that both refer to the same image.
 */
package com.prirator.android.mt.parent.bean.children.signup;

import java.io.Serializable;

/**
 * 报名表单中的图片
 */
public class SignUpPic implements Serializable {

    /**
     * 服务器文件ID
     */
    private String fileId;

    /**
     * 本地文件路径
     */
    private String filePath;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
