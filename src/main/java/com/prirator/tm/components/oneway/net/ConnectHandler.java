package com.prirator.tm.components.oneway.net;

/**
 * Told about a connection's failures and reconnects; decides whether to keep retrying.
 */
public interface ConnectHandler {
    boolean continueRetry(String ip, int port, int retryNum);

    void onFailed(String ip, int port);

    void onReconnected(String ip, int port);
}
