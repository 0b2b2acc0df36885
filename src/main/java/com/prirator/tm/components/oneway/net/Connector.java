/*
 * Manages one Netty TCP client connection to a server that BestHost picks from a list on each
 * connect. connect() hands a task to a fresh single-thread executor; the task builds a new event
 * loop group and bootstrap, registers and connects a channel, then blocks until the channel
 * closes. On close or a failed connect, the task lets pending channel events run, clears its
 * state, stops the group and reports to the configuration's message handler. isRunning keeps a
 * second job from starting, and send, isConnected and close all act on channelFuture.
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

@SuppressWarnings("unchecked")
public class Connector {

    private final String TAG = Connector.class.getSimpleName();

    private Bootstrap bootstrap;

    private EventLoopGroup group;

    /**
     * Set by connect() and cleared by close() or at the end of the connect task; while it is set,
     * connect() returns at once.
     */
    private boolean isRunning;

    private Configuration configuration;

    private ScheduledExecutorService threadPool;

    /**
     * The same instance is added last to the pipeline of every channel this connector creates.
     */
    private ChannelHandler channelHandler;

    private InetSocketAddress currentServer;

    /**
     * Candidate servers; getServers returns this live list, so changes made through it affect the
     * next selection.
     */
    private final ArrayList<Server> servers = new ArrayList<Server>();

    /**
     * Set at registration, before the channel connects, and left in place after close, so the
     * channel's own active and open state is what tells whether it is usable.
     */
    ChannelFuture channelFuture;

    /**
     * The configuration's ChannelHandler is read only here, so setting one later has no effect on
     * this connector.
     */
    public Connector(Configuration configuration, Server... servers) {
        this.configuration = configuration;
        this.threadPool = Executors.newScheduledThreadPool(1);
        this.channelHandler = configuration.getChannelHandler();
        if (null == configuration.getChannelHandler()) {
            this.channelHandler = new DefaultMessageReceivedHandler(configuration);
        }
        for (Server server : servers) {
            this.servers.add(server);
        }
    }

    private void init() {
        try {
            Log.d(TAG, "initConnector: init");
            Log.d(TAG, "initConnector: check group");
            this.group = new NioEventLoopGroup(1); //客户端用一个group就够了
            Log.d(TAG, "initConnector: check bootstrap");
            this.bootstrap = new Bootstrap();
            Log.d(TAG, "initConnector: bootstrap - group-channel");
            this.bootstrap.group(group).channel(NioSocketChannel.class)
            .option(ChannelOption.TCP_NODELAY, configuration.isSoTcpNoDelay()) //启用/禁用 Nagle 算法
            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, configuration.getConnectTimeout())
            .option(ChannelOption.SO_SNDBUF, configuration.getSoSendBuf())
            .option(ChannelOption.SO_RCVBUF, configuration.getSoReceiveBuf())
            .handler(new ChannelInitializer<SocketChannel>() {

                // Inbound bytes pass through logging, optional idle detection, framing and message
                // decoding before reaching channelHandler; writes made from channelHandler pass
                // back through the encoder.
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    ChannelPipeline pipeline = ch.pipeline();
                    pipeline.addLast("log", new LoggingHandler(LogLevel.DEBUG));
                    if (configuration.isActiveHeartbeat()) {
                        // This int constructor takes seconds; with the defaults, reader idle is
                        // 30, writer idle is 30000 / 1000 = 30, and all idle is 45.
                        pipeline.addLast("timeout", new IdleStateHandler(configuration.getReadTimeout(),
                                (int) (configuration.getHeartbeatInterval() / 1000), configuration.getAllTimeout()));
                    }
                    //处理粘包
                    if (configuration.getFormatter() == Formatter.LENGTH_FIELD_BASED) {
                        // A 4-byte length prefix at offset 0 gives the body size and is stripped,
                        // so 00 00 00 05 followed by five bytes yields a five-byte body; a frame
                        // over maxPacketLength is rejected.
                        pipeline.addLast("binary-decode", new LengthFieldBasedFrameDecoder(configuration.getMaxPacketLength(), 0, 4, 0, 4));
                        pipeline.addLast("message-decode", new LengthFieldBasedMessageDecoder(configuration)); //消息解码器
                        pipeline.addLast("encode", new LengthFieldMessageEncoder(configuration));
                    } else if (configuration.getFormatter() == Formatter.HEAD_BODY_BASED) {
                        pipeline.addLast("binary-decode", new HeadAndBodyBasedFrameDecoder(configuration.getMaxPacketLength(), 4, 4, 1));
                        pipeline.addLast("message-decode", new HeadAndBodyMessageDecoder(configuration)); //消息解码器
                        pipeline.addLast("encode", new HeadAndBodyMessageEncoder(configuration));
                    }
                    // With a formatter matching neither branch, no framing or codec sits before
                    // this handler, so it receives the raw inbound data.
                    pipeline.addLast(channelHandler);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized so the isRunning check and set happen as one step. shutdownNow interrupts any
     * task still left on the old pool after close(), and that task's blocked sync then throws
     * InterruptedException.
     */
    public synchronized void connect() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        try {
            if (!threadPool.isShutdown()) {
                Log.d(TAG, "shut down thread pool:");
                threadPool.shutdownNow();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        threadPool = Executors.newScheduledThreadPool(1);
        threadPool.execute(runnable);
    }

    Runnable  runnable= new Runnable(){
        @Override
        public void run() {
            EventLoopGroup group = Connector.this.group;
            ChannelFuture channelFuture = null;
            try {
                init();
                // Reread after init so that finally stops the group this task built, even if a
                // later connect replaces the field.
                group = Connector.this.group;
                currentServer = currentServer();
                Log.d(TAG, "connect: currentServer:" + currentServer.getHostName() + ":" + currentServer.getPort());
                // sync rethrows a failed connect's cause. That cause does not reach onException,
                // but finally still reports the failure. The channel is kept before it connects, so
                // isConnected holds once channelActive's callbacks may send.
                channelFuture = Connector.this.channelFuture = bootstrap.register().sync();
                channelFuture.channel().connect(currentServer).sync();
                Log.d(TAG, "connect: result:" + isConnected(channelFuture));
                // Blocks this executor thread for the life of the connection, until the peer, an
                // error or close() closes the channel.
                channelFuture.channel().closeFuture().sync();
            } catch (InterruptedException e) {
                // Reported with a null channel; the interrupt can come, for example, from
                // shutdownNow in a later connect().
                configuration.getMessageHandler().onException(null, e);
            } finally {
                // Order matters: let the channel's inactive event (the close report) run, clear the
                // state, stop the group, report a failed connect if no channel is active, then always
                // call onChannelClose.
                try {
                    // closeFuture wakes this thread while the event loop is still in the close, which
                    // queues channelInactive; the second empty task runs after that event. A close
                    // made by close(), which stops the group first, is not waited for.
                    for (int i = 0; i < 2 && !group.isShuttingDown(); i++) {
                        channelFuture.channel().eventLoop().submit(() -> { }).awaitUninterruptibly(1000);
                    }
                } catch (RuntimeException e) {
                    Log.d(TAG, "connect: no event loop to wait for.");
                }
                // Cleared before the handler callbacks below, so a handler may call connect()
                // again from onConnectFailAfterTimeout or onChannelClose.
                isRunning = false;
                currentServer = null;
                group.shutdownGracefully(); //使用了优雅关闭策略

                // Tests this task's own future rather than the field, which a newer connect may
                // already have replaced.
                if(!isConnected(channelFuture)){
                    Log.d(TAG, "connect: onConnectFailAfterTimeout.");
                    configuration.getMessageHandler().onConnectFailAfterTimeout();
                }else{
                    Log.d(TAG, "connect: isConnected.");
                }
                configuration.getMessageHandler().onChannelClose();
            }
        }
    };

    /**
     * Does not wait for the connect task: closing the channel wakes that task's closeFuture wait,
     * and its finally still reports to the message handler. Clearing isRunning here lets connect()
     * start a new job before that finally runs. Before the first registration, channelFuture is
     * null and nothing happens.
     */
    public void close() {
        Log.d(TAG, "关闭channel:");
        try {
            if (null != bootstrap && null != channelFuture) {
                Log.d(TAG, "release bootstrap and  channelFuture:");
                isRunning = false;
                channelFuture.channel().close();
                if (null != group) {
                    group.shutdownGracefully();
                }
                currentServer = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        Log.d(TAG, "关闭channel: close");
    }
    /**
     * writeAndFlush is asynchronous, so true means the object was queued on an active channel, not
     * that it was written; write failures are not reported here.
     */
    public boolean send(Object object) {
        if (isConnected() && null != channelFuture) {
            channelFuture.channel().writeAndFlush(object);
            return true;
        }
        return false;
    }

    public boolean isConnected() {
        return null != channelFuture && null != channelFuture.channel() && channelFuture.channel().isActive()
                && channelFuture.channel().isOpen();
    }

    private boolean isConnected(ChannelFuture channelFuture) {
        return null != channelFuture && null != channelFuture.channel() && channelFuture.channel().isActive()
                && channelFuture.channel().isOpen();
    }

    /**
     * channelFuture is read without a null check, so call this only after a connect has registered
     * a channel.
     */
    public boolean isCurrentChannel(Channel channel) {
        return channelFuture.channel() == channel;
    }

    public String[] currentHostAndPort() {
        if (isConnected()) {
            InetSocketAddress addr = (InetSocketAddress) channelFuture.channel().remoteAddress();
            return new String[]{addr.getHostName(), addr.getPort() + ""};
        }
        return null;
    }

    /**
     * BestHost makes the choice among servers. A null choice makes the next line throw a
     * NullPointerException in the connect task. That task still runs its finally cleanup and
     * reports onConnectFailAfterTimeout, then onChannelClose.
     */
    private InetSocketAddress currentServer() {
        Server server = BestHost.getInstance().getBestServer(servers);
        Log.d(TAG, "server == null ："+ (server == null));
        return new InetSocketAddress(server.getIp(), server.getPort());
    }

    public ArrayList<Server> getServers() {
        return servers;
    }
}
