/*
 * Peeks at the two length fields without consuming anything until a whole frame is buffered, then
 * emits the frame, prefix included, and leaves the remaining bytes for the next call.
 * ByteToMessageDecoder keeps the unread bytes between calls and calls decode again while it makes
 * progress.
 */
package com.prirator.tm.components.oneway.net.codec.decoder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.TooLongFrameException;

import java.util.List;

/**
 * Cuts whole frames of the form |tag|headLength|bodyLength|head|body| (lengths big-endian) out of
 * the stream, as HeadAndBodyMessageEncoder writes them. A frame longer than maxFrameLength raises
 * TooLongFrameException.
 */
public class HeadAndBodyBasedFrameDecoder extends ByteToMessageDecoder {
    private final int maxFrameLength;
    private final int headLengthFieldLength;
    private final int bodyLengthFieldLength;
    private final int tagLength;

    public HeadAndBodyBasedFrameDecoder(int maxFrameLength, int headLengthFieldLength, int bodyLengthFieldLength, int tagLength) {
        this.maxFrameLength = maxFrameLength;
        this.headLengthFieldLength = headLengthFieldLength;
        this.bodyLengthFieldLength = bodyLengthFieldLength;
        this.tagLength = tagLength;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        // With a 1-byte tag and 4-byte fields the prefix is 9; a 20-byte head and a 100-byte body
        // then make a 129-byte frame.
        int prefix = tagLength + headLengthFieldLength + bodyLengthFieldLength;
        if (in.readableBytes() < prefix) {
            return;
        }
        int start = in.readerIndex();
        long headLength = lengthAt(in, start + tagLength, headLengthFieldLength);
        long bodyLength = lengthAt(in, start + tagLength + headLengthFieldLength, bodyLengthFieldLength);
        long frameLength = prefix + headLength + bodyLength;
        // Checked before waiting for the body, so an oversized frame fails as soon as its lengths
        // arrive. Every buffered byte is dropped, including bytes of any following frames.
        if (frameLength > maxFrameLength) {
            in.skipBytes(in.readableBytes());
            throw new TooLongFrameException("frame length " + frameLength + " exceeds " + maxFrameLength);
        }
        if (in.readableBytes() < frameLength) {
            return;
        }
        // The slice is retained so that it outlives the accumulation buffer, and the next handler
        // owns that reference.
        out.add(in.readRetainedSlice((int) frameLength));
    }

    /**
     * Reads big-endian unsigned bytes without moving the reader index; bytes 00 00 01 02 give 258.
     * A long keeps 4-byte lengths above 2^31 from turning negative.
     */
    private static long lengthAt(ByteBuf in, int index, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | in.getUnsignedByte(index + i);
        }
        return value;
    }
}
