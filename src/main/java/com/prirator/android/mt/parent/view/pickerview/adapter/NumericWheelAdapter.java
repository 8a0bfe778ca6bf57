/*
 * Presents the inclusive integer range minValue..maxValue as wheel items, computing each value
 * from its position without storing a list.
 */
package com.prirator.android.mt.parent.view.pickerview.adapter;

/**
 * 连续整数[minValue, maxValue]的滚轮适配器
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        return minValue + index;
    }

    @Override
    public int indexOf(Integer o) {
        // Inverse of getItem. Values outside the range produce positions outside 0..count-1.
        return o - minValue;
    }
}
