/*
 * Parses the score-rate message, stores the rates in TeachGroupRepository and posts
 * REFRESH_TEACH_GROUP_SCORE_RATE. This work runs in decode, and the repository is written before
 * the event so listeners read the updated rates. On an InvalidProtocolBufferException the trace is
 * printed, null is returned, and nothing is stored or posted.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.teachgroup;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.sync.TeachGroupRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 接收评分比例
 */
public class TeachGroupScoreRateProcessor extends MessageProcessor<StudyfunMessageProto.TeachingGroupScoreRates> {
    @Override
    public StudyfunMessageProto.TeachingGroupScoreRates decode(byte[] bytes) {
        StudyfunMessageProto.TeachingGroupScoreRates teachingGroupScoreRates = null;
        try {
            teachingGroupScoreRates = StudyfunMessageProto.TeachingGroupScoreRates.parseFrom(bytes);
            TeachGroupRepository.getInstance().setScoreRates(teachingGroupScoreRates);
            EventBus.getDefault().post(Event.REFRESH_TEACH_GROUP_SCORE_RATE);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return teachingGroupScoreRates;
    }
}
