package com.prirator.android.mt.parent.function.edge;

/**
 * 底部tab的角标
 */
public class EdgeNum {

    /**
     * tab序号：0 作业，1 通知，2 更多
     */
    private int index;

    /**
     * 角标显示的数目
     */
    private String num;

    /**
     * true 显示数目，false 只显示红点
     */
    private boolean numtip;

    public EdgeNum(int index, String num, boolean numtip) {
        this.index = index;
        this.num = num;
        this.numtip = numtip;
    }

    public int getIndex() {
        return index;
    }

    public String getNum() {
        return num;
    }

    public boolean isNumtip() {
        return numtip;
    }
}
