/*
 * Parses a ClassWorkResult inside decode and stores it. It then asks the repository whether the
 * result's work id belongs to practice (2) or homework (1), and that answer chooses which list
 * refresh event is posted.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * PC端发过来的一份课堂作业
 */
public class ClassWorkResultProcessor extends MessageProcessor<StudyfunMessageProto.ClassWorkResult> {

    @Override
    public StudyfunMessageProto.ClassWorkResult decode(byte[] data) {

        // Left null when parsing fails, which makes process() skip postProcess.
        StudyfunMessageProto.ClassWorkResult classWorkResult = null;
        try {
            l.i("收到classworkresult ");
            classWorkResult = StudyfunMessageProto.ClassWorkResult.parseFrom(data);

            // Stored before the lookup and before any event, so handlers that read the repository
            // see this result.
            ClassWorkResultRepository.getInstance().setClassWorkResultList(classWorkResult);

            // Any value other than 1 or 2 posts no event, though the result is still stored and
            // returned.
            int questionOrClassWorkResult = ClassWorkResultRepository.getInstance().getIsQuestinOrClassworkByWorkID(classWorkResult.getWorkId());
            if(questionOrClassWorkResult == 2){
                l.i("是课堂练习");
                EventBus.getDefault().post(Event.REFRESH_CLASS_WORK_LIST_FOR_QUESTION);
            }else if(questionOrClassWorkResult ==1){
                l.i("是随堂作业");
                EventBus.getDefault().post(Event.REFRESH_CLASS_WORK_LIST);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return classWorkResult;
    }
}
