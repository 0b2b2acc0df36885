/*
 * Parses a random-call result as a randomCallResult protobuf; only decoding is overridden, so any
 * further handling comes from the base processor.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

/**
 * 随机结果通知processor
 */
public class RandomCallResultProcessor extends MessageProcessor<StudyfunMessageProto.randomCallResult> {
    @Override
    public StudyfunMessageProto.randomCallResult decode(byte[] bytes) {
        // A malformed payload is printed and turned into a null result rather than an exception.
        try {
            StudyfunMessageProto.randomCallResult val = StudyfunMessageProto.randomCallResult.parseFrom(bytes);
            return val;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
