/*
 * Parses a PBPoint protobuf and only keeps it for getData(), returning null on any parse error.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class PBPointProcessor extends MessageProcessor<StudyfunMessageProto.PBPoint> {
    @Override
    public StudyfunMessageProto.PBPoint decode(byte[] data) {
        try {
            return StudyfunMessageProto.PBPoint.parseFrom(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
