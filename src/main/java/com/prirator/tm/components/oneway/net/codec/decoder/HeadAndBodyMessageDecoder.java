/*
 * Strips the fixed 9-byte prefix and hands the codec a slice of head plus body, so it fits only
 * frames with a 1-byte tag and 4-byte length fields.
 */
package com.prirator.tm.components.oneway.net.codec.decoder;

import com.prirator.tm.components.oneway.Configuration;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

/**
 * Takes a whole |tag(1)|headLength(4)|bodyLength(4)|head|body| frame and hands head followed by
 * body to the configured codec.
 */
public class HeadAndBodyMessageDecoder extends MessageToMessageDecoder<ByteBuf> {
    private static final int PREFIX = 1 + 4 + 4;

    private Configuration configuration;

    public HeadAndBodyMessageDecoder(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        // The slice shares msg's memory, and MessageToMessageDecoder releases msg after decode
        // returns, so the codec must copy any bytes it keeps.
        out.add(configuration.getCustomCodec().decode(msg.slice(msg.readerIndex() + PREFIX, msg.readableBytes() - PREFIX)));
    }
}
