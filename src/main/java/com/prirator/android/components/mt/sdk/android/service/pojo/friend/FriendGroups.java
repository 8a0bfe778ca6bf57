/*
 * Ordered list of the user's friend groups, guarded by this object's lock.
 */
package com.prirator.android.components.mt.sdk.android.service.pojo.friend;

import com.prirator.android.components.mt.sdk.android.service.pojo.MTModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分组列表.
 */
public class FriendGroups {

    private final List<FriendGroup> groups = new ArrayList<FriendGroup>();

    public synchronized void addFriendGroup(FriendGroup group, MTModel model) {
        groups.add(group);
    }

    /**
     * Returns a copy, so callers can iterate while groups are added on other threads.
     */
    public synchronized List<FriendGroup> getGroups() {
        return new ArrayList<FriendGroup>(groups);
    }
}
