package com.prirator.android.mt.parent.function.statesync;

import java.io.Serializable;

/**
 * 离线日志：某条记录在离线期间的状态变化
 */
public class OfflineLog implements Serializable {
    /** 状态，见 {@link OfflineLogState} */
    private int s;
    /** 记录id(recId) */
    private String b;

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }
}
