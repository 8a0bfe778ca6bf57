/*
 * Encodes outgoing messages as a length prefix followed by a body. A byte array goes out
 * unchanged. For any other object, the custom codec's encode is called and only the first array in
 * its result is used as the body. That body is prefixed with its length from ByteUtils.int2byte
 * and wrapped without copying.
 */
package com.prirator.tm.components.oneway.net.codec.encoder;

import com.prirator.tm.components.oneway.Configuration;
import com.prirator.tm.components.oneway.util.ByteUtils;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class LengthFieldMessageEncoder extends MessageToMessageEncoder<Object> {
    private Configuration configuration;

    public LengthFieldMessageEncoder(Configuration configuration) {
        this.configuration = configuration;
    }
    
    @Override
    protected void encode(ChannelHandlerContext ctx, Object message, List<Object> out)
            throws Exception {
        // A byte array, such as a ready-made heartbeat, skips encoding and gets no length prefix.
        if (message.getClass().isAssignableFrom(byte[].class)) {
            out.add(Unpooled.wrappedBuffer((byte[]) message));
        } else {
            // Any arrays after index 0 in the codec's list are ignored.
            byte[] body = (byte[]) configuration.getCustomCodec().encode(message).get(0);
            byte[] bodyLength = ByteUtils.int2byte(body.length);
            out.add(Unpooled.wrappedBuffer(2, bodyLength, body));
        }
    }
}
