/*
 * Handles length-delimited frames that arrive as a ByteBuf. A frame with no readable bytes counts
 * as a heartbeat: if the configuration allows it, a heartbeat is sent back, and the message
 * handler is notified. A frame with content goes whole to the configured custom codec, and its
 * decoded result is passed down the pipeline.
 */
package com.prirator.tm.components.oneway.net.codec.decoder;

import com.prirator.tm.components.oneway.Configuration;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class LengthFieldBasedMessageDecoder extends MessageToMessageDecoder<ByteBuf> {
    private Configuration configuration;

    public LengthFieldBasedMessageDecoder(Configuration configuration) {
        this.configuration = configuration;
    }
    
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out)
            throws Exception {
        if (msg.readableBytes() == 0) {
            if (configuration.isAllowReplyHeartbeat()) {
                ctx.channel().writeAndFlush(configuration.getHeartbeatMsg());
            }
            // Nothing is added to out for a heartbeat, so later handlers never see it.
            configuration.getMessageHandler().onHeartbeat();

        } else {
            out.add(configuration.getCustomCodec().decode(msg));
        }
    }
}
