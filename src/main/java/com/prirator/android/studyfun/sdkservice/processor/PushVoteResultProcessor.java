/*
 * Parses a PushVoteResult protobuf message and returns it, adding no handling of its own.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

public class PushVoteResultProcessor extends MessageProcessor<StudyfunMessageProto.PushVoteResult> {
    @Override
    public StudyfunMessageProto.PushVoteResult decode(byte[] content) {
        StudyfunMessageProto.PushVoteResult pushVolume = null;
        try {
            pushVolume = StudyfunMessageProto.PushVoteResult.parseFrom(content);
        } catch (InvalidProtocolBufferException e) {
            // A malformed payload prints its stack trace, and decode returns null instead of
            // throwing.
            e.printStackTrace();
        }
        return pushVolume;
    }
}
