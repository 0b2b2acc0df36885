/*
 * Parses an AnswerDetail protobuf message from the payload and returns it. It stores nothing
 * itself, because postProcess is not overridden.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class ExamAnswerDetailProcessor extends MessageProcessor<StudyfunMessageProto.AnswerDetail>{
    @Override
    public StudyfunMessageProto.AnswerDetail decode(byte[] content) {
        StudyfunMessageProto.AnswerDetail answerDetail = null;
        try {
            answerDetail = StudyfunMessageProto.AnswerDetail.parseFrom(content);
        } catch (Exception e) {
            // Any exception during parsing is printed, and decode returns null.
            e.printStackTrace();
        }
        return answerDetail;
    }
}
