package com.prirator.android.mt.parent.function.communicate.nty;

/**
 * 新公告/新作业的推送内容
 */
public class NewTask {

    /**
     * 记录ID
     */
    private String n;

    /**
     * 提示文字
     */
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
