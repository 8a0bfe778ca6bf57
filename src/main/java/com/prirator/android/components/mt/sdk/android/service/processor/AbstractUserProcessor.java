/*
 * Adds friend database access for user and friend processors. Each getter builds a new
 * FriendDBService over ContextHolder's database, and the relationship, friend and extension
 * getters all delegate to getFriendGroupService.
 */
package com.prirator.android.components.mt.sdk.android.service.processor;

import com.prirator.android.components.mt.sdk.android.ContextHolder;
import com.prirator.android.components.mt.sdk.android.db.FriendDBService;

/**
 * 用户、好友相关处理器基类.
 */
public abstract class AbstractUserProcessor<PARAM, RETURN, INNER> extends AbstractProcessor<PARAM, RETURN, INNER> {

    protected FriendDBService getFriendGroupService() {
        return new FriendDBService(ContextHolder.getDatabase());
    }

    protected FriendDBService getFriendRelationshipService() {
        return getFriendGroupService();
    }

    protected FriendDBService getFriendService() {
        return getFriendGroupService();
    }

    protected FriendDBService getFriendExtService() {
        return getFriendGroupService();
    }
}
