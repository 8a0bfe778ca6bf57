/*
 * Converts between framed messages and TMMessage. decode parses the head bytes as a protobuf Head
 * and keeps the body bytes unchanged. encode returns a two-element list holding the serialised
 * head first and the body second.
 */
package com.prirator.tm.open.sdk.messages;

import com.google.protobuf.InvalidProtocolBufferException;
import com.prirator.tm.components.oneway.CustomCodec;
import com.prirator.tm.components.oneway.net.codec.HeadAndBodyBasedMessage;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.Arrays;
import java.util.List;

/**
 * TMMessage 的编解码：帧头为 protobuf Head，消息体原样
 *
 */
public class TMMessageCodec implements CustomCodec<HeadAndBodyBasedMessage, TMMessage> {

    /** 心跳：head、body 长度都为 0 的帧（1 字节标记 + 两个 int32） */
    public static final byte[] HEARTBEAT = new byte[9];

    @Override
    public TMMessage decode(HeadAndBodyBasedMessage message) {
        try {
            return new TMMessage(Messages.Head.parseFrom(message.getHead()), message.getBody());
        } catch (InvalidProtocolBufferException e) {
            // A malformed head surfaces as an unchecked IllegalArgumentException wrapping the
            // protobuf error.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public List<byte[]> encode(TMMessage message) {
        return Arrays.asList(message.getHead().toByteArray(), message.getBody());
    }
}
