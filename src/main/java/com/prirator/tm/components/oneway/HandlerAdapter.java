/*
 * Gives empty bodies for the Handler callbacks, so a subclass overrides only the events it needs.
 * It stays abstract because onChannelClose and onConnectFailAfterTimeout are left for every
 * concrete subclass to implement.
 */
package com.prirator.tm.components.oneway;

import io.netty.channel.Channel;

public abstract class HandlerAdapter<T> implements Handler<T> {
    @Override
    public void messageReceived(Channel ctx, T msg) {
        
    }

    @Override
    public void onException(Channel ctx, Throwable cause) {

    }

    @Override
    public void onChannelInactive(Channel ctx) {

    }
    
    @Override
    public void onChannelActive(Channel ctx) {

    }

    @Override
    public void onRead_IDLE(Channel ch) {

    }

    @Override
    public void onWrite_IDLE(Channel ch) {

    }

    @Override
    public void onAll_IDLE(Channel ch) {

    }
    
    @Override
    public void onHeartbeat() {
        
    }
}
