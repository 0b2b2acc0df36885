/*
 * Keeps a list of candidate servers and holds one Netty TCP client connection to a server chosen
 * from that list, exposing a MessageSender that writes to whichever channel is current. connect()
 * builds a fresh bootstrap and event loop through connect0() and initConnector(), then, only if
 * the first attempt succeeds, starts a self-rescheduling link-check task on the scheduled thread
 * pool. That task shares isConnected, channel, retryCount and stopRetry with connect() and
 * close(), reconnects when the link drops and consults the ConnectHandler once the retry limit is
 * passed. Frame codec and idle detection are chosen per connection from the Configuration.
 */
package com.prirator.tm.components.oneway.net;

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
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Connector1 {
    private Bootstrap bootstrap;

    private MessageSender sender;

    private Channel       channel;

    /**
     * Servers are only appended, never removed; each reconnect picks again from the whole list
     * through BestHost.
     */
    private final List<Server> servers = new ArrayList<Server>();
    /**
     * Reset to 0 in currentServer() when it runs past the list size, but the chosen server comes
     * from BestHost, not from this index.
     */
    private int       useIndex = 0;

    private InetSocketAddress currentServer;
    /**
     * Set only from the outcome of a connect attempt or by close(); isConnected() also checks the
     * live channel, so this flag alone can be stale.
     */
    private boolean           isConnected;

    /**
     * Default handler ignores failure and reconnect events and answers false to continueRetry, so
     * once the retry limit is passed the link check stops unless a Configuration or
     * setConnectHandler supplies another handler.
     */
    private ConnectHandler    connectHandler = new ConnectHandler() {
        @Override
        public boolean continueRetry(String ip, int port,  int retryNum) {
            return false;
        }

        @Override
        public void onFailed(String ip, int port) {
        }

        @Override
        public void onReconnected(String ip, int port) {
        }
    };

    /**
     * Set by close() and cleared by connect(); while true every link-check round goes straight to
     * the continueRetry decision.
     */
    private boolean stopRetry  = false;
    /**
     * Counts consecutive failed reconnect rounds; reset to 0 on a successful reconnect or when
     * continueRetry answers true.
     */
    private int retryCount = 0;
    private final Configuration configuration;
    private ScheduledExecutorService threadPool;
    /**
     * Handle of the next scheduled link-check run, kept so stopLinkCheck() can cancel it; each run
     * replaces it with its own rescheduled future.
     */
    private ScheduledFuture<?>       linkCheck;
    private ChannelHandler channelHandler;
    private EventLoopGroup group;

    public Connector1(Configuration configuration, Server... servers) {
        this(configuration, null, servers);
    }

    /**
     * A supplied group is kept only until the first connect: initConnector() shuts down whatever
     * group is held and replaces it with a new one.
     */
    public Connector1(Configuration configuration, EventLoopGroup group, Server... servers) {
        this.configuration = configuration;
        if (configuration.getConnectHandler() != null) {
            this.connectHandler = configuration.getConnectHandler();
        }
        if (configuration.getThreadPool() != null) {
            this.threadPool = configuration.getThreadPool();
        } else {
            this.threadPool = Executors.newScheduledThreadPool(1);
        }

        for (Server server : servers) {
            addServer(server);
        }

        this.channelHandler = configuration.getChannelHandler();
        if (configuration.getChannelHandler() == null) {
            this.channelHandler = new DefaultMessageReceivedHandler(configuration);
        }

        this.group = group;
    }

    public boolean isCurrentChannel(Channel channel) {
        return this.channel == channel;
    }

    public InetSocketAddress getCurrentServer() {
        return currentServer;
    }

    /**
     * Returns whether the first attempt connected; on failure no link check is scheduled, so there
     * are no automatic retries and the caller must call connect() again.
     */
    public boolean connect() {
        stopRetry = false;
        // Cancels any previous link-check chain so two checkers never run against the same fields.
        stopLinkCheck();

        connect0();

        if (isConnected()) {
            // 启动链路检查
            this.linkCheck = threadPool.schedule(new Runnable() {

                public void run() {
                    // Decides whether this task reschedules itself after the retry-limit check
                    // below.
                    boolean run = true;
                    try {
                        // When the link is still up the round does nothing except reschedule, so
                        // the check costs one isConnected() call per interval.
                        if (!isConnected()) {
                            // 先关闭以前的channel
                            if (channel != null) {
                                channel.close();
                            }

                            connectHandler.onFailed(currentServer.getHostName(),currentServer.getPort());

                            // Without failed-retry permission the task only reports onFailed and
                            // keeps polling; retryCount never grows, so the limit check never
                            // fires.
                            if (configuration.isAllowFailedRetry()) {

                                connect0();

                                // 进入重试流程，累加重试的次数
                                retryCount++;

                                // connect0() has already replaced channel and sender, so a success
                                // here swaps the new link in for callers of getSender().
                                if (isConnected()) {
                                    retryCount = 0;

                                    // 调用重连成功的处理方法
                                    connectHandler.onReconnected(currentServer.getHostName(),currentServer.getPort());
                                }
                            }
                        }
                    } catch (Throwable e) {
                    	// An exception (for example from connect0 or a handler callback) keeps the
                    	// schedule alive by default; only an exceeded limit or stopRetry asks
                    	// continueRetry.
                    	boolean retry = true;

                        // Limit is exceeded only when retryCount is strictly greater: with
                        // failedRetryTimes 3, the fourth failed round triggers the check.
                        if (stopRetry || configuration.getFailedRetryTimes() < retryCount) {
                            if (connectHandler != null) {
                                retry = connectHandler.continueRetry(currentServer.getHostName(),currentServer.getPort(), retryCount);
                                if (retry) {
                                    retryCount = 0;
                                }
                            } else {
                                retry = false;
                            }
                        }

                        if (retry) {
                            // 发生异常的时候进入定时的重试
                            linkCheck = threadPool.schedule(this,
                                configuration.getHeartCheckInterval(),
                                TimeUnit.MILLISECONDS);
                        }
                        // Returning here skips the normal rescheduling below, since the catch
                        // block already rescheduled or chose to stop.
                        return;
                    }

                    // 如果本轮重试时没有成功的话,查看有么有重试的限制，如果有重试的限制，就执行重试逻辑
                    if (stopRetry || configuration.getFailedRetryTimes() < retryCount) {
                        // Example: failedRetryTimes 2, three failed rounds leave retryCount 3 > 2,
                        // so continueRetry decides; true resets the count to 0 and keeps polling,
                        // false ends the chain.
                        run = true;

                        // 获得重试的状态.
                        if (connectHandler != null) {
                            boolean retry = connectHandler.continueRetry(
                                    currentServer.getHostName(), currentServer.getPort(),retryCount);
                            if (retry) {
                                retryCount = 0;
                            } else {
                                run = false;
                            }
                        } else {
                            run = false;
                        }
                    }

                    // Not rescheduling ends the link check for good; only a new connect() starts
                    // another.
                    if (!run) {
                        return;
                    }

                    // 下一轮的测试
                    linkCheck = threadPool.schedule(this, configuration.getHeartCheckInterval(),
                        TimeUnit.MILLISECONDS);

                }
            }, configuration.getHeartCheckInterval(), TimeUnit.MILLISECONDS);
        }

        // Reports the live state, not the flag alone, so a channel that closed right after
        // connecting returns false.
        return isConnected();

    }

    /**
     * Does nothing while no event loop group exists, i.e. before the first connect when the
     * group-less constructor was used.
     */
    public void close() {
        if (group != null) {
            if (channel != null) {
                channel.close();
            }
            group.shutdownGracefully();
            this.isConnected = false;
            this.stopRetry = true;

            stopLinkCheck();
        }
    }

    private void stopLinkCheck() {
        if (linkCheck != null) {
            linkCheck.cancel(true);
            linkCheck = null;
        }
    }

    /**
     * Tears down the previous bootstrap and event loop so every attempt starts on a new
     * single-thread group; the old channel is closed first so it does not outlive its loop.
     */
    private void initConnector() {
        if (bootstrap != null) {
            if (channel != null) {
                channel.close();
            }
            // 是否把线程池也关闭了,还有eventLoopGroup
            bootstrap = null;
        }
        if (group != null) {
            group.shutdownGracefully();
        }
        group = new NioEventLoopGroup(1);
        bootstrap = new Bootstrap();

        bootstrap.group(group)//
            .option(ChannelOption.TCP_NODELAY, configuration.isSoTcpNoDelay())//
            .option(ChannelOption.SO_SNDBUF, configuration.getSoSendBuf())//
            .option(ChannelOption.SO_RCVBUF, configuration.getSoReceiveBuf());

        // The same channelHandler instance is added to each new pipeline, so it must be sharable
        // across channels.
        bootstrap.channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {

            public void initChannel(SocketChannel ch) throws Exception {
                ChannelPipeline pipeline = ch.pipeline();

                // 日志处理
                pipeline.addLast("log", new LoggingHandler(LogLevel.DEBUG));

                // 超时处理
                if (configuration.isActiveHeartbeat()) {
                    // IdleStateHandler takes seconds here; the heartbeat interval is divided by
                    // 1000, so 2500 ms becomes 2 s and anything under 1000 ms becomes 0, which
                    // disables writer-idle events.
                    pipeline.addLast("timeout", new IdleStateHandler(configuration.getReadTimeout(),
                        (int) (configuration.getHeartbeatInterval() / 1000),
                        configuration.getAllTimeout()));
                }

                // Length-field framing: a 4-byte length at offset 0 is read and stripped, so bytes
                // 00 00 00 05 followed by five bytes pass those five bytes to the message decoder.
                if (configuration.getFormatter() == Formatter.LENGTH_FIELD_BASED) {
                    // 粘包、半包处理
                    pipeline
                        .addLast(
                            "binary-decode",
                            new LengthFieldBasedFrameDecoder(configuration.getMaxPacketLength(), 0,
                                4, 0, 4));

                    // msg处理,自定义协议
                    pipeline.addLast("message-decode",
                        new LengthFieldBasedMessageDecoder(configuration));

                    pipeline.addLast("encode", new LengthFieldMessageEncoder(configuration));
                } else if (configuration.getFormatter() == Formatter.HEAD_BODY_BASED) {

                    // Either formatter installs the same three handler names; any other formatter
                    // leaves the pipeline without framing or encoding.
                    pipeline
                        .addLast("binary-decode", new HeadAndBodyBasedFrameDecoder(configuration.getMaxPacketLength(),
                            4, 4, 1));
                    pipeline.addLast("message-decode",
                            new HeadAndBodyMessageDecoder(configuration));
                    pipeline.addLast("encode", new HeadAndBodyMessageEncoder(configuration));

                }

                // 消息处理
                pipeline.addLast(channelHandler);

            }
        });

    }

    /**
     * Re-picks the server, rebuilds the bootstrap and waits at most connectTimeout milliseconds;
     * on success channel and sender point at the new link, otherwise the old channel is closed.
     */
    private void connect0() {

        this.currentServer = currentServer();

        initConnector();

        try {
            ChannelFuture future = bootstrap.connect(currentServer);
            // await returns after the timeout even if the attempt is still pending, in which case
            // isSuccess() is false.
            future.await(configuration.getConnectTimeout());
            this.isConnected = future.isSuccess();

            if (isConnected
                && future.channel().localAddress().equals(future.channel().remoteAddress())) {
                // 本地地址与远端地址相同,证明此链接是TCP自连
                future.channel().close();
                this.isConnected = false;
                return;
            }

            if (isConnected) {
                this.channel = future.channel();
                // A new sender is built per successful connect; it reads the channel field at call
                // time, and true means the write was queued, not delivered.
                this.sender = new MessageSender() {
                    public boolean send(Object data) {
                        if (isConnected()) {
                            channel.writeAndFlush(data);
                            return true;
                        }

                        return false;
                    }
                };
            } else if (channel != null) {
                channel.close();
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the calling thread, such as the link-check task,
            // can see it.
            e.printStackTrace();
            this.isConnected = false;
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Synchronized so concurrent callers see a consistent useIndex; the list passed to BestHost is
     * the live servers list.
     */
    private synchronized InetSocketAddress currentServer() {
        InetSocketAddress addr = null;
        if (useIndex >= servers.size()) {
            useIndex = 0;
        }

        Server bestServer = BestHost.getInstance().getBestServer(servers);
        addr = new InetSocketAddress(bestServer.getIp(),bestServer.getPort());

        return addr;
    }

    /**
     * All four conditions must hold, so a link dropped by the peer reads as disconnected even
     * before the flag is cleared.
     */
    public boolean isConnected() {
        return isConnected && channel != null && channel.isOpen() && channel.isActive();
    }

    public MessageSender getSender() {
        return sender;
    }

    public void addServer(String ip,int port) {
        addServer(new Server(ip,port));
    }
    public void addServer(Server server){
        servers.add(server);
    }

    public ConnectHandler getConnectHandler() {
        return connectHandler;
    }

    public void setConnectHandler(ConnectHandler connectHandler) {
        if (connectHandler != null) {
            this.connectHandler = connectHandler;
        }
    }

}
