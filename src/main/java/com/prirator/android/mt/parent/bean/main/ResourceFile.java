/*
 * Describes a file attached to a homework reply, with the server file ID, the type code, the voice
 * length, the local path and the upload task ID. Its fields mirror those of ReplyFile, but here
 * every value, taskId included, is set by the caller rather than generated.
 */
package com.prirator.android.mt.parent.bean.main;

import java.io.Serializable;

/**
 * 已上传的资源文件
 */
public class ResourceFile implements Serializable {

    /**
     * 服务器文件ID
     */
    private String fileId;

    /**
     * 文件类型：1 图片，2 语音
     */
    private int fileType;

    /**
     * 语音时长（秒）
     */
    private int second;

    /**
     * 本地文件路径
     */
    private String path;

    /**
     * 上传任务ID
     */
    private long taskId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Holds the type code as a plain int with no range check, so any value other than the two
     * documented codes is stored unchanged.
     */
    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Defaults to 0 until set. ReplyFile numbers its own tasks from 1 upward, so 0 here means no
     * ID was copied in.
     */
    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
