/*
 * Immutable holder for one FRIEND_GROUP row. FriendDBService.getAll reads it, and the model's
 * FriendGroup class, which has the same simple name in another package, wraps it.
 */
package com.prirator.android.components.mt.sdk.android.db.gen;

/**
 * 好友分组（SDK 数据库表 FRIEND_GROUP）.
 */
public class FriendGroup {

    private String friendGroupId;
    private String userId;
    private String name;

    public FriendGroup(String friendGroupId, String userId, String name) {
        this.friendGroupId = friendGroupId;
        this.userId = userId;
        this.name = name;
    }

    public String getFriendGroupId() {
        return friendGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
