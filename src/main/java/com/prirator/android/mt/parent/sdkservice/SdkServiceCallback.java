package com.prirator.android.mt.parent.sdkservice;

import android.os.RemoteException;

import com.prirator.android.components.mt.sdk.android.service.IMTServiceCallback;
import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;
import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.bean.IM.IMModelImpl;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.event.LoginFailEvent;
import com.prirator.android.mt.parent.bean.event.UpdateHeadEvent;
import com.prirator.android.mt.parent.bean.event.UpdateSignatureEvent;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUser;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.function.push.AppPushManager;
import com.prirator.android.mt.parent.function.push.CommonPushReceiverUtils;
import com.prirator.android.mt.parent.util.LoginManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import de.greenrobot.event.EventBus;

/**
 * SDK 服务的回调：把 SDK 的结果变成应用的 EventBus 事件（登录成功前先保存会话、用户信息和模型）
 */
public class SdkServiceCallback implements IMTServiceCallback {

    @Override
    public void privateLoginSuccessful(String userId, String token, String userBase, String userExt) throws RemoteException {
        UserBase base = GsonHelper.toType(userBase, UserBase.class);
        UserSession session = UserSession.getInstance();
        session.setEduToken(token);
        session.setUserId(userId);
        session.setUserBase(base);
        session.saveUserExt(GsonHelper.toType(userExt, UserExt.class));

        FTSharedPrefUser user = ((FTSharedPrefManager) BridgeFactory.getBridge(
                "com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext())).getKDPreferenceUserInfo();
        user.setUserBase(base);
        user.setUserId(userId);

        MTApplication.setModel(new IMModelImpl(userId, token, ""));
        AppPushManager.resumePush(MTApplication.getContext(), userId);
        LoginManager.getInstance().enable();
        EventBus.getDefault().post(Event.LOGIN_SUCCESS);
    }

    @Override
    public void privateLoginFailed(int code) throws RemoteException {
        EventBus.getDefault().post(new LoginFailEvent(code));
    }

    @Override
    public void privateAutoLoginFailed(int code) throws RemoteException {
        EventBus.getDefault().post(Event.AUTO_LOGIN_FAIL);
    }

    @Override
    public void privateKickout() throws RemoteException {
        EventBus.getDefault().post(Event.KICKOUT);
    }

    @Override
    public void privateLogoutSuccessful() throws RemoteException {
        EventBus.getDefault().post(Event.LOGOUT_SUCCESS);
    }

    @Override
    public void privateMySignatureUpdated(String signature) throws RemoteException {
        EventBus.getDefault().post(new UpdateSignatureEvent(signature));
    }

    @Override
    public void privateMyHeadChanged(String headType, String headId) throws RemoteException {
        EventBus.getDefault().post(new UpdateHeadEvent(Messages.HeadType.valueOf(headType), headId));
    }

    @Override
    public void privateMessageReceived(String content) throws RemoteException {
        new CommonPushReceiverUtils().dealContent(MTApplication.getContext(), content, true);
    }

    // 家长端不显示网络状态、账号列表、用户池和好友分组

    @Override
    public void privateNetworkChanged(String network) throws RemoteException {
    }

    @Override
    public void privateCleanAccountsSuccessful() throws RemoteException {
    }

    @Override
    public void privateDeleteAccountSuccessful() throws RemoteException {
    }

    @Override
    public void privateUsersPoolChanged(String users) throws RemoteException {
    }

    @Override
    public void privateFriendGroupsChanged(String friendGroups) throws RemoteException {
    }
}
