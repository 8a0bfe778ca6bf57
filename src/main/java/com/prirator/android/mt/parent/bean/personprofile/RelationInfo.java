/*
 * Carries a nickname string back from a relation update. It is null until set.
 */
package com.prirator.android.mt.parent.bean.personprofile;

import java.io.Serializable;

/**
 * 设置关系的返回结果
 */
public class RelationInfo implements Serializable {

    /**
     * 昵称
     */
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
