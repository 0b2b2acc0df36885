/*
 * Frames outbound messages with a length prefix: byte arrays are written as they are, while other
 * objects are encoded by the configured custom codec and sent as the length of the first encoded
 * array followed by that array.
 */
package com.prirator.tm.components.oneway.net.codec.encoder;

import com.prirator.tm.components.oneway.Configuration;
import com.prirator.tm.components.oneway.util.ByteUtils;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

/**
 * 基于长度字段的报文拼接Encoder<br />
 * -----------------------------<br />
 * |size |content |<br />
 * |4    |size    |<br />
 * -----------------------------<br />
 **/
public class LengthFieldMessageEncoder extends MessageToMessageEncoder<Object> {

    private Configuration configuration;

    public LengthFieldMessageEncoder (Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, List<Object> out) throws Exception {
        if (msg.getClass().isAssignableFrom(byte[].class)) {
            out.add(Unpooled.wrappedBuffer((byte[]) msg));
        } else {
            // Only element 0 of the codec output is sent; any further elements are ignored.
            byte[] cot = (byte[]) configuration.getCustomCodec().encode(msg).get(0);
            out.add(Unpooled.wrappedBuffer(2, new byte[][]{ByteUtils.int2byte(cot.length), cot}));
        }
    }
}
