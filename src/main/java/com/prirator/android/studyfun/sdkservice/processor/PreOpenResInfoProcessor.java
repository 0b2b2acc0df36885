/*
 * Parses a PreOpenResInfo protobuf message and returns it without further handling.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class PreOpenResInfoProcessor extends MessageProcessor<StudyfunMessageProto.PreOpenResInfo> {
    @Override
    public StudyfunMessageProto.PreOpenResInfo decode(byte[] content) {
        StudyfunMessageProto.PreOpenResInfo preOpenResInfo = null;
        try {
            preOpenResInfo = StudyfunMessageProto.PreOpenResInfo.parseFrom(content);
        } catch (Exception e) {
        }
        // Parse errors are swallowed without logging, so a bad payload shows up only as a null
        // result.
        return preOpenResInfo;
    }
}
