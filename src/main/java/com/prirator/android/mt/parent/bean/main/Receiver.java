/*
 * Holds one receiver of a homework item as a pair of a user ID and a real name. Both strings are
 * null until they are set.
 */
package com.prirator.android.mt.parent.bean.main;

import java.io.Serializable;

/**
 * 接收人
 */
public class Receiver implements Serializable {

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 用户姓名
     */
    private String userRealName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }
}
