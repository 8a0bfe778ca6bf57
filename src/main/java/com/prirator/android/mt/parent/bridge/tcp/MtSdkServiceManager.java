package com.prirator.android.mt.parent.bridge.tcp;

import com.prirator.android.components.mt.sdk.android.service.IMTService;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;

/**
 * MT SDK 服务：绑定 MTCoreService，取得它的服务接口（未绑定时为 null）
 */
public class MtSdkServiceManager {

    public static void bindSDKService() {
        ServiceUtil.bindService(MTApplication.getContext());
    }

    public static IMTService getSdkService() {
        return ServiceUtil.getSdkService();
    }
}
