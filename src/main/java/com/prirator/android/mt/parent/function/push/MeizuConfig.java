package com.prirator.android.mt.parent.function.push;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;

/**
 * 魅族推送配置
 */
public class MeizuConfig {

    private static final String APP_ID = "YOUR_MEIZU_APP_ID";

    private static final String APP_KEY = "YOUR_MEIZU_APP_KEY";

    /**
     * 注册，注册成功后由 MeizuPushMsgReceiver 恢复推送
     * @param context
     */
    public static void registerPush(Context context) {
        PushManager.register(context, APP_ID, APP_KEY);
    }

    /**
     * 服务恢复（登录）
     * @param context
     * @param userId
     */
    public static void resumePush(Context context, String userId) {
        String pushId = PushManager.getPushId(context);
        PushManager.subScribeAlias(context, APP_ID, APP_KEY, pushId, userId);
        PushManager.switchPush(context, APP_ID, APP_KEY, pushId, true);
    }

    /**
     * 服务关闭(退出)
     * @param context
     * @param userId
     */
    public static void pausePush(Context context, String userId) {
        String pushId = PushManager.getPushId(context);
        PushManager.unSubScribeAlias(context, APP_ID, APP_KEY, pushId, userId);
        PushManager.switchPush(context, APP_ID, APP_KEY, pushId, false);
    }
}
