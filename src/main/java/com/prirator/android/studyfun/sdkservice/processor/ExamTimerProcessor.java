/*
 * Parses an ExamTimer protobuf message and returns it, with no further handling of its own.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class ExamTimerProcessor extends MessageProcessor<StudyfunMessageProto.ExamTimer> {
    @Override
    public StudyfunMessageProto.ExamTimer decode(byte[] content) {
        StudyfunMessageProto.ExamTimer examTimer = null;
        try {
            examTimer = StudyfunMessageProto.ExamTimer.parseFrom(content);
        }catch (Exception e){
            // If parsing fails, the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return examTimer;
    }
}
