package com.prirator.android.mt.parent.function.communicate.nty;

import java.io.Serializable;

/**
 * 电子班牌留言推送
 */
public class ElectronMsgTransmission implements Serializable {

    private String id;

    private String msgContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}
