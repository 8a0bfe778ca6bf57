/*
 * Holds the settings one component instance reads: codec, business handler, packet size limit,
 * heartbeat, retry and timeout values, reactor thread counts, framing mode and socket options.
 * Callers set values through the setters before handing the object on, and the consumers read them
 * back through the getters. The three idle timeouts are tied together: only readTimeout has a
 * setter, and it recomputes the other two.
 */
package com.prirator.tm.components.oneway;

import io.netty.channel.ChannelHandler;

public class Configuration {

    // 配置编解码器
    private CustomCodec customCodec;

    // 业务代码处理handler
    private Handler messageHandler;

    /**
     * 最大的报文长度 默认1M
     */
    private int maxPacketLength = 1024 * 1024;

    /**
     * 是否允许回复心跳
     */
    private boolean allowReplyHeartbeat = false;
    private boolean autoSendHeartbeat = true;

    private boolean activeHeartbeat = false;

    private long heartbeatInterval = 30000;

    /**
     * Typed as Object so setHeartbeatMsg can store any message type. By default each instance gets
     * its own four-byte array, because the initializer runs on every construction.
     */
    private Object heartbeatMsg = new byte[] {0x00, 0x00, 0x00, 0x00};

    /**
     * 连接超时时间，默认3s
     */
    private int connectTimeout = 3000;

    /**
     * Retry settings: whether to retry a failed connection, how many times, and the wait between
     * tries.
     */
    private boolean allowFailedRetry = true;
    private int failedRetryTimes = 3;
    private long failedRetryInterval = 3000;
    private long heartCheckInterval = 5000;
    private long syncTimeout = 3000;

    private int reactorThreadCount = 1;
    private int clientReactorThreadCount = 1;

    /**
     * Field initializers run in declaration order, so readTimeout must stay above writeTimeout and
     * allTimeout. With the default of 30, write becomes 30 / 2 = 15 and all becomes 15 + 30 = 45.
     */
    private int readTimeout = 30;
    private int writeTimeout = readTimeout / 2;
    private int allTimeout = writeTimeout + readTimeout;

    private boolean useCustomReactor = false;

    private ChannelHandler channelHandler = null;

    /**
     * LENGTH_FIELD_BASED by default, so packets carry a length field before the body unless
     * setFormatter picks HEAD_BODY_BASED.
     */
    private Formatter formatter = Formatter.LENGTH_FIELD_BASED;

    // *******************************
    // * socket 设置
    // *******************************
    private int soBacklog = 1024;
    private boolean soTcpNoDelay = true;
    private int soSendBuf = 1048576;
    private int soReceiveBuf = 1048576;

    public ChannelHandler getChannelHandler() {
        return this.channelHandler;
    }

    public int getMaxPacketLength() {
        return maxPacketLength;
    }

    public Object getHeartbeatMsg() {
        return heartbeatMsg;
    }

    /**
     * Stored as given, with no type or null check.
     */
    public void setHeartbeatMsg(Object heartbeatMsg) {
        this.heartbeatMsg = heartbeatMsg;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setAllowFailedRetry(boolean allowFailedRetry) {
        this.allowFailedRetry = allowFailedRetry;
    }

    public int getFailedRetryTimes() {
        return failedRetryTimes;
    }

    public boolean isActiveHeartbeat() {
        return activeHeartbeat;
    }

    public void setActiveHeartbeat(boolean activeHeartbeat) {
        this.activeHeartbeat = activeHeartbeat;
    }

    public void setFailedRetryInterval(long failedRetryInterval) {
        this.failedRetryInterval = failedRetryInterval;
    }

    public long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(long heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Recomputes writeTimeout and allTimeout so all three stay consistent. Integer division
     * truncates: 25 gives a write timeout of 12 and a total of 37.
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        this.writeTimeout = readTimeout / 2;
        this.allTimeout = this.writeTimeout + readTimeout;
    }

    /**
     * Always equals writeTimeout plus readTimeout, which is 45 by default.
     */
    public int getAllTimeout() {
        return allTimeout;
    }

    public boolean isAllowReplyHeartbeat() {
        return allowReplyHeartbeat;
    }

    public boolean isSoTcpNoDelay() {
        return soTcpNoDelay;
    }

    public int getSoSendBuf() {
        return soSendBuf;
    }

    public int getSoReceiveBuf() {
        return soReceiveBuf;
    }

    public CustomCodec getCustomCodec() {
        return customCodec;
    }

    public void setCustomCodec(CustomCodec customCodec) {
        this.customCodec = customCodec;
    }

    public Handler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(Handler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public boolean isAutoSendHeartbeat() {
        return autoSendHeartbeat;
    }

    public void setAutoSendHeartbeat(boolean autoSendHeartbeat) {
        this.autoSendHeartbeat = autoSendHeartbeat;
    }
}
