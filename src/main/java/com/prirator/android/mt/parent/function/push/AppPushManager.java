package com.prirator.android.mt.parent.function.push;

import android.content.Context;
import android.os.Build;

import com.prirator.android.mt.parent.bridge.session.UserSession;

/**
 * 第三方推送入口：魅族手机用魅族推送，其他用小米推送
 */
public class AppPushManager {

    private static boolean isMeizu() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 注册推送（应用启动时），未登录时暂停
     * @param context
     */
    public static void registerPush(Context context) {
        if (isMeizu()) {
            MeizuConfig.registerPush(context);
        } else {
            XiaoMiConfig.registerPush(context, UserSession.getInstance().getUserId());
        }
    }

    /**
     * 恢复推送（登录成功后），以用户id为别名
     * @param context
     * @param userId
     */
    public static void resumePush(Context context, String userId) {
        if (isMeizu()) {
            MeizuConfig.resumePush(context, userId);
        } else {
            XiaoMiConfig.resumePush(context, userId);
        }
    }

    /**
     * 暂停推送（退出登录）
     * @param context
     * @param userId
     */
    public static void pausePush(Context context, String userId) {
        if (isMeizu()) {
            MeizuConfig.pausePush(context, userId);
        } else {
            XiaoMiConfig.pausePush(context, userId);
        }
    }
}
