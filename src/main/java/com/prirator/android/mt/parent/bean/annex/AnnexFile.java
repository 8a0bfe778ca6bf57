/*
 * Describes one homework attachment: its ID, name, size in bytes, suffix, address, extra text and
 * a type code. It is a Serializable bean without logic, and each accessor reads or writes one
 * field directly.
 */
package com.prirator.android.mt.parent.bean.annex;

import java.io.Serializable;

/**
 * 作业附件
 */
public class AnnexFile implements Serializable {

    /**
     * 附件文件ID
     */
    private String fileId;

    /**
     * 附件名称
     */
    private String fileName;

    /**
     * 附件大小（字节）
     */
    private long fileSize;

    /**
     * 附件后缀名
     */
    private String suffix;

    /**
     * 附件地址
     */
    private String fileUrl;

    /**
     * 附件扩展信息
     */
    private String extra;

    /**
     * 附件类型：2 不可预览
     */
    private int fileType;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The size is a long, so files larger than 2147483647 bytes, the int maximum, are still
     * represented exactly.
     */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Only the value 2 has a documented meaning. Other codes, including the default 0 of an unset
     * field, are stored without any check.
     */
    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
