/*
 * Parses a pptImageInfos message and adds each image entry to the teaching resource repository
 * under the message's resource id. Once every entry is in, it posts one thumbnails event.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.TeachResRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收PPt图片的缩略图
 */
public class PPtImageInfosProcessor extends MessageProcessor<StudyfunMessageProto.pptImageInfos> {

    @Override
    public StudyfunMessageProto.pptImageInfos decode(byte[] data) {
        try {
            return StudyfunMessageProto.pptImageInfos.parseFrom(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.pptImageInfos data) {

        // Logs the resource id and entry count to standard output.
        System.out.println("PPtThumbnail receive pptImageInfos;resId="+ data.getId()+",count="+ data.getImageInfosCount());

        List<StudyfunMessageProto.pptImageInfos.pptImageInfo> list = data.getImageInfosList();
        // The loop is bounded by the entry count, which matches the list size. With zero entries
        // nothing is added, but the event still fires.
        for (int i = 0; i < data.getImageInfosCount(); i++) {
            StudyfunMessageProto.pptImageInfos.pptImageInfo info = list.get(i);
            TeachResRepository.getInstance().addPPtImageInfo(data.getId(), info);
        }
        // Posted once, after the loop: a message with 3 thumbnails triggers it only after all
        // three adds.
        EventBus.getDefault().post(Event.RECEIVE_PPT_THUMBNAILS);
    }

}
