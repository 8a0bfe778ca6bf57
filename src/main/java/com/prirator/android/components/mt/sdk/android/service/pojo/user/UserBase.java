/*
 * Profile of one user in the session's user pool: ids, names, signature, head image id and type,
 * plus a name-to-value map of extension fields. It is built either empty and filled by setters, or
 * directly from a database friend row and that friend's extension rows. isInfoComplete counts a
 * user as complete only when a non-empty user name is present.
 */
package com.prirator.android.components.mt.sdk.android.service.pojo.user;

import com.prirator.android.components.mt.sdk.android.db.gen.Friend;
import com.prirator.android.components.mt.sdk.android.db.gen.FriendExt;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户基本信息.
 */
public class UserBase {

    private String userId;
    private String userName;
    private String userNickName;
    private String userSignature;
    private String userHeadId;
    /**
     * Stays SYSTEM until a setter changes it; the friend-row constructor does not set it.
     */
    private Messages.HeadType userHeadType = Messages.HeadType.SYSTEM;
    /** 扩展信息：名称 -> 值 */
    private Map<String, String> ext = new HashMap<String, String>();

    public UserBase() {
    }

    public UserBase(Friend friend, List<FriendExt> exts) {
        // The friend's id, not the owning user's, becomes this user's id, since the object
        // describes the friend.
        this.userId = friend.getFriendId();
        this.userName = friend.getUserName();
        this.userNickName = friend.getNickName();
        this.userSignature = friend.getSignature();
        this.userHeadId = friend.getHeadId();
        // A friend absent from the getFriendExts map comes in as null, which leaves ext empty.
        if (exts != null) {
            for (FriendExt e : exts) {
                // With duplicate names, the last value in list order wins.
                ext.put(e.getName(), e.getValue());
            }
        }
    }

    /**
     * 用户信息已完善（有用户名）.
     */
    public boolean isInfoComplete() {
        // Example: null or "" gives false, and "a" gives true.
        return userName != null && !userName.isEmpty();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserSignature() {
        return userSignature;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }

    public String getUserHeadId() {
        return userHeadId;
    }

    public void setUserHeadId(String userHeadId) {
        this.userHeadId = userHeadId;
    }

    public Messages.HeadType getUserHeadType() {
        return userHeadType;
    }

    public void setUserHeadType(Messages.HeadType userHeadType) {
        this.userHeadType = userHeadType;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        // Replaces the map reference, so passing null makes getExt return null.
        this.ext = ext;
    }
}
