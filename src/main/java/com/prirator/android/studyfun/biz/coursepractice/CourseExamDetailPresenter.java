/*
 * Drives the screen that shows one exam of a course practice paper and keeps it in step with other
 * devices. setData stores a snapshot of the exam state, and initData then loads the paper, fills
 * the student map, shows that snapshot and, if the sync repository holds a window for this paper,
 * requests window data that later overwrites it. After that the state fields (current exam, index,
 * status, status type, volume) are changed from two places: EventBus handlers on the main thread,
 * and receipt callbacks of the requests sent for volume, play status, exit and page turns. Each
 * change is pushed to the view. Handlers that read the current exam return early until initData or
 * a sync has set it.
 */
package com.prirator.android.studyfun.biz.coursepractice;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.coursepractice.ExamInfo;
import com.prirator.android.studyfun.bean.user.CoursePracticeStudent;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.constant.event.CourseExamImgEvent;
import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.processor.AudioStatusProcessor;
import com.prirator.android.studyfun.sdkservice.processor.ExamAnswerDetailProcessor;
import com.prirator.android.studyfun.sdkservice.processor.ExamTimerProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PushAnswerStatProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PushVolumeProcessor;
import com.prirator.android.studyfun.sdkservice.processor.ReceiveExamAnswerStatusProcessor;
import com.prirator.android.studyfun.sdkservice.sync.IReqWinDataCallback;
import com.prirator.android.studyfun.sdkservice.sync.SyncWinDataService;
import com.prirator.android.studyfun.util.UserSession;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Works through the mvpView and the logger l that it gets from BasePresenter; several callbacks
 * check mvpView for null because a receipt or push can arrive after the view has gone.
 */
public class CourseExamDetailPresenter extends BasePresenter<ICourseExamDetailView> {


    private int mPaperId;               // 试卷id
    /**
     * Passed unchanged to every showExamInfo call and to image refreshes, so the view can lay out
     * board or normal content.
     */
    public int mCurrentBoardType;          //是否是黑板批注
    private StudyfunMessageProto.Paper.Exam mCurrentExam;    //当前选中的一题
    private StudyfunMessageProto.Paper mCurrentUsePaper;     //考试对应的试卷
    private int mCurrentIndex = 0; // 题目在试卷的索引, index 从1 开始
    private int mCurrentExamStatus = 0; //  题目状态 (考试)  0 未开始，1 播放中，2 暂停考试，3 结束考试
    /**
     * requestChangeVolume keeps this between 0 and 100 in steps of 10, but values pushed from
     * other devices are stored exactly as they arrive.
     */
    private int mCurrentVolume = 0;     // 当前的音量
    private int mHasMedia;              // 题目是否有音频 0 没有，1有
    // 倒计时
    private int mSecond = 0;
    // 一共几个学生完成了考试
    private int mFinishStuCount = 0;
    // 当前是播放还是考试状态的类型
    private int mCurrentExamStatusType = STATUS_TYPE_EXAM;
    // 课堂练习连麦的情况, 处理大图展示后的效果
    private String fileName = "";

    /**
     * mCurrentExamStatusType starts at STATUS_TYPE_EXAM. showVolume and the media branch of
     * showSyncData switch it to STATUS_TYPE_LISTEN, and showTime and the non-media path of
     * showSyncData switch it back.
     */
    private static final int STATUS_TYPE_LISTEN = 4;
    private static final int STATUS_TYPE_EXAM = 5;

    /**
     * Keyed by stuno and filled once by initStudentData, so a repeated stuno keeps only the last
     * student. Each count starts at 0 and is later set from answer pushes.
     */
    private HashMap<Integer, CoursePracticeStudent> mStudentMap = new HashMap<>(); // 记录所有的学生信息


    public CourseExamDetailPresenter(boolean isShowLog) {
        super(isShowLog);
    }

