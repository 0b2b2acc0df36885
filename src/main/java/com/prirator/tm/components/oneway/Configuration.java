/*
 * Holds the mutable settings for a Netty TCP client: socket options, frame format and size limit,
 * connect timeout, heartbeat and idle timeouts, and the handlers that receive channel events. An
 * instance is filled through its setters and handed to Connector. Connector reads it each time a
 * connect job builds a new bootstrap and pipeline, and passes it on to the codecs it installs.
 * Setters store values as given, with no checks, and none of them update derived fields.
 */
package com.prirator.tm.components.oneway;

import com.prirator.tm.components.oneway.net.ConnectHandler;

import io.netty.channel.ChannelHandler;

import java.util.concurrent.ScheduledExecutorService;

@SuppressWarnings("unchecked")
public class Configuration {
    private int clientReactorThreadCount = 1;

    private CustomCodec customCodec; //自定义编码器

    /**
     * Largest frame in bytes that the frame decoder in Connector accepts; the default is 1024 *
     * 1024 = 1,048,576.
     */
    private int maxPacketLength = 1024 * 1024;

    private boolean allowReplyHeartbeat = false; //是否允许心跳回复
    private boolean autoSendHeartbeat = true; //是否允许自动发送心跳
    /**
     * Connector installs its IdleStateHandler only when this is true, so with the default false
     * the read, write and all-idle timeouts below never reach the pipeline.
     */
    private boolean activeHeartbeat = false; // 是否允许开启主动心跳检测

    /**
     * Milliseconds; Connector divides by 1000 to get the writer-idle time in whole seconds, so the
     * default 30 * 1000 gives 30.
     */
    private long heartbeatInterval = 30 * 1000;//向服务器发送心跳的间隔

    private Object heartbeatMsg = new byte[]{0, 0, 0, 0}; //心跳消息

    /**
     * Milliseconds, passed to the bootstrap as CONNECT_TIMEOUT_MILLIS; the default is 3000.
     */
    private int connectTimeout = 3 * 1000;//客户端连接超时间

    private boolean allowFailedRetry = true;//是否允许连接失败重试

    private int failedRetryTimes = 3;//连接时间失败后重试次数

    private long failedRetryInterval = 3000;//重试连接间隔

    private long heartCheckInterval = 5 * 1000;//心跳检测的间隔

    private long syncTimeout = 3 * 1000;//连接超时时间

    private int reactorThreadCount = 1;//线程组数

    private boolean allowSocketTimeout; //读超时

    /**
     * Seconds, used by Connector as the reader-idle time of IdleStateHandler.
     */
    private int readTimeout = 30; //如果超过read idle时间无任何read事件发生，则触发一个event

    /**
     * Computed once at construction from the default readTimeout, since fields initialize in
     * order: 30 / 2 = 15.
     */
    private int writeTimeout = this.readTimeout / 2; //同理与readTimeout

    /**
     * Also fixed at construction: 15 + 30 = 45, used by Connector as the all-idle time in seconds.
     */
    private int allTimeout = this.writeTimeout + this.readTimeout; //所有超时时间

    private ConnectHandler connectHandler;

    /**
     * Connector calls onException, onConnectFailAfterTimeout and onChannelClose on this without a
     * null check, so it must be set before connecting.
     */
    private Handler messageHandler;

    private ScheduledExecutorService threadPool;

    private boolean useCustomReactor = false;

    /**
     * Read once in Connector's constructor; when it is null there, Connector uses a
     * DefaultMessageReceivedHandler instead.
     */
    private ChannelHandler channelHandler = null;

    /**
     * Chooses the frame decoder and codecs that Connector adds; a value matching neither of its
     * branches leaves the pipeline without them.
     */
    private Formatter formatter = Formatter.LENGTH_FIELD_BASED;

    public ChannelHandler getChannelHandler() {
        return channelHandler;
    }

    public void setChannelHandler(ChannelHandler channelHandler) {
        this.channelHandler = channelHandler;
    }

    private int soBacklog = 1024;

    /**
     * Passed as TCP_NODELAY; true turns off Nagle batching, so small writes go out at once.
     */
    private boolean soTcpNoDelay = true;

    /**
     * Bytes for SO_SNDBUF; this and soReceiveBuf both default to 1,048,576.
     */
    private int soSendBuf = 1024 * 1024;

    private int soReceiveBuf = 1024 * 1024;

    public int getSoBacklog() {
        return soBacklog;
    }

    public void setSoBacklog(int soBacklog) {
        this.soBacklog = soBacklog;
    }

    public boolean isUseCustomReactor() {
        return useCustomReactor;
    }

