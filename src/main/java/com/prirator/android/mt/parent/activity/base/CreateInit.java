/*
 * Page setup hooks for the layout id, the page title, and setup of views, listeners and data.
 */
package com.prirator.android.mt.parent.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface CreateInit {

    /**
     * 这里绑定布局
     */
    int getLayoutId();

    /**
     * 这里定义页面标题
     */
    String getName();

    /**
     * 这里执行初始化控件
     */
    void initViews(Context mContext, View parent, Bundle savedInstanceState);

    /**
     * 初始化监听器
     */
    void initListeners();

    /**
     * 初始化数据
     */
    void initData();

}