    /**
     * Must run before initData, because initData loads the paper by mPaperId and showNewExam reads
     * mCurrentIndex. For example, an examIndex of 3 makes showNewExam show the exam at list
     * position 2.
     */
    public void setData(int paper_id, ExamInfo examInfo){
        this.mPaperId = paper_id;
        this.mCurrentIndex = examInfo.getExamIndex();
        this.mCurrentExamStatus = examInfo.getExamStatus();
        this.mCurrentExamStatusType = examInfo.getExamStatusType();
        this.mHasMedia = examInfo.getHasMedia();
        this.mSecond = examInfo.getExamLeftSecond();
        this.mFinishStuCount = examInfo.getExamStuCount(); // 考完试的人数
        this.mCurrentBoardType = examInfo.getCurrontBoardType();
        this.mCurrentVolume = examInfo.getCurrentVolume();
    }

    /**
     * Casts each command's processor to the type that belongs to that command; commands that are
     * not listed fall through and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD cmd) {
        switch (cmd){
            case S_C_EXAM_TIMER: // 收到定时器
                // 在考试状态时，时间要一直更新
                showTime(((ExamTimerProcessor) cmd.getProcessor()).getData());
                break;
            case S_C_EXAM_ANSWER_DETAIL:
                showExamAnswerDetail(((ExamAnswerDetailProcessor) cmd.getProcessor()).getData());
                break;

            case S_C_RECEIVE_EXAM_ANSWER_STATUS:
                showAnswerStatus(((ReceiveExamAnswerStatusProcessor) cmd.getProcessor()).getData());
                break;

            case S_C_PUSH_VOLUME:
                /**
                 * 异地设置音量
                 */
                showVolume(((PushVolumeProcessor) cmd.getProcessor()).getData());
                break;
            case S_C_PUSH_ANSWER_STAT:
                // 处理其他端学生提交后更新答题人数
                changeStudentAnswerStat(((PushAnswerStatProcessor) cmd.getProcessor()).getData());
                break;
            case S_C_AUDIO_STATUS: //播放/暂停
                changeAudioStatus(((AudioStatusProcessor) cmd.getProcessor()).getData());
                break;
        }

    }

    /**
     * Only has an effect in exam type; in listen type the pause event leaves the status and the
     * view as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Event event) {
        // 学生提交以后需要发送课堂练习答题界面成本回来这个状态
        if (event == Event.PAUSE_COURSE_PRACTICE) {
            //如果提交以后且没有音频，还原按钮状态为 暂停
            if (STATUS_TYPE_EXAM == mCurrentExamStatusType) {
                mCurrentExamStatus = 2;
                l.i("onReceiveMessage PAUSE_COURSE_PRACTICE  is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
                mvpView.showStatus(mCurrentExamStatus, mCurrentExam, mCurrentExamStatusType);
            }
        }
    }

    /**
     * Refreshes the view only for the shown paper and exam, and only when the file name differs
     * from the last one, so repeated events with the same name do not redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CourseExamImgEvent event) {
        if (mvpView == null) {
            return;
        }

        // mCurrentExam is set by initData or a sync. An image event that arrives earlier is
        // ignored.
        if (mPaperId == event.getPagerId() && mCurrentExam != null && mCurrentExam.getId() == event.getExamId()) {
            String showFileName = event.getFileName();
            if (!showFileName.equals(fileName)) {
                fileName = showFileName;
                mvpView.onRefreshPracticeImage(fileName, mCurrentBoardType);
            }
        }
    }

    /**
     * Returns the image name last accepted by the CourseExamImgEvent handler.
     */
    public String initExamShowPic() {
        return fileName;
    }

    /**
     * Without a paper the screen goes back to the detail fragment before any state is touched.
     * Otherwise the local snapshot is shown first, and a sync reply can replace it afterwards.
     */
    public void initData() {
        mCurrentUsePaper = CoursePracticeRepository.getInstance().getPaper(mPaperId);

        if (mCurrentUsePaper == null) {
            l.i("no paper back to list");
            mvpView.goToDetailFragment();
            return;
        }
        initStudentData();

        initLocalData();

        // 检查当前是否有未请求过的试卷信息,如果有, 需要请求
        StudyfunNewSyncProto.WinBase winBase = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(StudyfunNewSyncProto.WinType.WINTYPE_EXAM, StudyfunNewSyncProto.FTResType.RESTYPE_TEST, String.valueOf(mPaperId));
        if (winBase != null) {
            // 当前有未完成的考试(同屏没有开始), 对考试信息重新拉取
            syncData(winBase);
        }
    }

    private void initLocalData() {

        showNewExam();

        showStatusSecondCountInfo();
    }


    /**
     * Every student enters the map with a count of 0, and an absent or empty list leaves the map
     * empty, so answer pushes then find nobody to update.
     */
    private void initStudentData() {
        StudyfunMessageProto.StudentList studentList = StudentListRepository.getInstance().getStudentList();
        if (studentList == null) {
            return;
        }
        if (studentList.getStudentsCount() == 0) {
            return;
        }

        for (StudyfunMessageProto.StudentList.Student student : studentList.getStudentsList()) {
            mStudentMap.put(student.getStuno(), new CoursePracticeStudent(student.getId(), student.getStuno(), student.getStatus(), student.getName(), true, 0));
        }
    }

    /**
     * 请求透传 获取数据
     *
     * @param winBase
     */
    private void syncData(StudyfunNewSyncProto.WinBase winBase) {

        // On timeout nothing happens, so the locally shown snapshot stays on screen. A reply is
        // ignored if the view is gone or the data is empty.
        SyncWinDataService.reqWinData(StudyfunNewSyncProto.ReqWinData.newBuilder()
                .setBase(winBase)
                .setContext(SyncWinDataService.newContext(StudyfunNewSyncProto.FTResType.RESTYPE_TEST.name()))
                .build(), new IReqWinDataCallback() {
            @Override
            public void timeout() {

            }

            @Override
            public void winData(StudyfunNewSyncProto.RspWinData rspWinData) {

                if (mvpView == null) {
                    return;
                }
                if (rspWinData == null || rspWinData.getData() == null || rspWinData.getData().isEmpty()) {
                    return;
                }

                initSyncData(rspWinData.getData());
            }
        });

    }

    /**
     * 初始化同步透传的数据
     *
     * @param winData
     */
    private void initSyncData(ByteString winData) {
        try {
            StudyfunNewSyncProto.WinDataExam winDataExam = StudyfunNewSyncProto.WinDataExam.parseFrom(winData);
            if (mPaperId == winDataExam.getPaperNo()) {
                for (StudyfunMessageProto.Paper.Exam exam : mCurrentUsePaper.getExamsList()) {
                    if (winDataExam.getExamNo() == exam.getId()) {
                        mCurrentIndex = mCurrentUsePaper.getExamsList().indexOf(exam) + 1;
                        showSyncData(winDataExam, exam);
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            initLocalData();
        }
    }

    /**
     * The file name is appended straight after "static" with no separator added, so any separator
     * must already be part of the name. Returns an empty string when no exam is set.
     */
    public String getCurrentExamFileUrl() {
        if (mCurrentExam != null) {
            return UserSession.getInstance().getHttpAdd() + File.separator + "static" + mCurrentExam.getFilename();
        }
        return "";
    }

    /**
     * 显示透传的数据
     *
     * @param winDataExam
     * @param exam
     */
    private void showSyncData(StudyfunNewSyncProto.WinDataExam winDataExam, StudyfunMessageProto.Paper.Exam exam) {
        mCurrentExam = exam;
        mCurrentExamStatus = 0;
        mvpView.showExamInfo(mCurrentExam, mCurrentIndex,mCurrentUsePaper.getExamsCount(), mCurrentBoardType);
        // 目前考试同屏透传获取的时间是一个倒计时的值
        mvpView.showExamTime(winDataExam.getDisplayTime(), mCurrentExam.getHasmedia());
        l.i("*** winDataExam = [" + winDataExam.getPlaystatus() + "], exam = [" + mCurrentExam.getHasmedia() + "]");
        //播放进行中,暂停中
        if(mCurrentExam.getHasmedia() != 0 && winDataExam.getPlaystatus() != 99
                && (winDataExam.getPlaystatus() == 4 || winDataExam.getPlaystatus() == 5)){
            if(winDataExam.getPlaystatus() == 4){
                mCurrentExamStatus = 1;
            }else{
                mCurrentExamStatus = 2;
            }
            l.i("not Has media . is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));

            //播放状态
            mCurrentExamStatusType = STATUS_TYPE_LISTEN;
            l.i(" showSyncData mCurrentExamStatusType = STATUS_TYPE_LISTEN");
            //显示音量
            mCurrentVolume = winDataExam.getVol();
            mvpView.showVolume(winDataExam.getVol(), true);

        }
        // The media branch always leaves the status at 1 or 2, so this block runs only when that
        // branch was skipped.
        if (mCurrentExamStatus == 0) {
            mCurrentExamStatusType = STATUS_TYPE_EXAM;
            l.i("showSyncData 未开始 mCurrentExamStatusType = STATUS_TYPE_EXAM");

            switch (winDataExam.getPlaystatus()) {
                case 0://初始

                    mCurrentExamStatus = 0;
                    break;
                case 1://进行中
                    mCurrentExamStatus = 1;
                    break;
                case 2://暂停
                    mCurrentExamStatus = 2;
                    break;
                case 5://结束
                    mCurrentExamStatus = 3;
                    break;
                default:
                    break;
            }
        }
        l.i("get Has media . is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));

        mvpView.showStatus(mCurrentExamStatus, mCurrentExam, mCurrentExamStatusType);
    }


    /**
     *  其他端收到学生提交的消息后更新学生的答题状态
     */
    private void changeStudentAnswerStat(StudyfunMessageProto.PushAnswerStat data) {
        //试卷已经取消了
        if (mCurrentExam == null) {
            return;
        }


        if (mPaperId == data.getPaperid() && mCurrentExam.getId() == data.getExamid()) {
            if (mStudentMap != null && mStudentMap.get(data.getStudentid()) != null) {
                mStudentMap.get(data.getStudentid()).setCount(data.getCount());

                // 更新答题人数
                int inIndex = 0;
                for (Integer integer : mStudentMap.keySet()) {
                    if (Objects.requireNonNull(mStudentMap.get(integer)).getCount() > 0) {
                        inIndex++;
                    }
                }

                mvpView.showStudentAnsweredNum(inIndex);
            }
        }
    }

    /**
     * 播放暂停状态
     *
     * @param data
     */
    private void changeAudioStatus(StudyfunMessageProto.AudioStatus data) {
        if(mCurrentExam == null){
            return;
        }
        if (data.getId() == getPaperId() && mCurrentExamStatusType == STATUS_TYPE_LISTEN) {
            if (data.getStatus() == 1) {
                mCurrentExamStatus = 1;
            } else if (data.getStatus() == 2) {
                mCurrentExamStatus = 2;
            } else if (data.getStatus() == 5) {
                //结束, 状态不变
            }
            l.i("changeAudioStatus . is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
            mvpView.showStatus(mCurrentExamStatus, mCurrentExam, mCurrentExamStatusType);
        }
    }


    /**
     * 显示或者被设置音量
     *
     * @param pushVolume
     */
    private void showVolume(StudyfunMessageProto.PushVolume pushVolume) {
        if(mCurrentExam == null){
            return;
        }
        if (mPaperId == pushVolume.getId()) {
            mCurrentExamStatusType = STATUS_TYPE_LISTEN;
            mCurrentExamStatus = 1;
            mvpView.showVolume(pushVolume.getVal(), mCurrentExam.getHasmedia()==1? true:false);
            mCurrentVolume = pushVolume.getVal();
        }
    }


    /**
     * 实时展示答题学生
     *
     * @param answerList
     */
    private void showAnswerStatus(StudyfunMessageProto.AnswerList answerList) {
        if(mCurrentExam == null){
            return;
        }
        mvpView.showExamAnswerStatus(mCurrentExam.getType(), answerList, mCurrentExam.getCount());
    }


    /**
     * 教师端更新学生提交情况
     *
     * @param answerDetail
     */
    private void showExamAnswerDetail(StudyfunMessageProto.AnswerDetail answerDetail) {
        if (mPaperId == answerDetail.getPaperid() && mCurrentExam != null && mCurrentExam.getId() == answerDetail.getExamid()) {
            if (answerDetail.getDetailsCount() == 0 || answerDetail.getDetailsCount() < 0) {
                return;
            }
            int inIndex = 0;
            for (StudyfunMessageProto.AnswerDetail.StudentAnswer studentAnswer : answerDetail.getDetailsList()) {
                if (mStudentMap.get(studentAnswer.getId()) != null) {
                    Objects.requireNonNull(mStudentMap.get(studentAnswer.getId())).setCount(studentAnswer.getCount());
                }
                if (studentAnswer.getCount() > 0) {
                    inIndex++;
                }
            }
            if (mvpView != null) {
                mvpView.showStudentAnsweredNum(inIndex);
            }
        }
    }


    /**
     * 展示答题时间
     *
     * @param examTimer
     */
    private void showTime(StudyfunMessageProto.ExamTimer examTimer) {
        if(mCurrentExam == null){
            return;
        }
        if (examTimer.getPaperid() == mPaperId && mCurrentExam.getId() == examTimer.getExamid()) {
            mCurrentExamStatus = 1;
            mCurrentExamStatusType = STATUS_TYPE_EXAM;
            if (examTimer.getLefttime() == 0) {
                mCurrentExamStatus = 3;
            }

            mvpView.showExamTime(examTimer.getLefttime(), mCurrentExam.getHasmedia());

            l.i("showExamTime . mCurrentExamStatusType :" + mCurrentExamStatusType);
        }

        l.i("showTime . is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
    }


    /**
     * 重置为初始状态
     */
    private void resetStatus() {
        mCurrentExamStatus = 0;

        l.i("resetStatus . is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
    }

    /**
     * 换题
     */
    public void showNewExam() {
        if (mCurrentUsePaper == null) { //不应该发生
            l.i("paper should not null,paperId:" + mPaperId);
            return;
        }
        mCurrentExam = mCurrentUsePaper.getExams(mCurrentIndex-1);

        mvpView.showExamInfo(mCurrentUsePaper.getExams(mCurrentIndex-1), mCurrentIndex, mCurrentUsePaper.getExamsCount(), mCurrentBoardType);

    }

    /**
     * Shows the values stored by setData, so after a sync or a push it can show values that are
     * older than the current fields.
     */
    public void showStatusSecondCountInfo() {
        if (mvpView != null) {
            mvpView.showExamStatusSecondCountInfo(mCurrentExamStatus, mCurrentExamStatusType, mHasMedia, mSecond, mFinishStuCount);
            mvpView.showVolume(mCurrentVolume, mHasMedia == 1);
        }
    }


    public int getPaperId() {
        return mPaperId;
    }

    /**
     * Returns -1 while no exam is set.
     */
    public int getExamId() {
        if(mCurrentExam == null){
            return -1;
        }else{
            return mCurrentExam.getId();
        }
    }


    /**
     * 同屏调整音量
     *
     * @param type 0 增加音量, 1减少音量
     */
    public void requestChangeVolume(int type) {
        StudyfunMessageProto.AdjustVolume adjustVolume = StudyfunMessageProto.AdjustVolume.newBuilder().setId(mPaperId).setVoltype(type).setType(type).setVal(10).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_ADJUST_VOLUME.getValue(), adjustVolume.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    if(type == 0){ //增加
                        if(mCurrentVolume<100){
                            mCurrentVolume = mCurrentVolume+10;
                        }
                        if(mCurrentVolume>100){
                            mCurrentVolume = 100;
                        }
                    }else if( type == 1){
                        if(mCurrentVolume>0){
                            mCurrentVolume = mCurrentVolume-10;
                        }
                        if(mCurrentVolume<0){
                            mCurrentVolume = 0;
                        }
                    }

                    // show volume view
                    if(mvpView != null){
                        mvpView.showVolume(mCurrentVolume,mHasMedia==1? true:false);
                        mvpView.localUpdateVolumeByClick(mCurrentVolume, mHasMedia==1? true:false);
                    }

                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同屏改变
     *
     * @param action_status
     */
    public void requestChangePlayStatus(int action_status) {
        // 需要点击并且是播放状态才可以触法哦
        if(mCurrentExamStatusType != action_status) return;
        if(!isCanChangeStatus()) return;
        l.i("requestChangePlayStatus action is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));

        final int newStatus = getChangePlayStatus();
        StudyfunMessageProto.PlayStatus playStatus = StudyfunMessageProto.PlayStatus.newBuilder().setId(mPaperId).setPlaystatus(newStatus)
                .setType(TabPage.TABPAGE_TEST.getValue()).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_CHANGE_PLAY_STATUS.getValue(), playStatus.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    // The new status is the value that was sent.
                    mCurrentExamStatus = newStatus;
                    l.i("requestChangePlayStatus action callback  is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
                    if(mvpView != null){
                        mvpView.showStatus(mCurrentExamStatus,mCurrentExam,mCurrentExamStatusType);
                        mvpView.localUpdateStatusByClick(mCurrentExamStatus);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取需要改变的状态
     *
     * @return
     */
    private int getChangePlayStatus() {
        if ((mCurrentExamStatus == 2)) {//播放状态变更为:进行中
            // 此时状态是暂停,请求播放
            return 1;
        } else if (mCurrentExamStatus == 1) {
            // 当前状态是播放中
            return 2;
        }
        return 2;
    }

    /**
     * 判断是否可以更改状态
     *
     * @return
     */
    private boolean isCanChangeStatus() {
        return mCurrentExamStatus == 2 || mCurrentExamStatus == 1;
    }


    /**
     * Reads the current exam's id, so an exam must have been shown. The view leaves only after the
     * receipt, and a RemoteException keeps the screen open.
     */
    public void goBackPracticeDetail() {
        StudyfunMessageProto.PBExamInfo pbExamInfo = StudyfunMessageProto.PBExamInfo.newBuilder().setPaperid(mPaperId).setExamid(mCurrentExam.getId()).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_HTML_EXAM_EXIT_FULL_SCREEN.getValue(), pbExamInfo.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    if (mvpView != null) {
                        mvpView.goToDetailFragment();
                    }

                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void notifyPcHtmlPageUp() {
        controlPage(StudyfunMessageProto.RemoteControl.RemoteControlType.REMOTE_CONTROL_PAGEUP);
    }

    public void notifyPcHtmlPageDown() {
        controlPage(StudyfunMessageProto.RemoteControl.RemoteControlType.REMOTE_CONTROL_PAGEDWN);
    }

    private void controlPage(StudyfunMessageProto.RemoteControl.RemoteControlType remoteControlType) {
        // Converting the enum to its number and back yields the same constant for both values
        // passed here.
        StudyfunMessageProto.RemoteControl.RemoteControlType type = StudyfunMessageProto.RemoteControl.RemoteControlType.forNumber(remoteControlType.getNumber());
        StudyfunMessageProto.RemoteControl pageControl = StudyfunMessageProto.RemoteControl.newBuilder().setCmd(type).build();
        try {
            // Send failures are only printed, and the page is simply not turned.
            SFApplication.sdkService.request(SFCMD.C_S_HTML_PAGE_UP_DOWN.getValue(), pageControl.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void sendHtmlComment(StudyfunMessageProto.ImageInfo imageInfo) {
    }

}
