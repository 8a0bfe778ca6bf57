/*
 * Immutable server endpoint: an address string and a port, set once in the constructor and only
 * read afterwards.
 */
package com.prirator.tm.components.oneway.net;

/**
 * 服务器地址
 *
 */
public class Server {

    private final String ip;
    private final int port;

    public Server(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
