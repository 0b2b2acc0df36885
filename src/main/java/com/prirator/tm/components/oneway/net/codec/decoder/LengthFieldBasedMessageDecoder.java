package com.prirator.tm.components.oneway.net.codec.decoder;

import com.prirator.tm.components.oneway.Configuration;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

/**
 * Turns each frame content (length prefix already stripped) into a message with the configured
 * codec.
 */
public class LengthFieldBasedMessageDecoder extends MessageToMessageDecoder<ByteBuf> {

    private Configuration configuration;

    public LengthFieldBasedMessageDecoder(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        out.add(configuration.getCustomCodec().decode(msg));
    }
}
