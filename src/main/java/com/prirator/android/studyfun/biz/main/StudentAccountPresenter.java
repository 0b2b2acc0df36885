/*
 * Sends student-account and group-star commands to the PC through SFApplication.sdkService and
 * forwards pushed data to IStudentAccountView. Every receipt callback here is empty. View updates
 * come only from the EventBus subscriptions and from initData, which shows the cached student
 * list.
 */
package com.prirator.android.studyfun.biz.main;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.biz.classwork.ResetPwdMessageEvent;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.sync.ClassPwdRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.tm.components.oneway.util.ByteUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the student account page. The Event handler has only a default branch, so those
 * events are received and ignored; of the SFCMD pushes only the class password is shown.
 */
public class StudentAccountPresenter extends BasePresenter<IStudentAccountView> {
    public StudentAccountPresenter(boolean isRegEventBus) {
        super(isRegEventBus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event){
        if (mvpView == null){
            return;
        }
        switch (event) {
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD event){
        // The password is read from ClassPwdRepository when the push arrives, not taken from the
        // event.
        switch (event){
            case S_C_RECV_CLASS_PASSWORD:
                getClassPwd(ClassPwdRepository.getInstance().getClassPwd());
                break;
            default:
                break;
        }
    }

    private void getClassPwd(String password){
        mvpView.showClassPwd(password);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ResetPwdMessageEvent resetPwdMessageEvent){
        // The result and student id are forwarded as received. In this class showResetPwdResult is
        // called only here, not from the resetPwd receipt.
        mvpView.showResetPwdResult(resetPwdMessageEvent.getResult(),
                resetPwdMessageEvent.getStudentId());
    }

    public void notifyPCCloseStudentAccount(){
        try {
            SFApplication.sdkService.request(SFCMD.C_S_CLOSE_STUDENT_ACCOUNT.getValue(), null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resetPwd(int studentId){
        try {
            // The student id is sent as int2byte bytes, and the receipt callback does nothing.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_RESET_STUDENT_ACCOUNT.getValue(),
                     ByteUtils.int2byte(studentId), new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {

                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifyPCAddStar(StudyfunMessageProto.TeachingGroupStarCount teachingGroupStarCount){
        try {
            // Add and minus send the same command with the given TeachingGroupStarCount bytes. The
            // two calls therefore differ only in the message the caller builds.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_NOTIFY_TEACHINGGROUP_COUNT.getValue(),
                    teachingGroupStarCount.toByteArray(),
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {

                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifyPCMinusStar(StudyfunMessageProto.TeachingGroupStarCount teachingGroupStarCount){
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_NOTIFY_TEACHINGGROUP_COUNT.getValue(),
                    teachingGroupStarCount.toByteArray(),
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {

                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifyPCRestStar(){
        try {
            // The reset carries a null payload, and its receipt is ignored.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_RESET_GROUP_STAR.getValue(),
                    null,
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {

                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void scrollGroupStarPage(int currentPage){
        try {
            // The page index is sent unchanged as int bytes; no bounds are checked here.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_TEACHINGGROUP_EVALUATION_STAR_PAGE_SCROLL.getValue(),
                    ByteUtils.int2byte(currentPage),
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {

                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void initData(){
        showStudents();
    }

    private void showStudents(){
        // When the repository has no list, the view is left unchanged.
        StudyfunMessageProto.StudentList studentList = StudentListRepository.getInstance().getStudentList();
        if (studentList != null){
            mvpView.showStudentList(studentList);
        }
    }
}
