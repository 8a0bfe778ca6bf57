package com.prirator.android.mt.parent.sdkservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.prirator.android.components.mt.sdk.android.service.IMTService;
import com.prirator.android.components.mt.sdk.android.service.MTCoreService;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.bean.event.TenorConnectEvent;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.util.LoginManager;

import de.greenrobot.event.EventBus;

/**
 * 绑定 SDK 服务：绑定成功后注册回调（SdkServiceCallback），并通知启动页（TenorConnectEvent）
 */
public class ServiceUtil {

    /** SDK 服务已绑定 */
    public static boolean mBindSuccessful = false;

    private static IMTService mSdkService;

    private static boolean mBinding = false;

    private static final ServiceConnection CONNECTION = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mSdkService = (IMTService) service;
            try {
                mSdkService.registerCallback(new SdkServiceCallback());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // 已登录（冷启动）：处理令牌失效、被踢等
            FTSharedPrefManager spManager = (FTSharedPrefManager) BridgeFactory.getBridge(BridgeFactory.SHARED_PREFERENCE, MTApplication.getContext());
            if (spManager.getKDPreferenceUserInfo().getLoginState()) {
                LoginManager.getInstance().enable();
            }
            mBindSuccessful = true;
            EventBus.getDefault().post(new TenorConnectEvent(true, System.currentTimeMillis()));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mSdkService = null;
            mBindSuccessful = false;
            mBinding = false;
        }
    };

    public static synchronized void bindService(Context context) {
        if (!mBinding) {
            mBinding = context.bindService(new Intent(context, MTCoreService.class), CONNECTION, Context.BIND_AUTO_CREATE);
        }
    }

    public static IMTService getSdkService() {
        return mSdkService;
    }
}
