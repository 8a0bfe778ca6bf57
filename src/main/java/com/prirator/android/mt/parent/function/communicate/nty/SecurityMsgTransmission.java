package com.prirator.android.mt.parent.function.communicate.nty;

/**
 * 安保类（访客、请假、考勤）的推送内容
 */
public class SecurityMsgTransmission {

    /**
     * 记录ID（考勤为学生ID）
     */
    private String id;

    /**
     * 提示文字
     */
    private String content;

    /**
     * 时间
     */
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
