/*
 * Immutable holder for one FRIEND row. FriendDBService.getFriends builds it, and it is turned into
 * UserBase and FriendBase objects for the session model.
 */
package com.prirator.android.components.mt.sdk.android.db.gen;

/**
 * 好友（SDK 数据库表 FRIEND）.
 */
public class Friend {

    private String userId;
    private String friendId;
    private String userName;
    private String nickName;
    private String signature;
    private String headId;

    /**
     * Parameter order follows the FRIEND column order: owning user, friend, name, nickname,
     * signature and head id.
     */
    public Friend(String userId, String friendId, String userName, String nickName, String signature, String headId) {
        this.userId = userId;
        this.friendId = friendId;
        this.userName = userName;
        this.nickName = nickName;
        this.signature = signature;
        this.headId = headId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSignature() {
        return signature;
    }

    public String getHeadId() {
        return headId;
    }
}
