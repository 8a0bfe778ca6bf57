/*
 * Friend entry inside a model friend group, keeping only the friend id copied from a FRIEND row.
 */
package com.prirator.android.components.mt.sdk.android.service.pojo.friend;

import com.prirator.android.components.mt.sdk.android.db.gen.Friend;

/**
 * 好友（分组中的成员）.
 */
public class FriendBase {

    private String friendId;

    public FriendBase(Friend friend) {
        this.friendId = friend.getFriendId();
    }

    public String getFriendId() {
        return friendId;
    }
}
