/*
 * Parses a PushAnswerStat protobuf message and returns it. There is no postProcess override, so
 * the base class decides what happens next.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

public class PushAnswerStatProcessor extends MessageProcessor<StudyfunMessageProto.PushAnswerStat> {
    @Override
    public StudyfunMessageProto.PushAnswerStat decode(byte[] content) {
        StudyfunMessageProto.PushAnswerStat pushAnswerStat = null;
        try {
            pushAnswerStat = StudyfunMessageProto.PushAnswerStat.parseFrom(content);

        } catch (InvalidProtocolBufferException e) {
            // A malformed payload prints its trace and leaves the result null.
            e.printStackTrace();
        }
        return pushAnswerStat;
    }
}
