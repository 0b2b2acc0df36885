/*
 * Event callbacks that a channel client reports to, with T the decoded message type: received
 * messages, errors, channel activity and close, idle timeouts, failed connects and heartbeats.
 */
package com.prirator.tm.components.oneway;

import io.netty.channel.Channel;

public interface Handler<T> {
    void messageReceived(Channel ctx, T msg);
    void onException(Channel ctx, Throwable cause);
    void onChannelInactive(Channel ctx);
    void onChannelActive(Channel ctx);
    void onChannelClose();
    void onRead_IDLE(Channel ch);
    void onWrite_IDLE(Channel ch);
    void onAll_IDLE(Channel ch) ;
    void onConnectFailAfterTimeout();
    void onHeartbeat();
}
