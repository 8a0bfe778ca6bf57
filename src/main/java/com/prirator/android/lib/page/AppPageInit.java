package com.prirator.android.lib.page;

import android.view.View;

/**
 *  类描述: 初始化
 */
public interface AppPageInit {

    /**
     * 绑定控件 2.获取资源文件 3.初始化图片 4.初始化 ListView 5.初始化 GridView 6.初始化 RefreshListView 7.初始化 ExpListView
     */
    void initData();

    /**
     * 绑定布局文件的id，返回布局文件id
     * 
     * @return
     */
    int getLayoutId();

    void onClick(View v);
}
