/*
 * Holds one decoded frame as two byte arrays, a head and a body, copied out of a Netty buffer at
 * the offsets the frame decoder worked out. Downstream decoders treat an empty head as a
 * heartbeat.
 */
package com.prirator.tm.components.oneway.net.codec;

import io.netty.buffer.ByteBuf;

/**
 * 消息体
 *
 */
public class HeadAndBodyBasedMessage {
    private final byte[] head;
    private final byte[] body;

    /**
     * Both indexes are absolute positions in msg, and msg must hold at least index plus length
     * bytes for each part. The reader index is left where it was.
     */
    public HeadAndBodyBasedMessage(ByteBuf msg, int headLength, int bodyLength, 
            int headIndex, int bodyIndex) {
        head = readHead(msg, headLength, headIndex);
        body = readBody(msg, bodyLength, bodyIndex);
    }

    public byte[] getHead() {
        return head;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * An empty head marks a heartbeat, whatever the body holds.
     */
    public boolean isEmpty() {
        return head.length == 0;
    }

    private byte[] readHead(ByteBuf msg, int headLength, int index) {
        byte[] headTmp = new byte[headLength];
        msg.getBytes(index, headTmp);
        return headTmp;
    }
    
    private byte[] readBody(ByteBuf msg, int bodyLength, int index) {
        byte[] bodyTmp = new byte[bodyLength];
        msg.getBytes(index, bodyTmp);
        return bodyTmp;
    }
}
