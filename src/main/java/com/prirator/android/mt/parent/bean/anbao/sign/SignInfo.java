/*
 * One uploaded sign message: a list of ActionRecord entries plus the time it reached the server.
 * SignRecordResp carries a list of these for each page.
 */
package com.prirator.android.mt.parent.bean.anbao.sign;

import java.io.Serializable;
import java.util.List;

/**
 * 签到消息记录
 */
public class SignInfo implements Serializable {

    /**
     * 签到动作，包含状态，签到动作类型，上传时间
     */
    private List<ActionRecord> list;

    /**
     * 上传到服务端的时间
     */
    private long uploadTime;

    public SignInfo() {}

    /**
     * Keeps the list passed in as it is, so changes the caller makes to that list show through
     * getList.
     */
    public SignInfo(List<ActionRecord> list, long uploadTime) {
        this.list = list;
        this.uploadTime = uploadTime;
    }

    public List<ActionRecord> getList() {
        return list;
    }

    public void setList(List<ActionRecord> list) {
        this.list = list;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
