/*
 * Parses a TestList protobuf and stores it in the course practice repository; no event is posted
 * here.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class TestListProcessor  extends MessageProcessor<StudyfunMessageProto.TestList> {


    @Override
    public StudyfunMessageProto.TestList decode(byte[] data) {
        try {
            return StudyfunMessageProto.TestList.parseFrom(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during parsing is printed and turned into null, so a bad payload leaves
        // the repository untouched.
        return null;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.TestList data) {
        CoursePracticeRepository.getInstance().setTestList(data);
    }
}
