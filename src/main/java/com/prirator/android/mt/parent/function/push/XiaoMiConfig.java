/*
 * Wraps the Xiaomi push client to follow the user's login state. registerPush registers the app
 * and installs a logger, and pauses delivery at once when no user id is given. resumePush binds
 * the user id as the push alias before resuming, and pausePush pauses delivery, drops the alias
 * and clears notifications already shown. setLocalNotificationType turns the stored sound and
 * vibration preferences into calls to the client's local notification type setter.
 */
package com.prirator.android.mt.parent.function.push;

import android.content.Context;
import android.util.Log;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefSetting;
import com.prirator.android.mt.parent.res.AbstractMiConfig;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送配置识别码
 */
public class XiaoMiConfig extends AbstractMiConfig {

    private final static String TAG = XiaoMiConfig.class.getSimpleName();

    /**
     * Binds the user id as the push alias, so messages addressed to that user reach this device;
     * no category is passed.
     */
    public static void setAlias(Context context, String userId) {
        MiPushClient.setAlias(context, userId, null);
    }

    public static void unsetAlias(Context context, String userId) {
        MiPushClient.unsetAlias(context, userId, null);
    }

    /**
     * 服务关闭(退出)
     * @param context
     * @param userId
     */
    public static void pausePush(Context context, String userId) {
        // Delivery is paused first, then the alias is removed so the logged-out user is no longer
        // targeted, and shown notifications are cleared.
        MiPushClient.pausePush(context, null);
        unsetAlias(context, userId);
        MiPushClient.clearNotification(context);
    }

    /**
     * 服务恢复（登录）
     * @param context
     * @param userId
     */
    public static void resumePush(Context context, String userId) {
        // The alias is set before resuming so that the resumed channel is already tied to the
        // signed-in user.
        setAlias(context, userId);
        MiPushClient.resumePush(context, null);
    }

    /**
     * 注册
     * @param context
     * @param userId
     */
    public static void registerPush(Context context, String userId) {
        MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        // Routes the push SDK's log output to Android debug logs under this class's tag, with or
        // without a throwable.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(context, newLogger);

        // Registration still happens without a user, but delivery stays paused until resumePush is
        // called at login.
        if(GeneralUtils.isNullOrEmpty(userId)) {
            MiPushClient.pausePush(context, null);
        }
    }

    /**
     * 设置本地提醒方式
     * @param context Context
     */
    public static void setLocalNotificationType(Context context) {
        // Both flags default to true, so a missing preference manager or setting object enables
        // both sound and vibration.
        boolean sound = true;
        boolean vibration = true;
        //读取运行参数
        FTSharedPrefManager spManager = (FTSharedPrefManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());
        if (spManager != null) {
            FTSharedPrefSetting ftSharedPrefSetting = spManager.getKDPreferenceSetting();
            if (ftSharedPrefSetting != null) {
                vibration = ftSharedPrefSetting.getVibrationReminder();
                sound = ftSharedPrefSetting.getSoundReminder();
            }
        }
        // These checks are independent ifs, not exclusive branches, and run in order. With both
        // flags true the client receives 1, then 2, then 3. With only vibration it receives just
        // 2. With neither it receives just 0.
        if (sound) {
            MiPushClient.setLocalNotificationType(context, 1);
        }
        if (vibration) {
            MiPushClient.setLocalNotificationType(context, 2);
        }
        if(sound && vibration) {
            MiPushClient.setLocalNotificationType(context, 3);
        }
        if (!sound && !vibration) {
            MiPushClient.setLocalNotificationType(context, 0);
        }
    }

}
