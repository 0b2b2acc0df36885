/*
 * Parses a PushMultipleImages protobuf message and adds each image whose type matches the
 * TABPAGE_TEST tab to CoursePracticeRepository. Images of other types are dropped.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class PushMultipleImagesProcessor extends MessageProcessor<StudyfunMessageProto.PushMultipleImages> {
    @Override
    public StudyfunMessageProto.PushMultipleImages decode(byte[] content) {
        StudyfunMessageProto.PushMultipleImages pushMultipleImages = null;
        try {
            pushMultipleImages = StudyfunMessageProto.PushMultipleImages.parseFrom(content);
        } catch (Exception e) {
        }
        // Parse errors are swallowed silently, and null is returned.
        return pushMultipleImages;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.PushMultipleImages mData) {
        // The null check covers a failed parse, and an empty image list adds nothing.
        if (null != mData && mData.getImagesCount() > 0) {
            for (StudyfunMessageProto.PushImage image : mData.getImagesList()) {
                // Given three images typed test, other, test, the first and third are added in
                // that order.
                if (image.getImage().getType() == TabPage.TABPAGE_TEST.getValue()) {
                    CoursePracticeRepository.getInstance().addImage(image);
                }
            }
        }
    }
}
