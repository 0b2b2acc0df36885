/*
 * Listens for UDP datagrams on port 6677 on a background thread that the singleton's constructor
 * starts, and turns each packet of the form "port|classId|studentId" into server addresses. The
 * receive loop in run decodes each packet and, only while a listener is set, hands the sender's IP
 * and the text to analyserPack, which calls onAddressResolved when the port is valid. The listener
 * field is shared between the caller's thread and the receiving thread. register can restart the
 * thread after a socket error has ended the loop.
 */
package com.prirator.android.studyfun.sdk.util.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * udp接收<br/>
 * 1. 等待pc端广播地址
 * 2. 不间断监听，监听数据中是否有指定的 ip地址
 */
public class UDPReceiver implements Runnable {

    private Logger log = LoggerFactory.getLogger(UDPReceiver.class.getSimpleName());
    private static UDPReceiver INSTANCE;
    /**
     * Created when the field is initialised and started in the constructor; register swaps in a
     * new Thread only after this one has finished.
     */
    private Thread mThread = new Thread(this);
    private IAddressListener listener;

    private static final int DEFAULT_PORT = 6677;

    private UDPReceiver() {
        // Listening begins at the first getInstance call, even before a listener exists; packets
        // that arrive then are read and dropped.
        mThread.start();
    }

    public static UDPReceiver getInstance() {
        if (UDPReceiver.INSTANCE == null) {
            synchronized (UDPReceiver.class) {
                if (UDPReceiver.INSTANCE == null) {
                    INSTANCE = new UDPReceiver();
                }
            }
        }
        return UDPReceiver.INSTANCE;
    }

    /**
     * Replaces any earlier listener. If the loop ended on an exception, the socket was closed in
     * finally, so a fresh thread can bind the port again.
     */
    public void register(IAddressListener listener) {
        this.listener = listener;
        if(!mThread.isAlive()){
            //如果监听线程断开，则尝试重启线程
            mThread = new Thread(this);
            mThread.start();
        }
    }

    /**
     * Only clears the listener: the thread keeps receiving and ignores packets until register is
     * called again.
     */
    public void unregister(){
        listener = null;
    }

    @Override
    public void run() {
        System.out.println(getClass().getSimpleName()+":run");
        // Datagrams longer than 1024 bytes are truncated by receive, so the string sees only the
        // first 1024 bytes.
        byte[] buf = new byte[1024];
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(DEFAULT_PORT);

            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            String str;
            // Never breaks on its own; only an exception from receive ends the loop and the
            // thread.
            while (true) {
                // 等待接收数据包
                socket.receive(packet);
                // 接收数据包并转化为字符串
                str = new String(packet.getData(), 0, packet.getLength());
                //过滤数据
                if(listener != null) {
                    analyserPack(packet.getAddress().getHostAddress(), str);
                }
            }
        } catch (SocketException e) {
            if(listener != null) {
                listener.onException(e);
            }
            e.printStackTrace();
        } catch (IOException e) {
            if(listener != null) {
                listener.onException(e);
            }
            e.printStackTrace();
        } finally {
            // socket is still null if binding the port threw, for example when the port is already
            // in use.
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * 解析服务端 ip地址包.
     * @param serverIp ip地址
     * @param pkgStr 地址包的内容
     */
    private void analyserPack(String serverIp, String pkgStr) {

        String defaultBj = "";
        String defaultDj = "";
        int tcpServerPort = 0;
        // The HTTP port is fixed and never read from the packet; only the TCP port comes from the
        // sender.
        int httpServerPort = 55088;
        String tcpServerAddress = "";
        String httpServerAddress = "";
        String[] hostnetadd =  pkgStr.split("\\|");
        if(hostnetadd.length == 3){
            try {
                tcpServerPort = Integer.parseInt(hostnetadd[0].trim());
            } catch (NumberFormatException e) {
                log.warn("invalid tcp port in address package from " + serverIp);
                return;
            }
            defaultBj = hostnetadd[1];
            defaultDj = hostnetadd[2];

        }
        // With anything other than three fields, tcpServerPort stays 0 and fails this check, so
        // nothing is reported; only ports 1 to 65535 pass.
        if(serverIp != null && tcpServerPort > 0 && tcpServerPort <= 65535){
            tcpServerAddress = serverIp+":"+tcpServerPort;
            httpServerAddress = "http://" + serverIp+":"+httpServerPort;
            log.info("serverIp hostAddress="+serverIp+" tcpserver:"+tcpServerAddress+" httpServer:"+httpServerAddress);
            if(listener != null){
                listener.onAddressResolved(httpServerAddress, tcpServerAddress, defaultBj, defaultDj);
            }
        }
    }

    public interface IAddressListener {
        void onAddressResolved(String httpServerAddress, String tcpServerAddress, String defaultClassId, String defaultStudentId);

        void onException(Throwable e);

        void onChannelClose();
    }
}
