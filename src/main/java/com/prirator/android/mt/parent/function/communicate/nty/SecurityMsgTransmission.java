package com.prirator.android.mt.parent.function.communicate.nty;

import java.io.Serializable;

/**
 * 安保消息推送（邀请、请假、考勤）
 */
public class SecurityMsgTransmission implements Serializable {

    private String id;

    private String content;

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
