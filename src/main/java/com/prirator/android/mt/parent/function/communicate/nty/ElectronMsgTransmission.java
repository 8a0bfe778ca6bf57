package com.prirator.android.mt.parent.function.communicate.nty;

/**
 * 电子班牌留言的推送内容
 */
public class ElectronMsgTransmission {

    /**
     * 留言ID
     */
    private String id;

    /**
     * 留言内容
     */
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
