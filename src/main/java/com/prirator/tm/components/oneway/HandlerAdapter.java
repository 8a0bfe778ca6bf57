/*
 * Gives every Handler callback except onChannelClose an empty body, so subclasses override only
 * the events they need. onChannelClose stays abstract and each concrete subclass must implement
 * it.
 */
package com.prirator.tm.components.oneway;

import io.netty.channel.Channel;

public abstract class HandlerAdapter<T> implements Handler<T> {
    @Override
    public void onRead_IDLE(Channel channel) {

    }

    @Override
    public void onWrite_IDLE(Channel channel) {

    }

    @Override
    public void onAll_IDLE(Channel channel) {

    }

    @Override
    public void onChannelActive(Channel channel) {

    }

    @Override
    public void onChannelInactive(Channel channel) {

    }

    @Override
    public void onException(Channel channel, Throwable throwable) {

    }

    @Override
    public void messageReceived(Channel channel, T message) {

    }

    @Override
    public void onHeartbeat() {
    }
}
