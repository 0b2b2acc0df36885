/*
 * Parses a Paper protobuf message and adds it to CoursePracticeRepository. Sibling processors add
 * rank lists and test-tab images to the same repository.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class PaperCollProcessor extends MessageProcessor<StudyfunMessageProto.Paper> {
    @Override
    public StudyfunMessageProto.Paper decode(byte[] content) {
        StudyfunMessageProto.Paper paper = null;
        try {
            paper = StudyfunMessageProto.Paper.parseFrom(content);
        } catch (Exception e) {
            // A failed parse prints its stack trace and yields null.
            e.printStackTrace();
        }
        return paper;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.Paper mData) {
        CoursePracticeRepository.getInstance().addPaper(mData);
    }
}
