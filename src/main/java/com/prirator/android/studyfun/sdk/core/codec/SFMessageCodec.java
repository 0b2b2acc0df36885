/*
 * Packs a message into one frame and reads a frame back into a message. The frame is the cmd
 * bytes, then the message-id bytes, then the body. Decoding reads the first 4 bytes as cmd and the
 * next 4 as the message id, and treats everything after them as the body.
 */
package com.prirator.android.studyfun.sdk.core.codec;

import com.prirator.android.studyfun.sdk.SFMessage;
import com.prirator.tm.components.oneway.CustomCodec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * 编码/解码器
 */
public class SFMessageCodec implements CustomCodec<ByteBuf, SFMessage> {

	private static final SFMessageCodec INSTANCE = new SFMessageCodec();

	private SFMessageCodec() {
	}

	public static SFMessageCodec getInstance() {
		return INSTANCE;
	}

	@Override
	public List<byte[]> encode(SFMessage message) {
		List<byte[]> bytes = new ArrayList<byte[]>();
		// The list always holds exactly one array, which is cmd, msgId and body concatenated in
		// that order.
		bytes.add(ArrayUtils.addAll(
				ArrayUtils.addAll(message.getCmd(), message.getMsgId()), message.getBody()));
		return bytes;
	}

	@Override
	public SFMessage decode(ByteBuf byteBuf) {

		SFMessage message = new SFMessage();
		// Decode reads only at absolute indexes, so the buffer's readerIndex does not move.
		try {
			/**
			 * 消息解码
			 */
			byteBuf.getBytes(0, message.getCmd());// 获取cmd
			byteBuf.getBytes(4, message.getMsgId());// 获取消息Id
			// The body length is writerIndex minus 8. A 20-byte frame gives a 12-byte body. A
			// frame shorter than 8 bytes gives a negative size, which throws; the catch then
			// returns the partly filled message.
			message.setBody(new byte[byteBuf.writerIndex() - (4 + 4)]);// 包体长度为总长度减去cmd和消息Id的长度
			if (message.getBody().length != 0)
				byteBuf.getBytes((4 + 4), message.getBody());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return message;
	}

}
