/*
 * Frames an outbound message: a raw byte array passes through unchanged, and any other object is
 * turned by the configured custom codec into a head and a body, sent after a one-byte zero tag and
 * the two lengths in the layout drawn below.
 */
package com.prirator.tm.components.oneway.net.codec.encoder;

import com.prirator.tm.components.oneway.Configuration;
import com.prirator.tm.components.oneway.util.ByteUtils;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

/**
 * headOrbody报文拼接Encoder<br />
 * -----------------------------<br />
 * |TAG |headLength |bodyLength  |head|body|<br />
 * |1   |4          |4           |size|size|<br />
 * -----------------------------<br />
 **/
public class HeadAndBodyMessageEncoder extends MessageToMessageEncoder<Object> {
    /** 标示 */
    private static final byte[] TAG = new byte[1];

    private Configuration configuration;

    public HeadAndBodyMessageEncoder (Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, List<Object> out) throws Exception {
        if (msg.getClass().isAssignableFrom(byte[].class)) {
            out.add(Unpooled.wrappedBuffer((byte[]) msg));
        } else {
            // Element 0 of the codec's list is taken as the head and element 1 as the body.
            List message = configuration.getCustomCodec().encode(msg);
            byte[] headLength = ByteUtils.int2byte(((byte[]) message.get(0)).length);
            byte[] bodyLength = ByteUtils.int2byte(((byte[]) message.get(1)).length);
            // For example, a 3-byte head and a 5-byte body give the tag, length 3, length 5, then
            // the 8 content bytes; the arrays are wrapped, not copied.
            out.add(Unpooled.wrappedBuffer(4, new byte[][] { TAG , headLength, bodyLength, (byte[]) message.get(0), (byte[]) message.get(1)}));
        }

    }
}
