/*
 * Pairs a protobuf Head with raw body bytes. The second constructor builds the Head from just the
 * command and sequence and serialises the body message, using an empty array when the body is
 * null.
 */
package com.prirator.tm.open.sdk.messages;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * 业务消息：帧头（命令名、序号、应答码、时间）+ 消息体（protobuf）
 *
 */
public class TMMessage {

    private final Messages.Head head;
    private final byte[] body;

    public TMMessage(Messages.Head head, byte[] body) {
        this.head = head;
        this.body = body;
    }

    public TMMessage(String cmd, String seq, com.google.protobuf.MessageLite body) {
        this(Messages.Head.newBuilder().setCmd(cmd).setSeq(seq).build(), body == null ? new byte[0] : body.toByteArray());
    }

    public Messages.Head getHead() {
        return head;
    }

    public String getCmd() {
        return head.getCmd();
    }

    public byte[] getBody() {
        return body;
    }
}
