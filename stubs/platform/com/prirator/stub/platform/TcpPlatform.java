package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.MessageLite;
import com.prirator.tm.components.oneway.Configuration;
import com.prirator.tm.components.oneway.net.codec.HeadAndBodyBasedMessage;
import com.prirator.tm.components.oneway.net.codec.decoder.HeadAndBodyBasedFrameDecoder;
import com.prirator.tm.components.oneway.net.codec.encoder.HeadAndBodyMessageEncoder;
import com.prirator.tm.open.sdk.messages.TMMessage;
import com.prirator.tm.open.sdk.messages.TMMessageCodec;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the school platform's MT server (the TCP side the app's SDK connects to): head/body frames
 * with the project's own codec, heartbeats (and BestHost's 9-byte probe) echoed; login checked against the
 * shared PlatformStore (wrong password 10001, captcha after three failures via LoginGuard), issuing the token
 * the HTTP side accepts; one session per user (an older one is kicked out); logout; signature update; the
 * user's new head after an avatar upload; reminders published by Publisher (SyncNotify, FetchMessageReq).
 */
public class TcpPlatform {

    public static final int PORT = 18090;

    private static final String RUNNING = "platform.tcp.server";
    private static final AttributeKey<String> USER_ID = AttributeKey.valueOf("userId");

    private static TcpPlatform instance;

    private volatile PlatformStore store;
    private final TMMessageCodec codec = new TMMessageCodec();
    /** user id -> the connection logged in as that user */
    private final Map<String, Channel> sessions = new ConcurrentHashMap<String, Channel>();
    private final Channel server;
    /** stops this server; kept JVM-wide in the system properties (as HttpPlatform does) */
    private final Runnable stopper;

