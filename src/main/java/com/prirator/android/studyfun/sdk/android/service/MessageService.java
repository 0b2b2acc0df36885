/*
 * Frames outgoing and incoming messages on the SDK connection and relays events to the client's
 * IBizInvokeCallback. Each outgoing request gets a client sequence id and goes onto a static FIFO
 * queue, which one background thread drains into the connection. The request is also kept in a
 * cache queue until the server acknowledges it. Incoming frames are sorted by path: a receipt
 * (path 0) trims the cache and fires any per-request callback held in AsyncContent, and a
 * heartbeat (path 1) is ignored. Other frames are answered with a receipt and passed to the
 * client, path 303 at most once per 1.5 seconds. The queues and executor are static, so every
 * instance shares them.
 */
package com.prirator.android.studyfun.sdk.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.prirator.android.studyfun.sdk.IBizInvokeCallback;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.SFMessage;
import com.prirator.android.studyfun.sdk.android.ContextHolder;
import com.prirator.android.studyfun.sdk.core.net.SFConnection;
import com.prirator.android.studyfun.sdk.core.net.SFMessageHandler;
import com.prirator.android.studyfun.sdk.util.AsyncContent;
import com.prirator.android.studyfun.sdk.util.LogFormat;
import com.prirator.tm.components.oneway.util.ByteUtils;

import io.netty.channel.Channel;
import io.netty.channel.ConnectTimeoutException;
import io.netty.util.Timeout;

