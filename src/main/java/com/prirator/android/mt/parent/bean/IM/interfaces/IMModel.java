/*
 * Contract for a chat model that can drop its cached data and report the logged-in user id.
 */
package com.prirator.android.mt.parent.bean.IM.interfaces;

public interface IMModel {
    /**
     * 清空缓存的联系人和会话
     */
    public void clear();

    /**
     * 获取登录用户的ID
     */
    public String getUserId();
}