    private TcpPlatform() {
        final Configuration configuration = new Configuration();
        configuration.setCustomCodec(codec);
        final EventLoopGroup group = new NioEventLoopGroup(1);
        ServerBootstrap bootstrap = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HeadAndBodyBasedFrameDecoder(1024 * 1024, 4, 4, 1),
                                new HeadAndBodyMessageEncoder(configuration), new Session());
                    }
                });
        Channel bound;
        try {
            bound = bootstrap.bind("127.0.0.1", PORT).syncUninterruptibly().channel();
        } catch (Exception e) {
            // the fixed port is held by another JVM (a parallel build): serve on a free port, see port()
            bound = bootstrap.bind("127.0.0.1", 0).syncUninterruptibly().channel();
        }
        server = bound;
        stopper = group::shutdownGracefully;
    }

    /**
     * Starts the server (or keeps the running one of this Robolectric sandbox) and makes it serve the given store.
     */
    public static synchronized TcpPlatform start(PlatformStore store) {
        Object running = System.getProperties().get(RUNNING);
        if (instance == null || running != instance.stopper) {
            if (running instanceof Runnable) {
                ((Runnable) running).run();
            }
            instance = new TcpPlatform();
            System.getProperties().put(RUNNING, instance.stopper);
        }
        instance.store = store;
        return instance;
    }

    /** the port served on (18090, the app's mt.sdk.servers, unless that port is taken) */
    public int port() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    /** tells the user's session that their head changed (avatar uploaded on the HTTP side) */
    static void headChanged(String userId, String headId) {
        Channel ch = instance == null ? null : instance.sessions.get(userId);
        if (ch != null) {
            instance.reply(ch, "UserHeadChanged", null, 0,
                    Messages.UserHeadChanged.newBuilder().setHeadType(Messages.HeadType.CUSTOM).setHeadId(headId).build());
        }
    }

    /** tells the user's session that reminders wait (Publisher); an offline user fetches them after login */
    static void syncNotify(String userId) {
        Channel ch = instance == null ? null : instance.sessions.get(userId);
        if (ch != null) {
            instance.reply(ch, "SyncNotify", null, 0, null);
        }
    }

    private class Session extends SimpleChannelInboundHandler<HeadAndBodyBasedMessage> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, HeadAndBodyBasedMessage frame) throws Exception {
            if (frame.isEmpty()) {
                ctx.writeAndFlush(TMMessageCodec.HEARTBEAT);
                return;
            }
            TMMessage message = codec.decode(frame);
            Channel ch = ctx.channel();
            String userId = ch.attr(USER_ID).get();
            switch (message.getCmd()) {
                case "LoginReq":
                    login(ch, message);
                    break;
                case "LogoutReq":
                    if (userId != null) {
                        sessions.remove(userId, ch);
                        store.revokeTokensOf(userId);
                        ch.attr(USER_ID).set(null);
                    }
                    reply(ch, "LogoutRsp", message, 0, null);
                    break;
                case "UpdateSignatureReq":
                    Messages.Signature signature = Messages.Signature.parseFrom(message.getBody());
                    if (userId == null) {
                        reply(ch, "UpdateSignatureRsp", message, 10005, null);
                    } else {
                        store.find("users", "id", userId).put("signature", signature.getSignature());
                        reply(ch, "UpdateSignatureRsp", message, 0, signature);
                    }
                    break;
                case "FetchMessageReq":
                    long since = Messages.FetchMessageReq.parseFrom(message.getBody()).getSince();
                    reply(ch, "FetchMessageRsp", message, userId == null ? 10005 : 0,
                            userId == null ? null : Publisher.fetch(store, userId, since));
                    break;
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            String userId = ctx.channel().attr(USER_ID).get();
            if (userId != null) {
                sessions.remove(userId, ctx.channel());
            }
        }
    }

    private void login(Channel ch, TMMessage message) throws Exception {
        Messages.LoginReq req = Messages.LoginReq.parseFrom(message.getBody());
        JSONObject user = store.user(req.getUserName());
        int code = LoginGuard.of(store).check(req.getUserName(), user != null && req.getPassword().equals(user.getString("password")),
                req.getIdentityCode());
        if (code != 0) {
            reply(ch, "LoginRsp", message, code, null);
            return;
        }
        String userId = user.getString("id");
        Channel older = sessions.put(userId, ch);
        if (older != null && older != ch) {
            older.attr(USER_ID).set(null);
            older.writeAndFlush(reply(null, "Kickout", null, 0, null)).addListener(ChannelFutureListener.CLOSE);
        }
        store.revokeTokensOf(userId);
        String token = store.issueToken(userId);
        ch.attr(USER_ID).set(userId);
        JSONObject ext = (JSONObject) user.clone();
        ext.remove("password");
        ext.put("userName", user.getString("loginName"));
        ext.put("children", store.children(userId));
        Messages.User.Builder u = Messages.User.newBuilder().setUserId(userId).setUserName(user.getString("loginName"))
                .setNickName(user.getString("name")).setSignature(user.getString("signature") == null ? "" : user.getString("signature"))
                .setHeadType(user.getString("headId") == null ? Messages.HeadType.SYSTEM : Messages.HeadType.CUSTOM);
        if (user.getString("headId") != null) {
            u.setHeadId(user.getString("headId"));
        }
        reply(ch, "LoginRsp", message, 0, Messages.LoginRsp.newBuilder().setToken(token).setUser(u).setUserExt(ext.toJSONString()).build());
    }

    /** builds an answer (the request's seq, server time) and sends it when ch is given */
    private TMMessage reply(Channel ch, String cmd, TMMessage request, int code, MessageLite body) {
        Messages.Head.Builder head = Messages.Head.newBuilder().setCmd(cmd).setCode(code).setTimestamp(System.currentTimeMillis());
        if (request != null && request.getHead().hasSeq()) {
            head.setSeq(request.getHead().getSeq());
        }
        TMMessage answer = new TMMessage(head.build(), body == null ? new byte[0] : body.toByteArray());
        if (ch != null) {
            ch.writeAndFlush(answer);
        }
        return answer;
    }
}
