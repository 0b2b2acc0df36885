/*
 * Parses a Contest protobuf; with no postProcess override, the decoded message is only kept for
 * getData().
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class ContestProcessor extends MessageProcessor<StudyfunMessageProto.Contest> {
    @Override
    public StudyfunMessageProto.Contest decode(byte[] data) {
        try {
            return StudyfunMessageProto.Contest.parseFrom(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during parsing gives null, which is then what getData() returns.
        return null;
    }


}
