/*
 * Encodes outgoing messages into the head-and-body frame layout. A byte array goes out unchanged
 * with no framing. Any other object is split by the custom codec into a head and a body. The
 * output is a tag byte, the head length, the body length, the head and the body, all wrapped in
 * one composite buffer without copying.
 */
package com.prirator.tm.components.oneway.net.codec.encoder;

import com.prirator.tm.components.oneway.Configuration;
import com.prirator.tm.components.oneway.util.ByteUtils;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

/**
 * 消息编码器
 *
 */
public class HeadAndBodyMessageEncoder extends MessageToMessageEncoder<Object> {

    /**
     * A single zero byte that fills the one-byte prefix. A decoder must skip it through its
     * offset.
     */
    private static final byte[] TAG = new byte[1];

    private Configuration configuration;

    public HeadAndBodyMessageEncoder(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Object message, List<Object> out)
            throws Exception {
        // This matches a byte array, such as a prebuilt heartbeat message, and sends it as-is.
        if (message.getClass().isAssignableFrom(byte[].class)) {
            out.add(Unpooled.wrappedBuffer((byte[]) message));
        } else {
            // The codec must return at least two arrays. Index 0 is the head and index 1 is the
            // body.
            List<byte[]> messages = configuration.getCustomCodec().encode(message);
            byte[] hl = ByteUtils.int2byte(messages.get(0).length);//head length
            byte[] bl = ByteUtils.int2byte(messages.get(1).length);//body length
            out.add(Unpooled.wrappedBuffer(4, TAG, hl, bl, messages.get(0), messages.get(1)));
        }
    }

}
