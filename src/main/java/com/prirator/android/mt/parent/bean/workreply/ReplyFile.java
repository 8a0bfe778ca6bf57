/*
 * Represents one local picture or voice file waiting to be uploaded. It holds its path, type code,
 * voice length, the server file ID once known and an uploaded flag. Each instance draws its taskId
 * from one shared counter at construction, so task IDs distinguish files created in the same
 * process.
 */
package com.prirator.android.mt.parent.bean.workreply;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 待上传的本地文件（图片或语音）
 */
public class ReplyFile implements Serializable {

    /**
     * 图片
     */
    public static final int TYPE_IMG = 1;

    /**
     * 语音
     */
    public static final int TYPE_VOICE = 2;

    /**
     * Shared by every instance and starting at 0, so the first file gets ID 1. incrementAndGet is
     * atomic, so files built on different threads still get different IDs. The counter restarts
     * when the process restarts.
     */
    private static final AtomicLong ID = new AtomicLong();

    /**
     * 上传任务ID，每个文件唯一
     */
    private final long taskId = ID.incrementAndGet();

    /**
     * 本地文件路径
     */
    private String filePath;

    /**
     * 文件类型：1 图片，2 语音
     */
    private int fileType;

    /**
     * 语音时长（秒）
     */
    private int second;

    /**
     * 服务器文件ID
     */
    private String fileId;

    /**
     * 是否已上传
     */
    private boolean hasUploaded;

    /**
     * There is no setter, because the ID is fixed at construction. After Java deserialization the
     * stored value is restored from the stream rather than drawn again from the counter.
     */
    public long taskId() {
        return taskId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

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

    public String getFileId() {
        return fileId;
    }

    /**
     * The file ID and hasUploaded are set separately. Nothing here sets the flag when the ID is
     * filled in.
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean isHasUploaded() {
        return hasUploaded;
    }

    public void setHasUploaded(boolean hasUploaded) {
        this.hasUploaded = hasUploaded;
    }
}
