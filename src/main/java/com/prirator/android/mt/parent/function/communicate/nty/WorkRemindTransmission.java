package com.prirator.android.mt.parent.function.communicate.nty;

/**
 * 作业提醒的推送内容
 */
public class WorkRemindTransmission {

    /**
     * 作业ID
     */
    private String recId;

    /**
     * 提醒文字
     */
    private String remindTxt;

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getRemindTxt() {
        return remindTxt;
    }

    public void setRemindTxt(String remindTxt) {
        this.remindTxt = remindTxt;
    }
}
