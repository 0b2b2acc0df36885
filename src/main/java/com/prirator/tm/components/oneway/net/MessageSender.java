package com.prirator.tm.components.oneway.net;

/**
 * Writes one object on a connection; false when it is not connected.
 */
public interface MessageSender {
    boolean send(Object data);
}
