package com.prirator.android.mt.parent.function.push;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.bean.event.ElectronMsgEvent;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.event.LeaveEvent;
import com.prirator.android.mt.parent.bean.notification.NotificationBean;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUnreadcount;
import com.prirator.android.mt.parent.bridge.notification.NotificationManager;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.function.communicate.nty.ElectronMsgTransmission;
import com.prirator.android.mt.parent.function.communicate.nty.NewTask;
import com.prirator.android.mt.parent.function.communicate.nty.NoticeRemindTransmission;
import com.prirator.android.mt.parent.function.communicate.nty.SecurityMsgTransmission;
import com.prirator.android.mt.parent.function.communicate.nty.WorkRemindTransmission;
import com.prirator.android.mt.parent.function.edge.EdgeFactory;

import de.greenrobot.event.EventBus;

/**
 * 推送内容的处理（小米、魅族推送和 SDK 的推送提醒共用）：内容为 JSON {type: 提醒类型（NotificationBean.TYPE_*）, body: 提醒}，
 * 更新未读数、通知正在显示的页面，再显示通知
 */
public class CommonPushReceiverUtils {

    private L l = new L(CommonPushReceiverUtils.class.getSimpleName());

    /**
     * 当前登录用户的id（推送别名）
     */
    public String getUserId(Context context) {
        String userId = UserSession.getInstance().getUserId();
        if (GeneralUtils.isNullOrEmpty(userId)) {
            userId = ((FTSharedPrefManager) BridgeFactory.getBridge(BridgeFactory.SHARED_PREFERENCE, context))
                    .getKDPreferenceUserInfo().getUserId();
        }
        return userId;
    }

    /**
     * 第三方推送的内容：通知点击后打开首页
     */
    public void dealPushContent(Context context, String content) {
        dealContent(context, content, false);
    }

    /**
     * @param fromSDKcallback SDK 的推送提醒：通知点击后打开对应的详情
     */
    public void dealContent(Context context, String content, boolean fromSDKcallback) {
        l.i("push content " + content);
        if (GeneralUtils.isNullOrEmpty(content)) {
            return;
        }
        JSONObject push = JSONObject.parseObject(content);
        int type = push.getIntValue("type");
        String body = push.getString("body");
        NotificationBean bean = null;
        switch (type) {
            case NotificationBean.TYPE_NEW_NOTICE:
                bean = new NotificationBean(JSONObject.parseObject(body, NewTask.class), type);
                EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(1, 1, FTSharedPrefUnreadcount.NOTICE_UNREAD_COUNT);
                break;
            case NotificationBean.TYPE_NEW_WORK:
                bean = new NotificationBean(JSONObject.parseObject(body, NewTask.class), type);
                EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(0, 1, FTSharedPrefUnreadcount.WORK_UNREAD_COUNT);
                break;
            case NotificationBean.TYPE_ELECTRON_MSG:
                bean = new NotificationBean(JSONObject.parseObject(body, ElectronMsgTransmission.class));
                EventBus.getDefault().post(new ElectronMsgEvent(bean.getmRecId()));
                break;
            case NotificationBean.TYPE_SECURITY_INVITE:
                bean = new NotificationBean(JSONObject.parseObject(body, SecurityMsgTransmission.class), type);
                EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(4, 1, FTSharedPrefUnreadcount.INVITED_REC_UNREAD_COUNT);
                EventBus.getDefault().post(Event.NEW_VISIT);
                break;
            case NotificationBean.TYPE_SECURITY_LEAVE:
                bean = new NotificationBean(JSONObject.parseObject(body, SecurityMsgTransmission.class), type);
                EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(5, 1, FTSharedPrefUnreadcount.LEAVE_REC_UNREAD_COUNT);
                EventBus.getDefault().post(new LeaveEvent(bean.getmRecId()));
                break;
            case NotificationBean.TYPE_SECURITY_ATTENDANCE:
                // 考勤异常：id 为学生id，考勤页据此显示该学生
                bean = new NotificationBean(JSONObject.parseObject(body, SecurityMsgTransmission.class), type);
                ((FTSharedPrefManager) BridgeFactory.getBridge(BridgeFactory.SHARED_PREFERENCE, context))
                        .getKDPreferenceAnbaoInfo().setNewSignAbnormal(bean.getmRecId());
                EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(7, 1, FTSharedPrefUnreadcount.ATTENDANCE_UNREAD_COUNT);
                EventBus.getDefault().post(Event.NEW_ATTENDANCE_ERROR);
                break;
            case NotificationBean.TYPE_WORK_REMIND:
                bean = new NotificationBean(JSONObject.parseObject(body, WorkRemindTransmission.class));
                break;
            case NotificationBean.TYPE_NOTICE_REMIND:
                bean = new NotificationBean(JSONObject.parseObject(body, NoticeRemindTransmission.class));
                break;
            default:
                break;
        }
        NotificationManager.getInstance(context).setNotification(bean, fromSDKcallback);
    }
}
