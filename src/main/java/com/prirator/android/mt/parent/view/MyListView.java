/*
 * List that reports the combined height of all its items, so it can be nested in a scrolling
 * parent or a dialog.
 */
package com.prirator.android.mt.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部内容高度测量的ListView, 可放在ScrollView或对话框中
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same trick as MyGridView: shifting MAX_VALUE right by two keeps the size inside
        // MeasureSpec's size bits, so the AT_MOST mode bits are not overwritten.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
