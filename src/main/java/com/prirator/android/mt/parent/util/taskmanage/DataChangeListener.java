package com.prirator.android.mt.parent.util.taskmanage;

import com.prirator.android.mt.parent.constant.Constants;

/**
 * 数据变更监听器
 */
public interface DataChangeListener {

    /**
     * 数据变化时被回调
     * 
     * @param operation 新增、替换、删除
     * @param source 数据源
     * @param startPosition 变化位置起始值
     * @param count 变化数量
     */
    public void onDataChange(Constants.DataOperation operation, Constants.DataSource source, int startPosition,
            int count);
}
