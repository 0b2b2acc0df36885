/*
 * Parses a pptFileInfo protobuf and adds it to the teaching resource repository; on a parse
 * failure null is returned and nothing is added.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.repository.TeachResRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class PPtFileInfoProcessor extends MessageProcessor<StudyfunMessageProto.pptFileInfo> {
    @Override
    public StudyfunMessageProto.pptFileInfo decode(byte[] data) {
        try {
            return StudyfunMessageProto.pptFileInfo.parseFrom(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.pptFileInfo data) {
        // Each message adds one entry; no event is posted here.
        TeachResRepository.getInstance().addPPtFileInfo(data);
    }
}
