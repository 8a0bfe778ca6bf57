/*
 * Applies a server notice that the user's head image changed. The head type and id from
 * UserHeadChanged are written onto the session user when one exists, then passed to the app with
 * the type as its enum name.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.remote;

import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;
import com.prirator.android.components.mt.sdk.android.service.processor.AbstractProcessor;
import com.prirator.tm.open.sdk.messages.TMMessage;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * 我的头像已变更（平台在头像上传后通知）.
 */
public class UserHeadChangedProcessor extends AbstractProcessor<Void, Void, Void> {

    @Override
    public void onMessage(TMMessage message) throws Throwable {
        // No head code check is made here, so the body is parsed for every message.
        Messages.UserHeadChanged changed = Messages.UserHeadChanged.parseFrom(message.getBody());
        UserBase user = getSessionManager().getUser();
        if (user != null) {
            user.setUserHeadType(changed.getHeadType());
            user.setUserHeadId(changed.getHeadId());
        }
        if (getBizInvokeCallback() != null) {
            getBizInvokeCallback().privateMyHeadChanged(changed.getHeadType().name(), changed.getHeadId());
        }
    }
}
