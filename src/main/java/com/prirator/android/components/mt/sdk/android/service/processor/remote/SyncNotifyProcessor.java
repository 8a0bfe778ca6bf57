/*
 * Reacts to a server SyncNotify by running the fetch-message processor's request, which sends
 * FetchMessageReq only while a user is logged in. The notify body itself is not read.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.remote;

import com.prirator.android.components.mt.sdk.android.service.CMD;
import com.prirator.android.components.mt.sdk.android.service.processor.AbstractProcessor;
import com.prirator.tm.open.sdk.messages.TMMessage;

/**
 * 服务器有新消息（SyncNotify）：拉取消息.
 */
public class SyncNotifyProcessor extends AbstractProcessor<Void, Void, Void> {

    @Override
    public void onMessage(TMMessage message) throws Throwable {
        CMD.REQ_FETCH_MESSAGE.getProcessor().request(null);
    }
}
