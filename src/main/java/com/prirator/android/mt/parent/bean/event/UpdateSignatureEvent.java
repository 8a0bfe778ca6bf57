/*
 * Carries a changed signature string. It is final and set only by the constructor, so every reader
 * of one event sees the same value.
 */
package com.prirator.android.mt.parent.bean.event;

/**
 * 签名更新事件
 */
public class UpdateSignatureEvent {

    /**
     * 签名
     */
    private final String signature;

    /**
     * @param signature 签名
     */
    public UpdateSignatureEvent(String signature) {
        this.signature = signature;
    }

    public String signature() {
        return signature;
    }
}
