/*
 * Parses a SelectCourseInfo protobuf message and writes it into shared state. The teacher's name,
 * face and id go into a new TeacherInfoBean on UserSession, the teaching snapshot id goes to
 * UserSession, and the whole message goes to SelectCourseInfoRepository. REFRESH_COURSE_INFO is
 * posted on the default EventBus only after all three are stored.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.bean.user.TeacherInfoBean;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.SelectCourseInfoRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.util.UserSession;

import org.greenrobot.eventbus.EventBus;

public class CourseSelectInfoProcessor extends MessageProcessor<StudyfunMessageProto.SelectCourseInfo> {
    @Override
    public StudyfunMessageProto.SelectCourseInfo decode(byte[] content) {
        StudyfunMessageProto.SelectCourseInfo selectCourseInfo = null;
        try {
            selectCourseInfo = StudyfunMessageProto.SelectCourseInfo.parseFrom(content);
        } catch (Exception e) {
            // Any parse failure is swallowed here, and the result stays null.
            e.printStackTrace();
        }
        return selectCourseInfo;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.SelectCourseInfo info) {
        l.i("postProcess StudyfunMessageProto.SelectCourseInfo.");
        TeacherInfoBean teacherInfo = new TeacherInfoBean();
        teacherInfo.setChineseName(info.getTeachername());
        teacherInfo.setHeadId(info.getFace());
        // The teacher id is stored as the user name. MediaPlayStatusProcessor later reads it back
        // as the owner code for PhotoGramRepository.
        teacherInfo.setUserName(info.getTeacherid());
        UserSession.getInstance().setTeacherInfo(teacherInfo);
        UserSession.getInstance().setTeachingSnapshotId(info.getTeachingSnapshotId());
        SelectCourseInfoRepository.getInstance().setSelectCourseInfo(info);
        EventBus.getDefault().post(Event.REFRESH_COURSE_INFO);
        l.i("CourseSelectInfoProcessor:" + info);
    }
}
