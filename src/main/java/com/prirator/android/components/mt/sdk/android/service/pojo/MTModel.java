/*
 * Per-login data model held by SessionManager: a user pool keyed by user id plus that user's
 * friend groups.
 */
package com.prirator.android.components.mt.sdk.android.service.pojo;

import com.prirator.android.components.mt.sdk.android.service.pojo.friend.FriendGroups;
import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 当前登录用户的数据模型：用户池、好友分组.
 */
public class MTModel {

    private final String userId;

    /** 用户池：userId -> UserBase */
    private final Map<String, UserBase> users = new ConcurrentHashMap<String, UserBase>();

    private final FriendGroups friendGroups = new FriendGroups();

    public MTModel(String userId) {
        this.userId = userId;
    }

    /**
     * 添加或更新用户.
     * 
     * @param user
     * @param notify 是否通知（家长端无用户池界面，不通知）
     */
    public void addOrUpdateUserBase(UserBase user, boolean notify) {
        // An entry with the same user id replaces the earlier one; a null user id throws
        // NullPointerException from ConcurrentHashMap.
        users.put(user.getUserId(), user);
    }

    public Map<String, UserBase> getUsers() {
        return users;
    }

    public FriendGroups getFriendGroups() {
        return friendGroups;
    }
}
