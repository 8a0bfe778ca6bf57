/*
 * Picks one server from a list by probing all of them in parallel and keeping the first that
 * answers correctly. getBestServer defaults to the list's first entry, then testBestServer resets
 * the shared result fields, starts one probe thread per server through testHost and waits on a
 * latch for at most 500 ms. Each probe that gets an all-zero reply calls back, and the first
 * callback records its server and releases the latch.
 */
package com.prirator.tm.components.oneway.util;

import com.prirator.tm.components.oneway.net.Server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

//获取最优的ip和端口号
public class BestHost {

    /**
     * Shared singleton, also handed out by getInstance.
     */
    public static BestHost instance = new BestHost();

    private Server mBestServer = null;// 记录最先响应的bestserver
    /**
     * Guards the callback so that later successful probes do not replace the first winner.
     */
    private AtomicBoolean bestHostChoose = new AtomicBoolean(false);

    public static BestHost getInstance() {
        return instance;
    }

    /**
     * 取最先响应的服务器作为bestserver,都未响应则取第一个
     */
    public Server getBestServer(List<Server> backupServers) {
        Server bestServer = null;
        // A null or empty list returns null without starting any probe.
        if (backupServers != null && backupServers.size() > 0) {
            bestServer = backupServers.get(0);

            Server temp = testBestServer(backupServers);

            // Null from the probe means no server answered correctly within the wait, so the first
            // entry is kept.
            if (temp != null) {
                bestServer = temp;
            }

        }
        return bestServer;
    }

    private Server testBestServer(List<Server> backupServers) {
        // Both fields are reset so that a winner from an earlier call is not returned.
        mBestServer = null;
        bestHostChoose.set(false);
        // A count of one lets the first successful probe end the wait.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        for (int index = 0; index < backupServers.size(); index++) {
            final Server server = backupServers.get(index);
            testHost(server, new BestHostCallback() {
                @Override
                public void bestHost(Server server) {
                    if (!bestHostChoose.get()) {
                        try {
                            bestHostChoose.set(true);
                            countDownLatch.countDown();
                            mBestServer = server;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }

        try {
            // The timeout result is ignored, so mBestServer is returned as it stands, which is
            // null if no callback ran; probe threads keep running after this returns.
            countDownLatch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return mBestServer;
    }

    private void testHost(final Server server, final BestHostCallback bestHostCallback) {
        new Thread() {
            @Override
            public void run() {
                try {

                    try (Socket socket = new Socket(server.getIp(), server.getPort())) {
                        // Set after the constructor has connected, so it limits the read only and
                        // not the connect.
                        socket.setSoTimeout(500);
                        OutputStream os = socket.getOutputStream();
                        byte[] first = {0, 0, 0, 0, 0, 0, 0, 0, 0};
                        os.write(first);
                        os.flush();
                        InputStream is = socket.getInputStream();
                        // Filled with ones so that bytes the read leaves untouched fail the
                        // all-zero check; a four-byte reply leaves five ones and counts as a
                        // failure.
                        byte[] second = {1,1,1,1,1,1,1,1,1};

                        // A single read whose byte count is not checked; the buffer check below
                        // decides.
                        is.read(second);
                    
                        System.out.println("end --->" + server.getIp());
                        if (isAllZero(second)) {
                            System.out.println("connect"+server.getIp()+" success!!!!!!!!!!");
                            bestHostCallback.bestHost(server);
                        } else {
                            System.out.println("connect"+server.getIp()+" fail!!!!!!!!!!");
                        }
                        os.close();
                        is.close();
                    }
                } catch (Exception ex) {
                    // Any connect, write or read failure, including the read timeout, is printed,
                    // and that server never calls back.
                    ex.printStackTrace();
                }
            }
            
            // A null array counts as not all zero.
            private boolean isAllZero(byte[] second) {
                if (second != null) {
                    for (int i=0;i<second.length;i++) {
                        if (second[i] != 0) return false;
                    }
                    return true;
                }
                return false;
            }
        }.start();
    }

    /**
     * Invoked on the probe thread, not on the caller's thread.
     */
    public interface BestHostCallback {
        void bestHost(Server server);
    }
}