import java.net.ConnectException;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageService extends SFMessageHandler  implements Runnable, AsyncContent.TimeoutHandler {
    /**
     * Single thread: a later instance's submitted loop starts only once an earlier loop has ended.
     */
    private static final ExecutorService threads = Executors.newSingleThreadExecutor();
    private static BlockingQueue<SFMessage> toSendQueue = new LinkedBlockingQueue<SFMessage>(); // 待发送队列  FIFO
    private static Queue<SFMessage> cacheQueue = new LinkedBlockingQueue<SFMessage>(); // 消息缓存队列
    private static final byte[] WITHOUT_BIZ_HEARTBEAT = new byte[9];
    /**
     * The path value that marks an incoming frame as a receipt.
     */
    private static int ACK = 0; // 回执专用
    private static final SFMessage EXIT = new SFMessage();

    private IBizInvokeCallback bizInvokeCallback;
    private Logger log = LoggerFactory.getLogger(MessageService.class.getSimpleName());
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by requests and outgoing receipts, so receipts also use up sequence ids.
     */
    private int cliSeqId = 0; // 标识一帧的请求信息
    private int lastServerSeqId = 0; // 服务器帧
    private int lastDelCacheId = 0; // 最后1次删除的缓存指针
    /**
     * Zero means no path-303 message has been delivered yet; clean leaves it untouched.
     */
    private long lastLockTimeStamp = 0L; // 最后1次加锁的时间戳

    private SFConnection connection;

    {
        // Also clears the static queues and AsyncContent entries left by any earlier instance.
        clean();
        threads.execute(this);
    }

    @Override
    public void messageReceived(Channel channel, SFMessage message) {
        log.info(LogFormat.format(LogFormat.LogModule.PACKET, LogFormat.Operation.RECEIVE, ">>>" + message.toString()));
        /**
         * 对于消息的分类处理(回执,心跳,正常消息)
         */
        int cmd = message.getHead().getPath();//取出消息的命令
        if (isReceipt(cmd)) {
            int rackId = message.getHead().getAckId();//取出回执信息
            // Every cached message whose seq id is at most the ack id is polled from the head of
            // cacheQueue; only the callback kept under the ack id itself fires.
            delFromCacheQueue(lastDelCacheId, rackId); // 删缓存(不一定只移除1个)
            // The callback fires only for the exact ack id; a receipt covering several messages
            // fires just one.
            callbackReceipt(rackId);
            // Kept even when rackId is lower, so the next receipt is compared with this one.
            lastDelCacheId = rackId; // 记录最后删除的位置
        } else if (isHeartBeat(cmd)) {
            int heartBeatId = message.getHead().getSeqId(); // 心跳无需发送回执
        } else if (cmd == 303) {
            lastServerSeqId = message.getHead().getSeqId();
            // The receipt is sent before throttling, so a 303 frame that is dropped is still
            // acknowledged.
            sendReceiptMessage(lastServerSeqId); // 保持长连接,回应消息
            long currentTimeStamp = System.currentTimeMillis(); // 当前时间戳
            // E.g. with the first 303 at t=0 delivered, one at t=1000 ms is dropped (1000 is not
            // over 1500), and one at t=1600 ms is delivered and restarts the window.
            if(lastLockTimeStamp == 0) {
                doBiz(message);
                lastLockTimeStamp = System.currentTimeMillis(); // 最后加锁时间
            }else if(currentTimeStamp - lastLockTimeStamp > 1500) { 
                // 时间差超过1.5秒后才处理
                doBiz(message);
                lastLockTimeStamp = currentTimeStamp; // 最后加锁时间
            }
        } else { //其他消息
            lastServerSeqId = message.getHead().getSeqId() ; 
            sendReceiptMessage(lastServerSeqId);
            doBiz(message);
        }
    }

    private void callbackReceipt(int ackId) {
        IReqCallback ic;
        // Blocks while requestWithCallback is between sending and storing, so a fast receipt still
        // finds the callback.
        synchronized (AsyncContent.class) { // taken only once requestWithCallback has kept the callback
            ic = (IReqCallback) AsyncContent.getContent(String.valueOf(ackId));
        }
        if (null == ic) {
            return;
        }

        try {
            ic.receiveReceipt();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Reached only when a callback was found, and after it has returned or failed.
        AsyncContent.cleanContent(String.valueOf(ackId));
    }

    /**
     * E.g. last=4 and ackId=7 give a count of 3. The count only decides whether to trim: then
     * every head message with seq id up to 7 is polled. An ack id at or below last returns at
     * once, so a repeated or older receipt removes nothing.
     */
    private void delFromCacheQueue(int last, int ackId) {
        int needDeleteCount = ackId - last;
        if (needDeleteCount <= 0) {
            return;
        }
        SFMessage head;
        // Trimming stops at the first message above ackId, so it assumes the cache is ordered by
        // seq id.
        while (null != (head = cacheQueue.peek()) && head.getHead().getSeqId() <= ackId) {
            cacheQueue.poll();
        }
    }

    @Override
    public void onException(Channel channel, Throwable e) {
        e.printStackTrace();
        try {
            // A connect timeout and a refused connection are both reported as connectTimeOut; any
            // other error is reported as connectClose.
            if(e instanceof ConnectTimeoutException) {
                getBizInvokeCallback().connectTimeOut(ContextHolder.getTag());
            }else if(e instanceof ConnectException) {
                getBizInvokeCallback().connectTimeOut(ContextHolder.getTag());
            } else {
                getBizInvokeCallback().connectClose(ContextHolder.getTag());
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        } finally {
            // Runs even if the callback throws, so every exception ends with the state reset and
            // the connection closed.
            this.close();
        }
        log.info(LogFormat.format(LogFormat.LogModule.NET, LogFormat.Operation.CONNECT, "onException"));
    }

    @Override
    public void onConnectFailAfterTimeout() {
        log.info(LogFormat.format(LogFormat.LogModule.NET, LogFormat.Operation.CONNECT, "onConnectFailAfterTimeout"));
        try {
            // This path only reports the failure and does not close anything.
            getBizInvokeCallback().connectFail(ContextHolder.getTag());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChannelClose() {
        log.info(LogFormat.format(LogFormat.LogModule.NET, LogFormat.Operation.CONNECT, "onChannelClose"));
    }

    @Override
    public void onChannelActive(Channel channel) {
        super.onChannelActive(channel);

        // Requires setConnection to have been called before the channel becomes active.
        connection.notifyConnectToServer();
    }

    @Override
    public void onChannelInactive(Channel channel) {
        super.onChannelInactive(channel);

        connection.notifyDisconnectToServer();
    }

    /*序列号作为每个消息的唯一标识*/
    public synchronized int sendMessage(int cmd, byte[] body) {
        SFMessage message = new SFMessage();
        message.setCmd(ByteUtils.int2byte(cmd)); //设置消息号
        // Post-increment: after clean the first request gets id 1 and the counter moves to 2.
        message.setMsgId(ByteUtils.int2byte(cliSeqId++)); //请求ID(先用后加)
        message.setBody(body); //设置消息体
        this.sendMessage(message); //发送消息对象
        // requestWithCallback uses this value as the AsyncContent key, and a receipt's ack id is
        // matched against it.
        return message.getHead().getSeqId();
    }


    //发送回执消息
    //PATH为0时,前4位表示回执ID
    private synchronized void sendReceiptMessage(int heartBeatId) {
        SFMessage message = new SFMessage();
        message.setMsgId(ByteUtils.int2byte(cliSeqId++));
        message.setCmd(ByteUtils.int2byte(0));
        // The body is the server seq id being acknowledged, converted by int2byte. The message
        // goes to toSendQueue only, never to the cache, so receipts are not themselves awaited.
        message.setBody(ByteUtils.int2byte(heartBeatId));
        toSendQueue.add(message);
    }


    public void sendMessage(SFMessage msg) {
        toSendQueue.add(msg);
        // The message stays in the cache until a receipt with an ack id at or above its seq id
        // trims it.
        cacheQueue.offer(msg); // 添加数据到队尾
    }


    public void close() {
        // The queues and counters are reset before the connection is closed.
        this.clean();
        if (null != connection) {
            connection.close();
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                // Blocks until a message is queued.
                SFMessage msg = toSendQueue.take();
                // Compared by identity, so only the EXIT instance ends the loop.
                if(msg == EXIT) {
                    Log.e("run---", "message service exit.");
                    break;
                }
                connection.send(msg); // 队列内没有元素时，阻塞，否则会继续发送消息
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void setConnection(SFConnection connection) {
        this.connection = connection;
    }

    public void setIBizInvokeCallback(IBizInvokeCallback iBizInvokeCallback) {
        this.bizInvokeCallback = iBizInvokeCallback;
    }

    public IBizInvokeCallback getBizInvokeCallback() {
        return bizInvokeCallback;
    }

    private static boolean isReceipt(int nmcType) {
        return ACK == nmcType;
    }


    /**
     * The frame's path is passed to the client as the command, together with the raw body.
     */
    private void doBiz(SFMessage message) {
        int cmd = message.getHead().getPath(); //取出消息的命令
        try {
            getBizInvokeCallback().message(cmd, message.getBody());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void timeout(String key, Object handler, Timeout timeout) {
    }

    public void clean() {
        // The counter restarts at 1, so ids after a reset repeat those used before it.
        cliSeqId = 1; // 对于一帧
        lastServerSeqId = 0;
        lastDelCacheId = 0;
        toSendQueue.clear();
        cacheQueue.clear();
        // Callbacks stored by requestWithCallback are cleared together with the queues.
        AsyncContent.clear();
    }

    private boolean isHeartBeat(int cmd) {
        return cmd == 1;
    }
}
