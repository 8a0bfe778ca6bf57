/*
 * Callbacks a connection reports to: idle timeouts, activation, deactivation, exceptions, received
 * messages, heartbeat and final close, most carrying the Netty channel involved.
 */
package com.prirator.tm.components.oneway;

import io.netty.channel.Channel;

public interface Handler<T> {

    void onHeartbeat();

    void onRead_IDLE(Channel channel);

    void onWrite_IDLE(Channel channel);

    void onAll_IDLE(Channel channel);

    void onChannelActive(Channel channel);

    void onChannelInactive(Channel channel);

    void onException(Channel channel, Throwable throwable);

    void messageReceived(Channel channel, T message);

    void onChannelClose();

}
