package com.prirator.android.mt.parent.biz.myalbum.event;

import com.prirator.android.mt.parent.bean.mediastore.Photo;

/**
 * 图片选择监听（带视图）
 */
public interface OnItemCheckChangedListener {
    /**
     * 图片选择事件
     * 
     * @param position
     * 位置
     * @param photo
     * 图片
     * @param selected
     * 是否选中
     * @param longClicked
     * 是否长按
     */
    void OnItemCheckChanged(int position, Photo photo, boolean selected, boolean longClicked);
}
