/*
 * Picks a server from a list by probing every entry in parallel and taking the first one that
 * answers a probe correctly, falling back to the list's first entry. getBestServer calls
 * testBestServer, which starts one probe thread per server through testHost. Each successful probe
 * reports through BestHostCallback, and an atomic flag lets only the first report store the winner
 * and release the latch that the caller waits on for up to 500 ms. The shared singleton's two
 * fields are reset at the start of every probe round.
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

public class BestHost {

    public static BestHost instance = new BestHost();

    public static BestHost getInstance(){
        return instance;
    }

    // 最佳服务器连接地址
    private Server mBestServer = null;
    private AtomicBoolean bestHostChoose = new AtomicBoolean(false); //默认

    public Server getBestServer(List<Server> serverList) {
        Server defaultServer = null;
        // A null or empty list yields null, and a single server is returned without probing.
        if (serverList != null && serverList.size() > 0) {
            if(serverList.size() == 1) {
                return serverList.get(0);
            }
            defaultServer = serverList.get(0);
            Server server = this.testBestServer(serverList);
            // If no probe succeeds in time, the first server in the list is used.
            return server == null ? defaultServer : server;
        }
        return defaultServer;
    }

    private Server testBestServer(List<Server> serverList) {
        this.mBestServer = null;
        bestHostChoose.set(false);

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        for (Server s : serverList) {
            this.testHost(s, new BestHostCallback() {
                @Override
                public void bestHost(Server server) {
                    // The first successful probe flips the flag; later ones return here, so the
                    // winner and the single latch count are set only once per round.
                    if (!bestHostChoose.compareAndSet(false, true))
                        return;

                    try {
                        mBestServer = server;
                        //最佳连接服务器确定倒计时减一
                        countDownLatch.countDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        try {
            // The wait ends at the first success or after 500 ms; probe threads still running are
            // not stopped.
            countDownLatch.await(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return this.mBestServer;
    }



    private void testHost(final Server server, final BestHostCallback bestHostCallback) {
        Thread thread = new Thread() {
            public void run() {
                Socket socket = null;
                try {
                    socket = new Socket(server.getIp(), server.getPort());
                    OutputStream outputStream = socket.getOutputStream();
                    // The probe sends nine zero bytes and expects nine zero bytes back.
                    byte[] buffer = {0, 0, 0, 0, 0, 0, 0, 0, 0};
                    outputStream.write(buffer);
                    outputStream.flush();

                    InputStream inputStream = socket.getInputStream();
                    // The buffer starts as ones, so a short or missing reply leaves nonzero bytes
                    // and the server is not chosen.
                    buffer = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1};
                    inputStream.read(buffer);
                    if (this.isAllZero(buffer))
                        bestHostCallback.bestHost(server);

                    outputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            private boolean isAllZero(byte[] buffer) {
                if (buffer == null)
                    return false;

                for(int i = 0; i < buffer.length; ++i) {
                    if (buffer[i] != 0)
                        return false;
                }

                return true;
            }
        };
        thread.start();
    }

    public static interface BestHostCallback {
        void bestHost(Server server);
    }
}
