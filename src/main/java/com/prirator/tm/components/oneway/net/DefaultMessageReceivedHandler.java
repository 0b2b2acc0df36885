/*
 * Default end-of-pipeline handler that turns Netty channel events into calls on the
 * Configuration's message handler, logging each one. When an IdleStateHandler fires writer idle it
 * first sends the configured heartbeat if auto-sending is on. Inactivity and exceptions close the
 * channel before the message handler is told.
 */
package com.prirator.tm.components.oneway.net;

import android.util.Log;

import com.prirator.tm.components.oneway.Configuration;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Marked sharable because Connector1 adds this single instance to the pipeline of every channel it
 * creates.
 */
@ChannelHandler.Sharable
public class DefaultMessageReceivedHandler extends SimpleChannelInboundHandler<Object> {
    private final String TAG = Connector.class.getSimpleName();
    private Object heartbeat = null;
    private Configuration connectConfig;

    public DefaultMessageReceivedHandler(Configuration connectConfig) {
        this.connectConfig = connectConfig;
        // The heartbeat message is read once here, so later changes to the configuration's
        // heartbeat are not seen.
        heartbeat = connectConfig.getHeartbeatMsg();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
    	
    	Log.d(TAG, "channelRead0");
        // SimpleChannelInboundHandler releases msg after this call returns, so the message handler
        // should not keep reference-counted messages.
        connectConfig.getMessageHandler().messageReceived(ctx.channel(), msg);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
    	
    	Log.d(TAG, "userEventTriggered");
        if (evt instanceof IdleStateEvent) {

            IdleStateEvent idleEvt = (IdleStateEvent) evt;

            if (IdleState.WRITER_IDLE == idleEvt.state()) {
                if (connectConfig.isAutoSendHeartbeat()) {
                    ctx.channel().writeAndFlush(heartbeat);
                }
                connectConfig.getMessageHandler().onWrite_IDLE(ctx.channel());
            } else if (IdleState.READER_IDLE == idleEvt.state()) {
                connectConfig.getMessageHandler().onRead_IDLE(ctx.channel());
            } else if (IdleState.ALL_IDLE == idleEvt.state()) {
                connectConfig.getMessageHandler().onAll_IDLE(ctx.channel());
            }

        }

        // Passing the event on lets later handlers see idle and other user events too.
        super.userEventTriggered(ctx, evt);

    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
    	
    	Log.d(TAG, "channelActive");
        connectConfig.getMessageHandler().onChannelActive(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
    	Log.d(TAG, "channelInactive");
    	// The channel is closed before the callback, so the message handler always sees it closed.
    	ctx.close();
        connectConfig.getMessageHandler().onChannelInactive(ctx.channel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) throws Exception {
    	Log.d(TAG, "exceptionCaught");
        ctx.close();
        connectConfig.getMessageHandler().onException(ctx.channel(), e);
    }

}
