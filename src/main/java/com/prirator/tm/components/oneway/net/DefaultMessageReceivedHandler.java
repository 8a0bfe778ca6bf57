/*
 * Final inbound handler of the Connector pipeline; it forwards decoded messages, idle events,
 * activation, deactivation and exceptions to the Configuration's message handler. It is marked
 * @Sharable so one instance can join the pipeline of every new channel. On writer idle it can also
 * write the configured heartbeat, which passes through the pipeline's encoder.
 */
package com.prirator.tm.components.oneway.net;

import android.util.Log;

import com.prirator.tm.components.oneway.Configuration;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

@ChannelHandler.Sharable
public class DefaultMessageReceivedHandler extends SimpleChannelInboundHandler<Object> {

    /**
     * Uses Connector's name, so log lines from both classes share one tag.
     */
    private final String TAG = Connector.class.getSimpleName();
  
    private Configuration connectConfig;
    
    /**
     * Read once in the constructor; a heartbeat changed in the configuration later is not picked
     * up.
     */
    private Object heartbeat = null;

    public DefaultMessageReceivedHandler(Configuration connectConfig) {
        this.connectConfig = connectConfig;
        this.heartbeat = connectConfig.getHeartbeatMsg();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
       Log.d(TAG, "channelRead0");
       // SimpleChannelInboundHandler releases msg after this returns, so reference-counted
       // messages must not be kept past the callback.
       connectConfig.getMessageHandler().messageReceived(ctx.channel(), msg);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        Log.d(TAG, "userEventTriggered");
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            if (IdleState.WRITER_IDLE == e.state()) {
                if (connectConfig.isAutoSendHeartbeat()) {
                    // The write counts as activity, so writer-idle detection restarts after each
                    // heartbeat.
                    ctx.channel().writeAndFlush(heartbeat);
                }
                connectConfig.getMessageHandler().onWrite_IDLE(ctx.channel());
            } else if (IdleState.READER_IDLE == e.state()) {
                connectConfig.getMessageHandler().onRead_IDLE(ctx.channel());
               
            } else if (IdleState.ALL_IDLE == e.state()) {
                connectConfig.getMessageHandler().onAll_IDLE(ctx.channel());
            }
        }
        // Passes the event on down the pipeline after it has been handled here.
        super.userEventTriggered(ctx, evt);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Log.d(TAG, "channelActive");
        connectConfig.getMessageHandler().onChannelActive(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Log.d(TAG, "channelInactive");
        // Closes the context before notifying, so the handler sees a channel that is already
        // closed.
        ctx.close();
        connectConfig.getMessageHandler().onChannelInactive(ctx.channel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        Log.d(TAG, "exceptionCaught");
        // Closes the channel on any exception, which ends Connector's closeFuture wait and
        // triggers its cleanup.
        ctx.close();
        connectConfig.getMessageHandler().onException(ctx.channel(), cause);
    }
}
