/*
 * Pulls messages newer than the session's last chat time and hands each new one to the app
 * callback. request sends a FetchMessageReq with a fresh local id. onMessage parses the
 * FetchMessageRsp, records each message in the database and raises the last chat time to the
 * newest stored timestamp.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.remote;

import com.prirator.android.components.mt.sdk.android.service.processor.AbstractMessageProcessor;
import com.prirator.android.components.mt.sdk.util.IDGenerator;
import com.prirator.tm.open.sdk.messages.SyncAboutCMD;
import com.prirator.tm.open.sdk.messages.TMMessage;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * 拉取消息：发送 FetchMessageReq（最后的联系时间之后），处理 FetchMessageRsp：
 * 新消息记入数据库、更新最后的联系时间，再交给应用；已收到过的消息不再交给应用.
 */
public class FetchMessageProcessor extends AbstractMessageProcessor<Void, Void, Void> {

    @Override
    public Void request(Void param) {
        // With no logged-in user nothing is sent and null is returned.
        if (getSessionManager().getUserId() != null) {
            send(SyncAboutCMD.REQ_FETCH_MESSAGE.getValue(), IDGenerator.getLocalMessageId(),
                    Messages.FetchMessageReq.newBuilder().setSince(getSessionManager().getLastChatTime()).build());
        }
        return null;
    }

    @Override
    public void onMessage(TMMessage message) throws Throwable {
        String userId = getSessionManager().getUserId();
        if (userId == null || message.getHead().getCode() != 0) {
            return;
        }
        for (Messages.SysMsg msg : Messages.FetchMessageRsp.parseFrom(message.getBody()).getMessagesList()) {
            // When insert returns false the message is skipped, so it neither moves the last chat
            // time nor reaches the app.
            if (!getDBMessageService().insert(msg.getSvrMsgId(), userId, msg.getType(), msg.getTimestamp())) {
                continue;
            }
            // The time only moves forward. For example, with last chat time 1000 and new messages
            // at 900 and 1200, the value ends at 1200.
            if (msg.getTimestamp() > getSessionManager().getLastChatTime()) {
                getSessionManager().setLastChatTime(msg.getTimestamp());
            }
            if (getBizInvokeCallback() != null) {
                getBizInvokeCallback().privateMessageReceived(msg.getContent());
            }
        }
    }
}
