/*
 * Presents the main page: it reads course, student, group and network state from singleton
 * repositories and pushes it to an IMainPageView, and it sends class-over and open-student-account
 * commands through the application's SDK service. initData fills the page once. After that,
 * REFRESH_COURSE_INFO and REFRESH_STUDENT_LIST events arriving on the main thread refresh the
 * course header and the student section. Every display call goes through the inherited mvpView
 * cast to IMainPageView, so a view must be attached before any of these methods run.
 */
package com.prirator.android.studyfun.biz.main;

import android.os.RemoteException;

import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.SelectCourseInfoRepository;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.sync.TeachGroupRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.processor.bean.IdName;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPagePresenter extends BasePresenter<IMainPageView> {

    public MainPagePresenter(boolean isRegister) {
        super(isRegister);
    }

    public void initClazzEquipment(){
        int equipmentType = SelectCourseInfoRepository.getInstance().getCurrentClassEquipmentType();
        // The stored equipment type is an int; only the EBAG value gets the e-bag layout, and any
        // other parsed type falls through to showDefaultClazz.
        switch (IdName.EquipmentType.parse(equipmentType)){
            case EQUIPMENTTYPE_EBAG:{
                ((IMainPageView)mvpView).showEbagClazz();
                break;
            }
            default:
                ((IMainPageView)mvpView).showDefaultClazz();
                break;
        }

    }

    public void requestClassOver() {
        try {
            // Sends C_S_OFF_CLASS with no payload and an empty main-thread receipt callback; a
            // RemoteException from the service is printed and not rethrown, so callers get no
            // failure signal.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_OFF_CLASS.getValue(), null, new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {

                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Events other than the two refresh events are ignored, and both handlers re-read the
     * repositories rather than taking data from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Event object) {
        if (object == Event.REFRESH_COURSE_INFO) {
            //认证，选课之类的信息刷新；
            showMainPageData();
        } else if (object == Event.REFRESH_STUDENT_LIST) {
            //学生列表信息刷新；
            showStudents();
        }
    }

    private void showDisConnectView() {
        ((IMainPageView) mvpView).showDisConnectView();
    }

    /**
     * 显示数据
     */
    public void initData() {
        // Course header data is shown only once all course info has arrived; if it has not, a
        // later REFRESH_COURSE_INFO event calls showMainPageData, while students and Wi-Fi are
        // shown at once.
        if (SelectCourseInfoRepository.getInstance().isAllReceive()) {
            showMainPageData();
        }

        //学生列表；
        showStudents();

        //wifi名称
        showWifi();
    }

    private void showWifi() {
        String wifiSSID = NetworkUtil.getWifiSSID();
        ((IMainPageView) mvpView).showWifiName(wifiSSID);
    }

    private void showStudents() {
        StudyfunMessageProto.StudentList studentList = StudentListRepository.getInstance().getStudentList();
        // The student count is shown whenever a list exists, whichever display mode follows.
        if (studentList!=null){
            ((IMainPageView) mvpView).showStudentNum(studentList.getStudentsCount());
        }

        if (mUserSession.isTeachGroupMode()) {//分组展示列表
            int groupCount = TeachGroupRepository.getInstance().getGroupCount();
            List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groupInfoList = TeachGroupRepository.getInstance().getNotSortAtFirstGroupInfoList();
            // In group mode both the group list and the student list must be present; for example,
            // with students loaded but a null group list, only the count is shown and no list call
            // is made.
            if (groupInfoList != null && studentList!=null) {
                ((IMainPageView) mvpView).showGroupInfoList(groupCount, groupInfoList,studentList);
            }
        } else {//列表展示
            if(studentList!=null) {
                ((IMainPageView) mvpView).showStudentList(studentList);
            }
        }
    }

    private void showMainPageData() {
        ((IMainPageView) mvpView).showMainPageData(SelectCourseInfoRepository.getInstance().getMainPageShowData());
    }

    public void notifyPCOpenStudentAccount() {
        try {
            // Uses the request form without a callback and with no payload; a RemoteException is
            // printed and not rethrown.
            SFApplication.sdkService.request(SFCMD.C_S_OPEN_STUDENT_ACCOUNT.getValue(),null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain holder for main-page header text, returned by
     * SelectCourseInfoRepository.getMainPageShowData and passed to IMainPageView.showMainPageData;
     * each field stays null until its setter runs.
     */
    public static class MainPageShowData{
        private String face;//学生头像
        private String gradeName;//年级名称
        private String clazzName;//班级名称
        private String courseName;//课程名称
        private String textbookName;//教材名称
        private String subjectName;//学科名称

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getClazzName() {
            return clazzName;
        }

        public void setClazzName(String clazzName) {
            this.clazzName = clazzName;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getTextbookName() {
            return textbookName;
        }

        public void setTextbookName(String textbookName) {
            this.textbookName = textbookName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }
}
