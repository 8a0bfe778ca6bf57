/*
 * Turns head-and-body frames into application messages. A frame with an empty head counts as a
 * heartbeat and is not passed on. If the configuration allows it, a heartbeat is written back, and
 * then the message handler is told. Any other frame goes to the configured custom codec, and its
 * result goes to the next handler.
 */
package com.prirator.tm.components.oneway.net.codec.decoder;

import com.prirator.tm.components.oneway.Configuration;
import com.prirator.tm.components.oneway.net.codec.HeadAndBodyBasedMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

/**
 * 解码器
 *
 */
public class HeadAndBodyMessageDecoder extends MessageToMessageDecoder<HeadAndBodyBasedMessage> {
    private Configuration configuration;

    public HeadAndBodyMessageDecoder(Configuration configuration) {
        this.configuration = configuration;
    }
    
    @Override
    protected void decode(ChannelHandlerContext ctx, HeadAndBodyBasedMessage msg, List<Object> out)
            throws Exception {
        if (msg.isEmpty()) {
            if (configuration.isAllowReplyHeartbeat()) {
                // The reply is written before onHeartbeat runs.
                ctx.channel().writeAndFlush(configuration.getHeartbeatMsg());
            }
            configuration.getMessageHandler().onHeartbeat();
        } else {
            out.add(configuration.getCustomCodec().decode(msg));
        }
    }
}
