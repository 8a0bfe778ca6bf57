/*
 * Immutable holder for one FRIEND_EXT row: a named value attached to a friend.
 * FriendDBService.getFriendExts collects these per friend, and UserBase copies them into its ext
 * map.
 */
package com.prirator.android.components.mt.sdk.android.db.gen;

/**
 * 好友扩展信息（SDK 数据库表 FRIEND_EXT）.
 */
public class FriendExt {

    private String friendId;
    private String name;
    private String value;

    public FriendExt(String friendId, String name, String value) {
        this.friendId = friendId;
        this.name = name;
        this.value = value;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
