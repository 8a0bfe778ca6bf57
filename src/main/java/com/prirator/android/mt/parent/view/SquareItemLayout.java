/*
 * Plain RelativeLayout base with only a Context constructor; it adds no measuring or drawing of
 * its own.
 */
package com.prirator.android.mt.parent.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 照片格子的基类, 大小由子类的LayoutParams决定
 */
public class SquareItemLayout extends RelativeLayout {

    public SquareItemLayout(Context context) {
        super(context);
    }
}
