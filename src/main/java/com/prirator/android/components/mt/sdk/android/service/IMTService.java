package com.prirator.android.components.mt.sdk.android.service;

import android.os.RemoteException;

/**
 * SDK 服务接口（应用绑定 MTCoreService 后按 AIDL 方式调用；结果经 IMTServiceCallback 返回）.
 */
public interface IMTService {

    /** 注册应用的回调 */
    void registerCallback(IMTServiceCallback callback) throws RemoteException;

    /** 登录，参数为 LoginData 的 JSON */
    void asyncLogin(String loginData) throws RemoteException;

    /**
     * Finishing is reported through the registered IMTServiceCallback, not by a return value.
     */
    void asyncLogout() throws RemoteException;

    /**
     * Like the other async calls, this returns at once and reports its outcome through the
     * callback.
     */
    void asyncUpdateMySignature(String signature) throws RemoteException;

    /** 清除未完成登录的用户状态 */
    void syncClearUserStatus() throws RemoteException;

    /** 与服务器校准后的当前时间（毫秒） */
    long syncGetNtpTime() throws RemoteException;

}
