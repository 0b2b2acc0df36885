/*
 * Turns a protobuf-encoded student list into a StudentList message, stores it in the shared
 * StudentListRepository singleton, then posts a refresh event so that subscribers can redraw from
 * the stored list.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

import org.greenrobot.eventbus.EventBus;

public class StudentListProcessor extends MessageProcessor<StudyfunMessageProto.StudentList> {


    @Override
    public StudyfunMessageProto.StudentList decode(byte[] data) {
        try {
            return StudyfunMessageProto.StudentList.parseFrom(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any parse failure yields null, which makes the base process() skip postProcess, so the
        // repository keeps its old list.
        return null;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.StudentList studentList) {
        StudentListRepository.getInstance().setStudentList(studentList);
        // Posted after the store, so a handler that reads the repository sees the new list.
        EventBus.getDefault().post(Event.REFRESH_STUDENT_LIST);
    }
}
