/*
 * Decodes a ClassWorkReply and does all its work inside decode itself, since postProcess is not
 * overridden. A reply whose work id the repository already holds is returned without being stored
 * or signalled again. A new free-question reply also sets the course map and stores its work id in
 * shared preferences. The paper and exam numbers then choose which refresh events go out.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.biz.classwork.MessageEvent;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * pc发送过来课堂作业
 */
public class ClassWorkReplyProcessor extends MessageProcessor<StudyfunMessageProto.ClassWorkReply> {


    @Override
    public StudyfunMessageProto.ClassWorkReply decode(byte[] data) {
        // Stays null if parsing throws, so the base class skips postProcess and the catch only
        // prints the error.
        StudyfunMessageProto.ClassWorkReply classWorkReply = null;
        try {
            classWorkReply = StudyfunMessageProto.ClassWorkReply.parseFrom(data);
            // Checked before storing, so a repeated reply for the same work id causes no store and
            // no events.
            boolean isHasThisWorkID = ClassWorkResultRepository.getInstance().isHasThisWorkID(classWorkReply);
            if (!isHasThisWorkID) {
                ClassWorkResultRepository.getInstance().setClassWorkReplyList(classWorkReply, null, -1L);
                if (classWorkReply.getUseType() == StudyfunMessageProto.ClassWorkReply.USE_TYPE.FOR_FREE_QUESTION) {
                    ClassWorkResultRepository.getInstance().setCourseMap(classWorkReply);
                    FTSharedPrefManager.getInstance().getKDPreferenceTempWorkGuideInfo().setQuestionWorkCurrentWorkId(classWorkReply.getWorkId());
                }

                // Both numbers zero takes the in-class homework path. With paperNo 0 and examNo 3,
                // for example, the practice branch runs instead, posting the reset event and then
                // a MessageEvent that carries the work id.
                if (classWorkReply.getPaperNo() == 0 && classWorkReply.getExamNo() == 0) {//随堂作业
                        EventBus.getDefault().post(Event.REFRESH_CLASS_WORK_TIME);
                } else {//课堂练习
                    EventBus.getDefault().post(Event.REFRESH_CLASS_WORK_TIME_QUESTION_RESET);
                    EventBus.getDefault().post(new MessageEvent(classWorkReply.getWorkId()));
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // Returned whether new or duplicate, so getData() also holds replies that were ignored.
        return classWorkReply;
    }
}
