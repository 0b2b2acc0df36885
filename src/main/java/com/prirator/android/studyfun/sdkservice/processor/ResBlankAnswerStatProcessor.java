/*
 * Parses a ResBlankAnswerStat protobuf message from the payload and returns it. There is no
 * postProcess override.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

public class ResBlankAnswerStatProcessor extends MessageProcessor<StudyfunMessageProto.ResBlankAnswerStat> {
    @Override
    public StudyfunMessageProto.ResBlankAnswerStat decode(byte[] content) {
        StudyfunMessageProto.ResBlankAnswerStat resBlankAnswerStat = null;
        try {
            resBlankAnswerStat = StudyfunMessageProto.ResBlankAnswerStat.parseFrom(content);
        } catch (InvalidProtocolBufferException e) {
            // Malformed data is caught as InvalidProtocolBufferException, its trace is printed,
            // and null is returned.
            e.printStackTrace();
        }
        return resBlankAnswerStat;
    }
}
