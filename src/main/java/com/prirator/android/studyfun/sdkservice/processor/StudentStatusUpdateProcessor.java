/*
 * Parses a UserStatus protobuf and feeds it to two shared repositories in turn: first the student
 * list, followed by its refresh event, then the disconnect list, followed by its display event.
 * Each event is posted only after its own repository has been updated.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.sync.StudenteDisconnectRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * 学生状态信息
 *
 */
public class StudentStatusUpdateProcessor extends MessageProcessor<StudyfunMessageProto.UserStatus> {


    @Override
    public StudyfunMessageProto.UserStatus decode(byte[] data) {
        try {
            return StudyfunMessageProto.UserStatus.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Null on malformed bytes stops process() before postProcess runs, so neither repository
        // changes.
        return null;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.UserStatus status) {
        super.postProcess(status);
        StudentListRepository.getInstance().updateStudentStatus(status);
        EventBus.getDefault().post(Event.REFRESH_STUDENT_LIST);
        // The same status object goes to the disconnect repository, so both views reflect one
        // update.
        StudenteDisconnectRepository.getInstance().setUserSstausList(status);
        EventBus.getDefault().post(Event.REFRESH_SHOW_STUDENT_DISCONNECT);
    }
}
