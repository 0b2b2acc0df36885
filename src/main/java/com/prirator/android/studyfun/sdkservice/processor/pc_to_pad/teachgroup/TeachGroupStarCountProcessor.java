/*
 * Parses a group's star-count message, hands its group number and star-count list to
 * TeachGroupRepository, then posts REFRESH_STUDENT_GROUP_STAR so the group stars can be redrawn.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.teachgroup;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.sync.TeachGroupRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 接收小组得到的加星个数
 */
public class TeachGroupStarCountProcessor extends MessageProcessor<StudyfunMessageProto.TeachingGroupStarCount> {
    @Override
    public StudyfunMessageProto.TeachingGroupStarCount decode(byte[] bytes) {
        StudyfunMessageProto.TeachingGroupStarCount userTorage = null;
        // If parsing throws, both the repository update and the event are skipped and null is
        // returned.
        try {
            userTorage = StudyfunMessageProto.TeachingGroupStarCount.parseFrom(bytes);
            TeachGroupRepository.getInstance().updateScoreByGroupIdAndScoreType(userTorage.getGroupNo(), userTorage.getStarCountList());
            EventBus.getDefault().post(Event.REFRESH_STUDENT_GROUP_STAR);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return userTorage;
    }
}
