/*
 * Decodes the teaching activity list in decode and applies it in postProcess, which hands the list
 * to the teaching resource repository and then asks listeners to refresh.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.TeachResRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

import org.greenrobot.eventbus.EventBus;

public class TeachActivityListProcessor extends MessageProcessor<StudyfunMessageProto.ActivityList> {


    @Override
    public StudyfunMessageProto.ActivityList decode(byte[] bytes) {
        // A malformed payload is printed and gives null rather than an exception.
        try {
            StudyfunMessageProto.ActivityList data = StudyfunMessageProto.ActivityList.parseFrom(bytes);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.ActivityList data) {
        // Stored before REFRESH_TEACH_RES_LIST is posted, so a refresh reads the new list.
        TeachResRepository.getInstance().setTeachResList(data);
        EventBus.getDefault().post(Event.REFRESH_TEACH_RES_LIST);

    }
}
