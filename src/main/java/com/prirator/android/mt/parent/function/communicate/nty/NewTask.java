package com.prirator.android.mt.parent.function.communicate.nty;

import java.io.Serializable;

/**
 * 新公告/新作业推送：n 为接收记录id，m 为提示文字
 */
public class NewTask implements Serializable {

    private String n;

    private String m;

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }
}
