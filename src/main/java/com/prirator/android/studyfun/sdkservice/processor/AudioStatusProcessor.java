/*
 * Parses an AudioStatus protobuf message from the raw payload and returns it. There is no
 * postProcess override, so any later handling comes from MessageProcessor.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * @ Description 声音状态处理
 * @ class AudioStatusProcessor
 */

public class AudioStatusProcessor extends MessageProcessor<StudyfunMessageProto.AudioStatus> {


    @Override
    public StudyfunMessageProto.AudioStatus decode(byte[] content) {
        StudyfunMessageProto.AudioStatus audioStatus = null;
        try {
            audioStatus = StudyfunMessageProto.AudioStatus.parseFrom(content);
        } catch (InvalidProtocolBufferException e) {
            // A malformed payload only prints its stack trace, so decode returns null instead of
            // throwing.
            e.printStackTrace();
        }
        return audioStatus;
    }
}
