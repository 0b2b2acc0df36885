/*
 * Parses an AnswerList protobuf message and returns it with no further handling.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class ReceiveExamAnswerStatusProcessor extends MessageProcessor<StudyfunMessageProto.AnswerList> {
    @Override
    public StudyfunMessageProto.AnswerList decode(byte[] content) {
        StudyfunMessageProto.AnswerList answerList = null;
        try {
            answerList = StudyfunMessageProto.AnswerList.parseFrom(content);
        }catch (Exception e){

        }
        // Any parse exception is swallowed without logging, and the result stays null.
        return answerList;
    }
}
