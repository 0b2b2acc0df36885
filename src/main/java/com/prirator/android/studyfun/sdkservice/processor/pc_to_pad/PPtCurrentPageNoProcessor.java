/*
 * Parses a pptCurrentPageNo protobuf and only keeps it for getData(); nothing else is done with
 * it.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class PPtCurrentPageNoProcessor extends MessageProcessor<StudyfunMessageProto.pptCurrentPageNo> {
    @Override
    public StudyfunMessageProto.pptCurrentPageNo decode(byte[] data) {
        try {
            return StudyfunMessageProto.pptCurrentPageNo.parseFrom(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during parsing is printed and gives null.
        return null;

    }

}
