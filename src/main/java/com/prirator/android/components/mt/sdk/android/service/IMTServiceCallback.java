package com.prirator.android.components.mt.sdk.android.service;

import android.os.RemoteException;

/**
 * SDK 服务回调（由应用实现并注册）.
 */
public interface IMTServiceCallback {

    /** 登录成功：用户ID、令牌、UserBase 的 JSON、用户扩展信息的 JSON */
    void privateLoginSuccessful(String userId, String token, String userBase, String userExt) throws RemoteException;

    /** 登录失败：平台返回码，-1 为连接失败或超时 */
    void privateLoginFailed(int code) throws RemoteException;

    /** 断线重连后的自动登录失败 */
    void privateAutoLoginFailed(int code) throws RemoteException;

    /** 同一账号在别处登录，本机被踢下线 */
    void privateKickout() throws RemoteException;

    /**
     * Called on the registered callback once a logout has completed.
     */
    void privateLogoutSuccessful() throws RemoteException;

    void privateMySignatureUpdated(String signature) throws RemoteException;

    /** 头像变更：Messages.HeadType 的名称、头像ID */
    void privateMyHeadChanged(String headType, String headId) throws RemoteException;

    /** 推送提醒：消息内容（JSON：type 提醒类型，body 提醒内容） */
    void privateMessageReceived(String content) throws RemoteException;

    /**
     * The network state arrives as a string; this interface fixes no format for it.
     */
    void privateNetworkChanged(String network) throws RemoteException;

    void privateCleanAccountsSuccessful() throws RemoteException;

    void privateDeleteAccountSuccessful() throws RemoteException;

    /**
     * Sent whenever the user pool changes; the argument is the full text, not a delta.
     */
    void privateUsersPoolChanged(String users) throws RemoteException;

    /**
     * Same pattern as privateUsersPoolChanged, for friend groups.
     */
    void privateFriendGroupsChanged(String friendGroups) throws RemoteException;

}
