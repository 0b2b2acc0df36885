/*
 * Parses a PushVolume protobuf message and returns it. Nothing else is overridden, so handling
 * after decoding is inherited.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

public class PushVolumeProcessor extends MessageProcessor<StudyfunMessageProto.PushVolume> {
    @Override
    public StudyfunMessageProto.PushVolume decode(byte[] content) {
        StudyfunMessageProto.PushVolume pushVolume = null;
        try {
            pushVolume = StudyfunMessageProto.PushVolume.parseFrom(content);
        } catch (InvalidProtocolBufferException e) {
            // Only InvalidProtocolBufferException is caught; the trace is printed and null is
            // returned.
            e.printStackTrace();
        }
        return pushVolume;
    }
}
