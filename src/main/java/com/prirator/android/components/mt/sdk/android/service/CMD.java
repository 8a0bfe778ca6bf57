/*
 * Maps every SDK command to the processor that handles it. Commands that the server answers or
 * pushes also carry the server message name that routes to them. Application requests call their
 * command's processor directly, and incoming server messages are routed through of, which matches
 * the message name against each constant. Each constant builds its processor once when the enum
 * class initializes, so each processor is shared process-wide by all callers. The KnownProcessor
 * entries are accepted commands that do no work here.
 */
package com.prirator.android.components.mt.sdk.android.service;

import com.prirator.android.components.mt.sdk.android.service.processor.KnownProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.local.LocalAfterLoginSuccessfulProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.local.LocalCleanAccountProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.local.LocalDeleteAccountProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.local.LocalDeleteExtMessageListProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.local.LocalDeleteExtMessageProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.local.LocalGetFriendGroupsProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.local.LocalUpdateConversationSettingProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.remote.FetchMessageProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.remote.KickoutProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.remote.LoginProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.remote.LogoutProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.remote.SyncNotifyProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.remote.UpdateSignatureProcessor;
import com.prirator.android.components.mt.sdk.android.service.processor.remote.UserHeadChangedProcessor;
import com.prirator.tm.open.sdk.messages.SyncAboutCMD;

/**
 * 命令：处理器及其接收的服务器消息名（本地命令没有）.
 */
public enum CMD {

    /**
     * Local commands run inside the SDK and have no server message, hence the null name that of
     * never matches.
     */
    LOCAL_AFTER_LOGIN_SUCCESSFUL(null, new LocalAfterLoginSuccessfulProcessor()),
    LOCAL_CLEAN_ACCOUNT(null, new LocalCleanAccountProcessor()),
    LOCAL_DELETE_ACCOUNT(null, new LocalDeleteAccountProcessor()),
    LOCAL_DELETE_EXT_MESSAGE(null, new LocalDeleteExtMessageProcessor()),
    LOCAL_DELETE_EXT_MESSAGE_LIST(null, new LocalDeleteExtMessageListProcessor()),
    LOCAL_UPDATE_CONVERSATION_SETTING(null, new LocalUpdateConversationSettingProcessor()),
    LOCAL_GET_FRIEND_GROUPS(null, new LocalGetFriendGroupsProcessor()),

    // 家长端不用的数据（群组、讨论组、会话、设置、好友、系统通知）：已知命令，不做处理
    LOCAL_GET_GROUPS(null, new KnownProcessor()),
    LOCAL_GET_DISCUSSIONS(null, new KnownProcessor()),
    LOCAL_GET_CONVERSATION_LIST(null, new KnownProcessor()),
    REQ_GET_USER_SETTING(null, new KnownProcessor()),
    REQ_FRIEND_GROUPS(null, new KnownProcessor()),
    REQ_FRIENDS(null, new KnownProcessor()),
    REQ_GROUP_LIST(null, new KnownProcessor()),
    REQ_DISCUSSION_LIST(null, new KnownProcessor()),
    REQ_GET_SYS_NTY(null, new KnownProcessor()),

    /**
     * For request commands the name is the server's reply message, which is routed back to the
     * same processor that sent the request.
     */
    LOGIN("LoginRsp", new LoginProcessor()),
    LOGOUT("LogoutRsp", new LogoutProcessor()),
    UPDATE_SIGNATURE("UpdateSignatureRsp", new UpdateSignatureProcessor()),
    NTY_KICKOUT("Kickout", new KickoutProcessor()),
    NTY_USER_HEAD_CHANGED("UserHeadChanged", new UserHeadChangedProcessor()),
    // 推送提醒：服务器通知有新消息，拉取消息
    NTY_SYNC(SyncAboutCMD.NTY_SYNC.getValue(), new SyncNotifyProcessor()),
    /**
     * The name comes from the protocol's SyncAboutCMD enum rather than a literal.
     */
    REQ_FETCH_MESSAGE(SyncAboutCMD.RSP_FETCH_MESSAGE.getValue(), new FetchMessageProcessor());

    private final String message;
    /**
     * One instance per command for the life of the process; any state it keeps is shared by all
     * requests and messages for that command.
     */
    private final CMDProcessor processor;

    CMD(String message, CMDProcessor processor) {
        this.message = message;
        this.processor = processor;
    }

    public CMDProcessor getProcessor() {
        return processor;
    }

    /** 接收该服务器消息的命令，没有为 null */
    public static CMD of(String message) {
        // Linear scan in declaration order; the first constant whose name equals the message wins.
        // A null message throws NullPointerException, while constants with a null name are simply
        // skipped because message is the receiver of equals.
        for (CMD cmd : values()) {
            if (message.equals(cmd.message)) {
                return cmd;
            }
        }
        return null;
    }
}