    public void setUseCustomReactor(boolean userCustomReactor) {
        this.useCustomReactor = userCustomReactor;
    }

    public int getClientReactorThreadCount() {
        return clientReactorThreadCount;
    }

    public void setClientReactorThreadCount(int clientReactorThreadCount) {
        this.clientReactorThreadCount = clientReactorThreadCount;
    }

    public int getMaxPacketLength() {
        return maxPacketLength;
    }

    public void setMaxPacketLength(int maxPacketLength) {
        this.maxPacketLength = maxPacketLength;
    }

    public Object getHeartbeatMsg() {
        return heartbeatMsg;
    }

    public void setHeartbeatMsg(Object heartbeatMsg) {
        this.heartbeatMsg = heartbeatMsg;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public boolean isAllowFailedRetry() {
        return allowFailedRetry;
    }

    public void setAllowFailedRetry(boolean allowFailedRetry) {
        this.allowFailedRetry = allowFailedRetry;
    }

    public int getFailedRetryTimes() {
        return failedRetryTimes;
    }

    public void setFailedRetryTimes(int failedRetryTimes) {
        this.failedRetryTimes = failedRetryTimes;
    }

    public boolean isActiveHeartbeat() {
        return activeHeartbeat;
    }

    public void setActiveHeartbeat(boolean activeHeartbeat) {
        this.activeHeartbeat = activeHeartbeat;
    }

    public long getFailedRetryInterval() {
        return failedRetryInterval;
    }

    public void setFailedRetryInterval(long failedRetryInterval) {
        this.failedRetryInterval = failedRetryInterval;
    }

    public long getHeartCheckInterval() {
        return heartCheckInterval;
    }

    public void setHeartCheckInterval(long heartCheckInterval) {
        this.heartCheckInterval = heartCheckInterval;
    }

    public long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /**
     * Values under 1000 become 0 seconds after Connector's division, and Netty's IdleStateHandler
     * treats 0 as turning writer-idle events off.
     */
    public void setHeartbeatInterval(long heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public ScheduledExecutorService getThreadPool() {
        return threadPool;
    }

    public void setThreadPool(ScheduledExecutorService threadPool) {
        this.threadPool = threadPool;
    }

    public ConnectHandler getConnectHandler() {
        return connectHandler;
    }

    public void setConnectHandler(ConnectHandler connectHandler) {
        this.connectHandler = connectHandler;
    }

    public long getSyncTimeout() {
        return syncTimeout;
    }

    public void setSyncTimeout(long syncTimeout) {
        this.syncTimeout = syncTimeout;
    }

    public int getReactorThreadCount() {
        return reactorThreadCount;
    }

    public void setReactorThreadCount(int reactorThreadCount) {
        this.reactorThreadCount = reactorThreadCount;
    }

    public boolean isAllowSocketTimeout() {
        return allowSocketTimeout;
    }

    public void setAllowSocketTimeout(boolean allowSocketTimeout) {
        this.allowSocketTimeout = allowSocketTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Does not recompute writeTimeout or allTimeout, which keep the values derived from the
     * default at construction.
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public int getAllTimeout() {
        return allTimeout;
    }

    public void setAllTimeout(int allTimeout) {
        this.allTimeout = allTimeout;
    }

    public boolean isAllowReplyHeartbeat() {
        return allowReplyHeartbeat;
    }

    public void setAllowReplyHeartbeat(boolean allowReplyHeartbeat) {
        this.allowReplyHeartbeat = allowReplyHeartbeat;
    }

    public boolean isSoTcpNoDelay() {
        return soTcpNoDelay;
    }

    public void setSoTcpNoDelay(boolean soTcpNoDelay) {
        this.soTcpNoDelay = soTcpNoDelay;
    }

    public int getSoSendBuf() {
        return soSendBuf;
    }

    public void setSoSendBuf(int soSendBuf) {
        this.soSendBuf = soSendBuf;
    }

    public int getSoReceiveBuf() {
        return soReceiveBuf;
    }

    public void setSoReceiveBuf(int soReceiveBuf) {
        this.soReceiveBuf = soReceiveBuf;
    }

    public CustomCodec getCustomCodec() {
        return customCodec;
    }

    public void setCustomCodec(CustomCodec customCodec) {
        this.customCodec = customCodec;
    }

    public Handler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(Handler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public boolean isAutoSendHeartbeat() {
        return autoSendHeartbeat;
    }

    public void setAutoSendHeartbeat(boolean autoSendHeartbeat) {
        this.autoSendHeartbeat = autoSendHeartbeat;
    }
}
