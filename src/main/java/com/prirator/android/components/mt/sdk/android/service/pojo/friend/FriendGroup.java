/*
 * Model friend group built from a database FRIEND_GROUP row. It copies the row's id and name and
 * starts with no members; members are appended one by one.
 */
package com.prirator.android.components.mt.sdk.android.service.pojo.friend;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分组.
 */
public class FriendGroup {

    private String friendGroupId;
    private String name;
    private List<FriendBase> friends = new ArrayList<FriendBase>();

    public FriendGroup(com.prirator.android.components.mt.sdk.android.db.gen.FriendGroup group) {
        this.friendGroupId = group.getFriendGroupId();
        this.name = group.getName();
    }

    /**
     * No duplicate check: adding the same friend twice lists it twice.
     */
    public void addFriend(FriendBase friend) {
        friends.add(friend);
    }

    public String getFriendGroupId() {
        return friendGroupId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, so changes made by a caller alter the group.
     */
    public List<FriendBase> getFriends() {
        return friends;
    }
}
