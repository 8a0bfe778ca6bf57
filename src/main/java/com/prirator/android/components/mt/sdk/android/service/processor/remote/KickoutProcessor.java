/*
 * Handles a server kickout by clearing the session, then, if an app callback is bound, reporting
 * it through privateKickout. The message body is not read.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.remote;

import com.prirator.android.components.mt.sdk.android.service.processor.AbstractProcessor;
import com.prirator.tm.open.sdk.messages.TMMessage;

/**
 * 被踢下线（同一账号在别处登录）：清除会话，不再重连.
 */
public class KickoutProcessor extends AbstractProcessor<Void, Void, Void> {

    @Override
    public void onMessage(TMMessage message) throws Throwable {
        getSessionManager().clear();
        if (getBizInvokeCallback() != null) {
            getBizInvokeCallback().privateKickout();
        }
    }
}
