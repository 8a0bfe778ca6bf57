package com.prirator.android.mt.parent.function.communicate.nty;

import java.io.Serializable;

/**
 * 作业提醒推送
 */
public class WorkRemindTransmission implements Serializable {

    private String recId;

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
