/*
 * Handles one static-data sync message. The outer RspStaticData carries a resource type and a data
 * payload, and the type decides how the payload is decoded and which repository receives it. Test
 * papers, students, network resources and activities are nested protobuf messages. Classes,
 * courses, textbook versions, grades and subjects are JSON arrays held as text. All the work
 * happens inside decode, which then posts a SyncStaticDataEvent carrying the type number and
 * returns the outer message.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.studyfun.constant.event.SyncStaticDataEvent;
import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.repository.NetResRepository;
import com.prirator.android.studyfun.repository.SelectCourseInfoRepository;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.TeachResRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.sdkservice.processor.bean.Course;
import com.prirator.android.studyfun.sdkservice.processor.bean.IdName;
import com.prirator.android.studyfun.sdkservice.processor.bean.Subject;
import com.prirator.android.studyfun.util.protoUtils.ProtoUtils;

import org.greenrobot.eventbus.EventBus;

public class SyncStaticDataProcessor extends MessageProcessor<StudyfunNewSyncProto.RspStaticData> {


    @Override
    public StudyfunNewSyncProto.RspStaticData decode(byte[] bytes) {
        // Stays null unless the outer parse succeeds, so a null return means the envelope itself
        // was invalid.
        StudyfunNewSyncProto.RspStaticData result = null;
        try {
            result = StudyfunNewSyncProto.RspStaticData.parseFrom(bytes);
            StudyfunNewSyncProto.StaticResourceType staticType = result.getType();
            switch (staticType) {
                case STATICRESOURCETYPE_PAPERS:
                    // The same data field is parsed here as a TestList; each protobuf case below
                    // picks its own message type for it.
                    StudyfunMessageProto.TestList testList
                            = StudyfunMessageProto.TestList.parseFrom(result.getData());
                    CoursePracticeRepository.getInstance().setTestList(testList);
                    break;
                case STATICRESOURCETYPE_STUDENTS:
                    StudyfunMessageProto.StudentList students = StudyfunMessageProto.StudentList.parseFrom(result.getData());
                    StudentListRepository.getInstance().setStudentList(students);
                    break;
                case STATICRESOURCETYPE_NETRESOURCES:
                    StudyfunMessageProto.NetResourceList netResourceList = StudyfunMessageProto.NetResourceList.parseFrom(result.getData());
                    NetResRepository.getInstance().setNetResourceList(netResourceList);
                    break;
                case STATICRESOURCETYPE_ACTIVTIES:
                    StudyfunMessageProto.ActivityList activityList = StudyfunMessageProto.ActivityList.parseFrom(result.getData());
                    TeachResRepository.getInstance().setTeachResList(activityList);
                    break;
                case STATICRESOURCETYPE_CLASSES:
                    // The JSON cases first turn the payload into a String, then let fastjson build
                    // a typed list, for example IdName entries for classes or Course entries for
                    // courses.
                    String classesJsonStr = ProtoUtils.byteStringToString(result.getData());
                    SelectCourseInfoRepository.getInstance().onlySetClazzListData(JSONObject.parseArray(classesJsonStr, IdName.class));
                    break;
                case STATICRESOURCETYPE_COURSES:
                    String courseJsonStr = ProtoUtils.byteStringToString(result.getData());
                    SelectCourseInfoRepository.getInstance().onlySetCourseListData(JSONObject.parseArray(courseJsonStr, Course.class));
                    break;
                case STATICRESOURCETYPE_VERSIONS:
                    String versionJsonStr = ProtoUtils.byteStringToString(result.getData());
                    SelectCourseInfoRepository.getInstance().onlySetTextBookVersionListData(JSONObject.parseArray(versionJsonStr, IdName.class));
                    break;
                case STATICRESOURCETYPE_GRADES:
                    String gradeJsonStr = ProtoUtils.byteStringToString(result.getData());
                    SelectCourseInfoRepository.getInstance().onlySetGradeListData(JSONObject.parseArray(gradeJsonStr, IdName.class));
                    break;
                case STATICRESOURCETYPE_SUBJECTS:
                    String subJsonStr = ProtoUtils.byteStringToString(result.getData());
                    SelectCourseInfoRepository.getInstance().onlySetSubjectListData(JSONObject.parseArray(subJsonStr, Subject.class));
                    break;
            }
            // Reached only if no step above threw; a type with no matching case stores nothing and
            // comes straight here.
            EventBus.getDefault().post(new SyncStaticDataEvent(staticType.getNumber()));

        } catch (Exception e) {
            l.e("SyncStaticDataProcessor e:" + e.toString());
        }
        return result;
    }

}
