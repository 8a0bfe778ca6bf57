/*
 * Runs a single outbound TCP client connection over Netty. connect() queues a task on a one-thread
 * executor that rebuilds the bootstrap, asks BestHost for a server, connects, and then blocks
 * until the channel closes. The pipeline follows the Configuration: logging, optional idle
 * detection, a frame decoder, a message decoder and an encoder for the chosen Formatter, then the
 * configured or default inbound handler. isRunning blocks overlapping attempts; it is cleared when
 * the task ends or close() runs, and the task then calls onChannelClose. send() writes only while
 * the channel is active and open.
 */
package com.prirator.tm.components.oneway.net;

import android.util.Log;

import com.prirator.tm.components.oneway.Configuration;
import com.prirator.tm.components.oneway.Formatter;
import com.prirator.tm.components.oneway.net.codec.decoder.HeadAndBodyBasedFrameDecoder;
import com.prirator.tm.components.oneway.net.codec.decoder.HeadAndBodyMessageDecoder;
import com.prirator.tm.components.oneway.net.codec.decoder.LengthFieldBasedMessageDecoder;
import com.prirator.tm.components.oneway.net.codec.encoder.HeadAndBodyMessageEncoder;
import com.prirator.tm.components.oneway.net.codec.encoder.LengthFieldMessageEncoder;
import com.prirator.tm.components.oneway.util.BestHost;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class Connector {
    private final String TAG = Connector.class.getSimpleName();
    /**
     * One thread only; the connect task holds it for as long as the connection stays open.
     */
    private ScheduledExecutorService threadPool;
    private EventLoopGroup group;
    private ChannelHandler channelHandler;
    private Bootstrap bootstrap;
    /**
     * Latest connect result; it stays set after close, so callers check channel state and not just
     * nullness.
     */
    ChannelFuture channelFuture;
    /**
     * True from connect() until the task's finally block or close(); it stops a second task from
     * starting.
     */
    private boolean isRunning;
    /**
     * Candidate servers in the order given; BestHost picks one from them on each attempt.
     */
    private final ArrayList<Server> servers = new ArrayList<>();
    private InetSocketAddress currentServer;
    private Configuration configuration;

    /**
     * Builds state only and opens no connection; a null channel handler in the configuration falls
     * back to DefaultMessageReceivedHandler.
     */
    public Connector(Configuration configuration, Server... targetServers) {
        this.configuration = configuration;
        threadPool = Executors.newScheduledThreadPool(1);

        this.channelHandler = configuration.getChannelHandler();
        if (configuration.getChannelHandler() == null) {
            channelHandler = new DefaultMessageReceivedHandler(configuration);
        }

        for (Server server : targetServers) {
            servers.add(server);
        }
    }

    /**
     * Runs at the start of every connect task, so each attempt gets a fresh one-thread event loop
     * group and Bootstrap. Exceptions here are only printed.
     */
    private void init() {
        try {
            Log.d(TAG, "initConnector: ");
            // Does nothing on the first attempt, because close() acts only once bootstrap and
            // channelFuture are both set.
            close();
            group = new NioEventLoopGroup(1);
            bootstrap = new Bootstrap();
            bootstrap.group(group)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.TCP_NODELAY, this.configuration.isSoTcpNoDelay()) // 关闭nagle算法
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, this.configuration.getConnectTimeout())
                    .option(ChannelOption.SO_SNDBUF, this.configuration.getSoSendBuf())
                    .option(ChannelOption.SO_RCVBUF, this.configuration.getSoReceiveBuf())
                    .handler(new ChannelInitializer<SocketChannel>() {  // 配置处理handler
                        @Override
                        public void initChannel(SocketChannel ch) throws Exception {
                            ChannelPipeline pipeline = ch.pipeline();

                            // At the head, so it logs raw inbound bytes before decoding and
                            // outbound bytes after encoding.
                            pipeline.addLast("log", new LoggingHandler(LogLevel.DEBUG));
                            //  超时检测，写超时取心跳间隔
                            if (configuration.isActiveHeartbeat()) {
                                // The int constructor takes seconds, so the heartbeat interval in
                                // milliseconds is cut to whole seconds: 30000 gives 30, and 500
                                // gives 0, which turns off writer-idle events.
                                pipeline.addLast("timeout",
                                        new IdleStateHandler(configuration.getReadTimeout(),
                                                (int) (configuration.getHeartbeatInterval() / 1000L),
                                                configuration.getAllTimeout()));
                            }

                            // For this format a frame is a 4-byte big-endian length and then that
                            // many bytes, and the length is stripped: 00 00 00 05 plus five bytes
                            // reaches the message decoder as a 5-byte body. Frames above
                            // maxPacketLength fail with TooLongFrameException. With any other
                            // Formatter no codec is added.
                            if (configuration.getFormatter() == Formatter.LENGTH_FIELD_BASED) {
                               /*
                             * 配置入站、出站decoder  注意顺序
                             *
                             * 用来处理粘包和分包   最大包长度、长度的偏移量、长度所占的字节数、允许二进制报文长度调整值
                             */
                                /*
                                 * 入站 decoder
                                 * LengthFieldBasedFrameDecoder 内置的粘包拆包处理器   参数1：最大数据包  参数2：长度域偏移量
                                 * 参数3：长度域长度   参数4：长度调整值    参数5：跳过的字节数
                                 */
                                pipeline.addLast("binary-decode",
                                        new LengthFieldBasedFrameDecoder(configuration.getMaxPacketLength(),
                                                0,
                                                4,
                                                0,
                                                4));
                                // 入站解码
                                pipeline.addLast("message-decode", new LengthFieldBasedMessageDecoder(configuration));

                                // Sits before the final handler, so writes made through that
                                // handler's context still pass through the encoder.
                                pipeline.addLast("encode", new LengthFieldMessageEncoder(configuration));
                            } else if (configuration.getFormatter() == Formatter.HEAD_BODY_BASED) {
                                pipeline.addLast("binary-decode", new HeadAndBodyBasedFrameDecoder(
                                        configuration.getMaxPacketLength(), 4, 4, 1));
                                pipeline.addLast("message-decode", new HeadAndBodyMessageDecoder(configuration));
                                pipeline.addLast("encode", new HeadAndBodyMessageEncoder(configuration));
                            }
                            // The same instance goes into the pipeline of every channel across
                            // reconnects, so Netty requires it to be @Sharable or adding it a
                            // second time fails.
                            pipeline.addLast(channelHandler);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once and the work runs on threadPool; calls made while a task is running are
     * ignored.
     */
    public synchronized void connect() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    init();
                    currentServer = currentServer();
                    Log.d(TAG, "connect: currentServer:" + currentServer.getHostName() + ":" + currentServer.getPort());
                    // sync() blocks until the connect finishes and rethrows a failure such as a
                    // refused connection; that is not an InterruptedException, so only the finally
                    // block runs.
                    channelFuture = bootstrap.connect(currentServer).sync();
                    Log.d(TAG, "connect: result:" + isConnected(channelFuture));
                    // Holds the pool thread until the channel closes, which keeps isRunning true
                    // for the connection's lifetime.
                    channelFuture.channel().closeFuture().sync();
                } catch (InterruptedException e) {
                    configuration.getMessageHandler().onException(null, e);
                } finally {
                    // Runs on every exit, so onChannelClose fires after a failed connect, an
                    // interrupt or a normal close alike.
                    isRunning = false;
                    currentServer = null;
                    group.shutdownGracefully();
                    configuration.getMessageHandler().onChannelClose();
                }
            }
        });
    }

    /**
     * Closing the channel releases the task's closeFuture wait, and the task's finally block then
     * runs its own cleanup.
     */
    public void close() {
        try {
            if (bootstrap != null && channelFuture != null) {
                isRunning = false;
                channelFuture.channel().close();
                if (group != null) {
                    group.shutdownGracefully();
                }
                currentServer = null;
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Returns false without writing when not connected; true means the write was issued, not that
     * it succeeded, because the write future is ignored.
     */
    public boolean send(Object object) {
        if (isConnected() && channelFuture != null) {
            channelFuture.channel().writeAndFlush(object);
            return true;
        }
        return false;
    }

    public boolean isConnected() {
        return channelFuture != null && channelFuture.channel() != null &&
                channelFuture.channel().isActive() && channelFuture.channel().isOpen();
    }

    private boolean isConnected(ChannelFuture channelFuture) {
        return channelFuture != null && channelFuture.channel() != null &&
                channelFuture.channel().isActive() && channelFuture.channel().isOpen();
    }

    /**
     * Compares by identity and needs channelFuture to have been set by an earlier connect.
     */
    public boolean isCurrentChannel(Channel channel) {
        return channelFuture.channel() == channel;
    }

    /**
     * Returns null when not connected, otherwise the remote host name and the port as text;
     * getHostName may do a reverse lookup.
     */
    public String[] currentHostAndPort() {
        String[] hp = null;
        if (isConnected()) {
            InetSocketAddress insocket = (InetSocketAddress) channelFuture.channel().remoteAddress();
            String ip = insocket.getHostName();
            String port = insocket.getPort() + "";
            hp = new String[]{ip, port};
        }
        return hp;
    }
    
    private InetSocketAddress currentServer() {
        Server server = BestHost.getInstance().getBestServer(this.servers);
        InetSocketAddress is = new InetSocketAddress(server.getIp(), server.getPort());
        return is;
    }
    
}
