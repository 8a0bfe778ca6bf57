/*
 * Changes the user's signature. request sends UpdateSignatureReq with a fresh local id and no
 * timeout. When the reply code is zero, onMessage reads the signature back from the reply, stores
 * it on the session user and tells the app.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.remote;

import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;
import com.prirator.android.components.mt.sdk.android.service.processor.AbstractProcessor;
import com.prirator.android.components.mt.sdk.util.IDGenerator;
import com.prirator.tm.open.sdk.messages.TMMessage;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * 修改我的签名：UpdateSignatureReq / UpdateSignatureRsp.
 */
public class UpdateSignatureProcessor extends AbstractProcessor<String, Void, Void> {

    @Override
    public Void request(String signature) {
        send("UpdateSignatureReq", IDGenerator.getLocalMessageId(), Messages.Signature.newBuilder().setSignature(signature).build());
        return null;
    }

    @Override
    public void onMessage(TMMessage message) throws Throwable {
        // On an error code the session user and the app are left unchanged.
        if (message.getHead().getCode() != 0) {
            return;
        }
        // The reply's value, not the one requested, is what gets stored and reported.
        String signature = Messages.Signature.parseFrom(message.getBody()).getSignature();
        UserBase user = getSessionManager().getUser();
        if (user != null) {
            user.setUserSignature(signature);
        }
        if (getBizInvokeCallback() != null) {
            getBizInvokeCallback().privateMySignatureUpdated(signature);
        }
    }
}
