/*
 * Wraps a Connector built with head/body framing, TMMessageCodec and an active heartbeat, with
 * this object as the message handler. Channel events feed MessageService: an active channel is
 * stored and reported as connected, each decoded TMMessage goes to onMessage, and a close goes to
 * onDisconnected. send and isConnected read the stored channel, so both report false until
 * onChannelActive has run and again once that channel is no longer active.
 */
package com.prirator.android.components.mt.sdk.core.net;

import com.prirator.android.components.mt.sdk.MTRuntime;
import com.prirator.android.components.mt.sdk.android.ContextHolder;
import com.prirator.android.components.mt.sdk.android.service.MessageService;
import com.prirator.tm.components.oneway.Configuration;
import com.prirator.tm.components.oneway.Formatter;
import com.prirator.tm.components.oneway.HandlerAdapter;
import com.prirator.tm.components.oneway.net.Connector;
import com.prirator.tm.open.sdk.messages.TMMessage;
import com.prirator.tm.open.sdk.messages.TMMessageCodec;

import io.netty.channel.Channel;

/**
 * 与 MT 服务器的 TCP 连接：head/body 帧、TMMessage 编解码、心跳；连接事件和消息交给 MessageService.
 */
public class MTConnection extends HandlerAdapter<TMMessage> {

    private final MessageService service;

    private final Connector connector;

    /** 当前通道（连接建立时记录，Connector 的 channelFuture 此时可能还没有赋值） */
    private volatile Channel channel;

    public MTConnection(MessageService service) {
        this.service = service;
        Configuration configuration = new Configuration();
        configuration.setFormatter(Formatter.HEAD_BODY_BASED);
        configuration.setCustomCodec(new TMMessageCodec());
        configuration.setMessageHandler(this);
        configuration.setActiveHeartbeat(true);
        configuration.setHeartbeatMsg(TMMessageCodec.HEARTBEAT);
        connector = new Connector(configuration, MTRuntime.getServers());
    }

    public void connect() {
        connector.connect();
    }

    public boolean isConnected() {
        // Read once into a local so the null check and isActive test the same channel.
        Channel ch = channel;
        return ch != null && ch.isActive();
    }

    public boolean send(TMMessage message) {
        Channel ch = channel;
        if (ch != null && ch.isActive()) {
            // Netty writes asynchronously, so true means the message was handed to the channel,
            // not that it reached the server.
            ch.writeAndFlush(message);
            return true;
        }
        return false;
    }

    public void close() {
        connector.close();
    }

    /** 网络可用：需要保持登录而未连接时重连 */
    public void onNetWorkActive() {
        // Reconnects only while login data is kept in the session.
        if (!isConnected() && ContextHolder.getSessionManager().getLoginData() != null) {
            connect();
        }
    }

    @Override
    public void onChannelActive(Channel channel) {
        // Stored before notifying, so processors that send from onConnected find an active
        // channel.
        this.channel = channel;
        service.onConnected();
    }

    @Override
    public void messageReceived(Channel channel, TMMessage message) {
        service.onMessage(message);
    }

    @Override
    public void onChannelClose() {
        service.onDisconnected();
    }
}
