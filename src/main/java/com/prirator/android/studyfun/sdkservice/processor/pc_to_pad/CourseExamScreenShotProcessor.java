/*
 * Parses an ImageInfo protobuf and keeps it for getData(); nothing else happens when it arrives.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

public class CourseExamScreenShotProcessor extends MessageProcessor<StudyfunMessageProto.ImageInfo> {
    @Override
    public StudyfunMessageProto.ImageInfo decode(byte[] data) {
        // Only InvalidProtocolBufferException is caught. On that error null is returned, and
        // process() skips postProcess.
        StudyfunMessageProto.ImageInfo imageInfo = null;
        try {
            imageInfo = StudyfunMessageProto.ImageInfo.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return imageInfo;
    }

}
