/*
 * Loads SDK settings from the bundled mt-sdk-publish.conf asset into JVM system properties. It
 * then serves typed readers over those properties: the TCP server list, the HTTP base, boolean
 * load options and the message fetch delay. init must run before any getter, or every getter sees
 * unset properties: options read false and the delay falls back to 5. Properties already set on
 * the JVM win over the file. The current network type is separate shared state, written by
 * setNetWork and read by getNetwork.
 */
package com.prirator.android.components.mt.sdk;

import android.content.Context;

import com.prirator.tm.components.oneway.net.Server;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 运行时配置：读取 assets/mt-sdk-publish.conf（服务器、HTTP 基址、加载选项），并记录当前网络.
 */
public class MTRuntime {

    /** 网络类型 */
    public enum Network {
        NULL, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_UNKNOWN
    }

    /**
     * Volatile so a value set on one thread is seen by readers on other threads without locking.
     */
    private static volatile Network network = Network.NULL;

    /**
     * 读取配置文件到系统属性（已设置的不覆盖）.
     * 
     * @param context
     */
    public static void init(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("mt-sdk-publish.conf")) {
            properties.load(in);
        } catch (Exception e) {
            // A missing or unreadable asset aborts init with an unchecked exception instead of
            // going on with no configuration.
            throw new IllegalStateException("mt-sdk-publish.conf", e);
        }
        for (String key : properties.stringPropertyNames()) {
            // Only fills gaps: a key already present on the JVM keeps its value.
            if (System.getProperty(key) == null) {
                System.setProperty(key, properties.getProperty(key));
            }
        }
    }

    /** TCP 服务器列表：mt.sdk.servers=ip:port,ip:port */
    public static Server[] getServers() {
        // Example: "hostA:9000, hostB:9001" yields two servers, and the spaces around each entry
        // are trimmed. An unset property splits into one empty entry, so hp[1] throws
        // ArrayIndexOutOfBoundsException. A non-numeric port throws NumberFormatException.
        String[] values = System.getProperty("mt.sdk.servers", "").split(",");
        Server[] servers = new Server[values.length];
        for (int i = 0; i < values.length; i++) {
            String[] hp = values[i].trim().split(":");
            servers[i] = new Server(hp[0], Integer.parseInt(hp[1]));
        }
        return servers;
    }

    public static String getHttpBase() {
        return System.getProperty("mt.sdk.http.base");
    }

    public static Network getNetwork() {
        return network;
    }

    public static void setNetWork(Network value) {
        network = value;
    }

    private static boolean option(String name) {
        // Anything other than "true" (case-insensitive) reads as false, and so does an absent key.
        return Boolean.parseBoolean(System.getProperty("mt.sdk.options." + name));
    }

    public static boolean optionsLocalFriends() {
        return option("friends");
    }

    public static boolean optionsLocalGroups() {
        return option("groups");
    }

    public static boolean optionsLocalDiscussions() {
        return option("discussions");
    }

    public static boolean optionsLocalConversations() {
        return option("conversations");
    }

    public static boolean optionsRemoteSettings() {
        return option("settings");
    }

    /**
     * Reads the same "friends" key as optionsLocalFriends, so the two return the same value.
     */
    public static boolean optionsRemoteFriends() {
        return option("friends");
    }

    public static boolean optionsRemoteGroups() {
        return option("groups");
    }

    public static boolean optionsRemoteDiscussions() {
        return option("discussions");
    }

    public static boolean optionsRemoteSys() {
        return option("sys");
    }

    public static boolean optionsRemoteMessages() {
        return option("messages");
    }

    /** 登录后拉取消息的延迟（秒） */
    public static long optionsRemoteMessagesDelay() {
        // An unset key gives 5 seconds; a non-numeric value throws NumberFormatException.
        return Long.parseLong(System.getProperty("mt.sdk.options.messages.delay", "5"));
    }
}
