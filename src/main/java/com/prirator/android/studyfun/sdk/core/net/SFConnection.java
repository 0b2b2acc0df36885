/*
 * Wraps a Connector that uses length-field framing and SFMessageCodec, and relays connection
 * events to registered listeners and to the MessageService callback reached through ContextHolder.
 * The constructor registers this object as the connector's connect handler, so the connector calls
 * onFailed, onReconnected and continueRetry. The autoReconnect flag is shared by all three paths:
 * connect() clears it, and while it is false, reconnects notify no one and retries stop. Sending
 * on a closed or failed connection becomes a disconnect notification.
 */
package com.prirator.android.studyfun.sdk.core.net;

import com.prirator.android.studyfun.sdk.IBizInvokeCallback;
import com.prirator.android.studyfun.sdk.SFMessage;
import com.prirator.android.studyfun.sdk.SFRuntime;
import com.prirator.android.studyfun.sdk.android.ContextHolder;
import com.prirator.android.studyfun.sdk.android.service.MessageService;
import com.prirator.android.studyfun.sdk.core.codec.SFMessageCodec;
import com.prirator.android.studyfun.sdk.util.HexUtil;
import com.prirator.android.studyfun.sdk.util.LogFormat;
import com.prirator.tm.components.oneway.Configuration;
import com.prirator.tm.components.oneway.Formatter;
import com.prirator.tm.components.oneway.Handler;
import com.prirator.tm.components.oneway.net.ConnectHandler;
import com.prirator.tm.components.oneway.net.Connector;
import com.prirator.tm.components.oneway.net.Server;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 核心通信层
 *
 */
public class SFConnection implements ConnectHandler {

	private static final Logger logger = LoggerFactory.getLogger(SFConnection.class.getSimpleName());
	public static final int MAX_SECONDS_NET_DELAY = 15;

	private Connector connector;
	private Configuration configuration;
	/**
	 * Listeners are called in the order they were added. A listener added twice is notified twice.
	 */
	private List<ConnectionListener> listeners = new LinkedList<ConnectionListener>();

	/**
	 * Starts true at construction and is cleared by connect(). It gates both the onReconnected
	 * notifications and continueRetry.
	 */
	private boolean autoReconnect;

	/**
	 * 20 seconds in milliseconds. It is passed to the connector as the failed-retry interval.
	 */
	private static final long RETRY_INTERVAL = 20 * 1000;

	public SFConnection(String[] servers, long heartbeatTimeout,
						ScheduledExecutorService threadPool, Handler<SFMessage> messageHandler) {
		autoReconnect = true;
		configuration = new Configuration();
		configuration.setFormatter(Formatter.LENGTH_FIELD_BASED);
		configuration.setThreadPool(threadPool);
		configuration.setAllowFailedRetry(false);
		configuration.setFailedRetryInterval(RETRY_INTERVAL);
		configuration.setConnectHandler(this);
		// Heartbeats are neither sent nor actively checked by the connector; only the heartbeat
		// interval is set, from heartbeatTimeout.
		configuration.setAutoSendHeartbeat(false);
		configuration.setActiveHeartbeat(false);
		configuration.setHeartbeatInterval(heartbeatTimeout);
		configuration.setConnectTimeout(9000);
		configuration.setReadTimeout(8);
		configuration.setCustomCodec(SFMessageCodec.getInstance());
		configuration.setMessageHandler(messageHandler);

        // Each server string becomes one Server in the same order. A null servers array throws
        // here.
        Server[] serverArray = new Server[servers.length];
		int index = 0;
		for (String server : servers) {
            serverArray[index] = new Server(server);
			index++;
		}
        connector = new Connector(configuration, serverArray);
	}

	public boolean isAutoReconnect() {
		return autoReconnect;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	//主动连接--EndPoint
	public void connect() {
		// With no servers, connect returns before touching autoReconnect.
		if (connector.getServers().isEmpty()) {
			return;
		}
		// After this call, reconnection events are ignored and retries stop until
		// setAutoReconnect(true) is called.
		setAutoReconnect(false);
		connector.connect();
	}

	public void close() {
		if (connector != null) {
			connector.close();
			// Once the connector is null, isConnected reports false and send goes straight to the
			// disconnect notification.
			connector = null;
		}
	}

	public void send(final SFMessage message) {
		// Returns quietly only on a successful send. A failed send is logged, and a failed send or
		// a missing connection both lead to notifyDisconnectToServer.
		boolean isSuccess = false;
		//发送消息
		if (connector != null && connector.isConnected()) {
			isSuccess = connector.send(message);
			if (isSuccess)
				return;
			else{
				if (logger.isInfoEnabled()) {
					logger.info(LogFormat.format(LogFormat.LogModule.PACKET, LogFormat.Operation.SEND,
                            LogFormat.getPacketFormat()), message.getHead(), HexUtil.asHex(message.getBody()));
				}
			}
		}
		//通知服务器 连接已断开
		notifyDisconnectToServer();
	}


	//连接失败时调用此回调
	@Override
	public void onFailed(String host, int port) {
		if (logger.isWarnEnabled()) {
			logger.warn(LogFormat.format(LogFormat.LogModule.NET, LogFormat.Operation.NET_STAT,
                    "{}:{} disconnected"), host, port);
		}
		// Listeners hear of a failure whatever the value of autoReconnect.
		for (ConnectionListener listener : listeners) {
			listener.onDisconnected();
		}
	}

	//重新连接后调用此回调
	@Override
	public void onReconnected(String host, int port) {
		if (logger.isWarnEnabled()) {
			logger.warn(LogFormat.format(LogFormat.LogModule.NET, LogFormat.Operation.NET_STAT,
                    "{}:{} reconnected"), host, port);
		}
		// Reconnections are reported to the server callback and to the listeners only while
		// autoReconnect is true.
		if (isAutoReconnect()) {
			//通知服务器 连接成功
			notifyConnectToServer();
			for (ConnectionListener listener : listeners) {
				listener.onReconnected();
			}
		}

	}

	@Override
	public boolean continueRetry(String host, int port, int retryCount) {
		//判断是否继续重连
		boolean action = SFRuntime.getNetwork() != SFRuntime.Network.NULL && isAutoReconnect()
				&& !connector.isConnected();
		if (logger.isWarnEnabled()) {
			logger.warn(LogFormat.format(LogFormat.LogModule.NET, LogFormat.Operation.CONNECT,
                    "{}:{} {}, stop retry:{}"), host, port, retryCount, action);
		}
		return action;
	}

	public void addListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public boolean isConnected() {
		return connector != null && connector.isConnected();
	}

	/**
	 * 通知服务器 连接已断开
	 */
	public void notifyDisconnectToServer() {
		try {
			// The message service is closed before connectClose is reported. Any Throwable is
			// printed and swallowed, so send never sees it.
			if (ContextHolder.getMessageService().getBizInvokeCallback() != null) {
				ContextHolder.getMessageService().close();
				ContextHolder.getMessageService().getBizInvokeCallback().connectClose(ContextHolder.getTag());
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * 通知服务器 连接成功
	 */
	public void notifyConnectToServer() {
		try {
			MessageService messageService = ContextHolder.getMessageService();
			// If there is no service or no callback, nothing is reported.
			if ( messageService != null) {
				IBizInvokeCallback callback = messageService.getBizInvokeCallback();
				if (callback != null) {
					callback.connectSuccess(ContextHolder.getTag());
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
}
