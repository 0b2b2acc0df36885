/*
 * Parses the teaching-group info message, saves it in TeachGroupRepository, then posts
 * REFRESH_STUDENT_LIST so listeners can redraw the student list. The repository is written before
 * the event is posted, so subscribers read the new data. If parsing fails, the trace is printed,
 * null is returned and neither step runs.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.teachgroup;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.sync.TeachGroupRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 接收教学组信息
 */
public class TeachGroupInfoProcessor extends MessageProcessor<StudyfunMessageProto.TeachingGroupInfos> {
    @Override
    public StudyfunMessageProto.TeachingGroupInfos decode(byte[] bytes) {
        StudyfunMessageProto.TeachingGroupInfos pbTeachingGroupInfos = null;
        try {
            pbTeachingGroupInfos = StudyfunMessageProto.TeachingGroupInfos.parseFrom(bytes);
            TeachGroupRepository.getInstance().setTeachGroupInfo(pbTeachingGroupInfos);
            EventBus.getDefault().post(Event.REFRESH_STUDENT_LIST);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return pbTeachingGroupInfos;
    }
}
