package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for the Xiaomi MiPush SDK (not served by any registry): the SDK's log sink.
 */
public interface LoggerInterface {

    void log(String content);

    void log(String content, Throwable t);
}
