/*
 * Collects the course-selection record and five lookup lists, which arrive through separate
 * setters, and posts REFRESH_COURSE_INFO on EventBus whenever a plain setter runs while all six
 * are present. The onlySet variants store a value without posting. getMainPageShowData turns the
 * ids in the selection record into display names from the lists. Writes, clear and the show-data
 * read synchronize on the instance, and clear nulls everything, so no event is posted again until
 * all six have been set.
 */
package com.prirator.android.studyfun.repository;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.biz.main.MainPagePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.bean.Course;
import com.prirator.android.studyfun.sdkservice.processor.bean.IdName;
import com.prirator.android.studyfun.sdkservice.processor.bean.IdNameType;
import com.prirator.android.studyfun.sdkservice.processor.bean.Subject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 存储选课的信息
 */
public class SelectCourseInfoRepository extends BaseRepository {
    /**
     * Created lazily on first getInstance call, without locking.
     */
    private static SelectCourseInfoRepository INSTANCE = null;

    private StudyfunMessageProto.SelectCourseInfo mSelectCourseInfo;

    private List<IdName> mClazzList;
    private List<Course> mCourseList;
    private List<Subject> mSubjectList;
    private List<IdName> mGradeList;
    private List<IdName> mTextBookVersionList;


    public static SelectCourseInfoRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SelectCourseInfoRepository();
        }

        return INSTANCE;
    }

    /**
     * Each plain setter stores its value and then checks completeness under the same lock. Once
     * all data is present, every such call posts the event again.
     */
    public void setClazzList(List<IdName> clazzList) {
        synchronized (this) {
            this.mClazzList = clazzList;
            refreshToPostEvent();
        }
    }


    /**
     * Stores the value without calling refreshToPostEvent, so no event is posted even when all
     * data is present.
     */
    public void onlySetClazzListData(List<IdName> clazzList) {
        synchronized (this) {
            this.mClazzList = clazzList;
        }
    }

    public void setSelectCourseInfo(StudyfunMessageProto.SelectCourseInfo selectCourseInfo) {
        synchronized (this) {
            this.mSelectCourseInfo = selectCourseInfo;
            refreshToPostEvent();
        }
    }
    
    /**
     * Returns false until a selection record has been set.
     */
    public boolean getmSelectCoursehaspracticeInfo() {
        if(mSelectCourseInfo == null) {
            return false;
        }else {
            return mSelectCourseInfo.getHasPractice();
        }
    }
    
    public boolean getmSelectCoursehideStudentLessonSite() {
        if(mSelectCourseInfo == null) {
            return false; 
        }else {
            return  mSelectCourseInfo.getHideStudentLessonSite();
        }
    }

    /**
     * 是否支持实物投影
     * @return
     */
    public boolean checkHasVideoProjection() {
        if(mSelectCourseInfo == null) {
            return false;
        }else {
            return mSelectCourseInfo.getHasVideoProjection();
        }
    }

    public void setTextBookVersionList(List<IdName> textBookVersionList) {
        synchronized (this) {
            this.mTextBookVersionList = textBookVersionList;
            refreshToPostEvent();
        }
    }

    public void onlySetTextBookVersionListData(List<IdName> textBookVersionList) {
        synchronized (this) {
            this.mTextBookVersionList = textBookVersionList;
        }
    }

    public void setSubjectList(List<Subject> subjectList) {
        synchronized (this) {
            this.mSubjectList = subjectList;
            refreshToPostEvent();
        }
    }

    public void onlySetSubjectListData(List<Subject> subjectList) {
        synchronized (this) {
            this.mSubjectList = subjectList;
        }
    }

    public void setGradeList(List<IdName> gradeList) {
        synchronized (this) {
            this.mGradeList = gradeList;
            refreshToPostEvent();
        }
    }

    public void onlySetGradeListData(List<IdName> gradeList) {
        synchronized (this) {
            this.mGradeList = gradeList;
        }
    }

    public void setCourseList(List<Course> courseList) {
        synchronized (this) {
            this.mCourseList = courseList;
            refreshToPostEvent();
        }
    }

    public void onlySetCourseListData(List<Course> courseList) {
        synchronized (this) {
            this.mCourseList = courseList;
        }
    }

    public boolean isAllReceive() {
        boolean result = true;
        // All six must be non-null; an empty list counts as received.
        if (mSelectCourseInfo == null || mClazzList == null || mTextBookVersionList == null
                || mSubjectList == null || mGradeList == null || mCourseList == null) {
            result = false;
        }
        return result;
    }

    /**
     * Called while the setter holds the lock, so the completeness check sees the fields as just
     * written.
     */
    private void refreshToPostEvent() {
        if (isAllReceive()) {
            EventBus.getDefault().post(Event.REFRESH_COURSE_INFO);
        }

    }

    @Override
    public void clear() {
        synchronized (this) {
            mSelectCourseInfo = null;
            mClazzList = null;
            mCourseList = null;
            mSubjectList = null;
            mGradeList = null;
            mTextBookVersionList = null;
        }
    }

    public MainPagePresenter.MainPageShowData getMainPageShowData() {
        MainPagePresenter.MainPageShowData result = new MainPagePresenter.MainPageShowData();

        synchronized (this) {

            // When data is incomplete, the show data is returned with its fields unset.
            if (!isAllReceive()) {
                return result;
            }

            // A name is null when its id is not found, and the course name is "" when the course
            // is not found.
            result.setClazzName(getNameFromIdName(mSelectCourseInfo.getClassid(), mClazzList));
            result.setGradeName(getNameFromIdName(mSelectCourseInfo.getGradeid(), mGradeList));
            result.setTextbookName(getNameFromIdName(mSelectCourseInfo.getTeachmaterialid(), mTextBookVersionList));
            result.setSubjectName(getNameFromIdName(mSelectCourseInfo.getSubjectid(), mSubjectList));
            result.setCourseName(getCourseNameFromIdName(mSelectCourseInfo.getCourseid(), mSelectCourseInfo.getDirid(), mCourseList));
            result.setFace(mSelectCourseInfo.getFace());
        }

        return result;
    }

    /**
     * Returns the name of the first course with a matching id, with "/" and the direction name
     * appended when a direction matches. For example, course "Math" with a matching direction "A"
     * gives "Math/A", and with no match gives "Math".
     */
    private String getCourseNameFromIdName(int courseId, int dirId, List<Course> idNames) {
        for (Course idName : idNames) {
            if (idName.getId() == courseId) {// 找到课程
                String courName = idName.getName();
                if (GeneralUtils.isNotNullOrZeroSize(idName.getDirlist())) // 如果有方向
                {
                    // 找到方向
                    for (IdNameType idnametype : idName.getDirlist()) {
                        if (idnametype.getId() == dirId) {// 找到方向
                            courName += "/" + idnametype.getName();
                            break;
                        }
                    }
                }
                return courName;

            }
        }

        return "";
    }

    /**
     * Returns the name of the first entry whose id matches, or null when none does.
     */
    private String getNameFromIdName(int id, List<? extends IdName> idNames) {
        for (IdName idName : idNames) {

            if (id == idName.getId()) {
                return idName.getName();
            }

        }
        return null;
    }

    /**
     * 获取当前课程教室的课堂类型
     * @return
     */
    public int getCurrentClassEquipmentType() {
        // Returns 0 when there is no class list, no selection record, or no class matching the
        // selected class id.
        if (GeneralUtils.isNullOrZeroSize(mClazzList) || !GeneralUtils.isNotNull(mSelectCourseInfo)) {
            return 0;
        }
        int classId = mSelectCourseInfo.getClassid();
        for (IdName clazz : mClazzList) {
            if (clazz.getId() == classId) {
                return clazz.getEquipmentType();
            }
        }
        return 0;
    }
}
