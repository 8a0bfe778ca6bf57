package com.prirator.android.mt.parent.biz.myalbum.event;

import android.view.View;

/**
 * 图片被点击监听
 */
public interface OnPhotoClickListener {
    /**
     * 点击图片事件
     * 
     * @param photoView
     * 点击视图
     * @param position
     * 位置
     * @param isCamera
     * 是否是照相机
     */
    void onClick(View photoView, int position, boolean isCamera);
}
