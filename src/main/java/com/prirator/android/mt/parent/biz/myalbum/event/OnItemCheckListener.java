package com.prirator.android.mt.parent.biz.myalbum.event;

import com.prirator.android.mt.parent.bean.mediastore.Photo;

/**
 * 图片选择监听
 */
public interface OnItemCheckListener {
    /**
     * 图片选择前事件
     * 
     * @param position
     * 位置
     * @param photo
     * 图片
     * @param isCheck
     * 是否选中
     * @param selectedItemCount
     * 已选图片个数
     * @return 是否允许此次选择
     */
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);
}
