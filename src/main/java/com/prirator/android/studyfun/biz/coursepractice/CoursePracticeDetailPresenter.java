/*
 * Runs the detail screen of one practice paper: it loads the paper, restores exam state from
 * synced window data or starts at the first exam, and keeps the view in step with the SDK service.
 * Pushed SDK commands and app events arrive on the main thread through EventBus and update the
 * shared exam status, mode, remaining time, volume and per-student answer counts. User actions are
 * sent as protobuf requests through the SDK service, and most of them change local state only when
 * the receipt callback runs on the main thread. setPaperId must come before initData, because
 * every outgoing request and every filter on incoming messages uses mPaperId. The file also
 * computes group-list layout sizes and pulls class work records over HTTP into a repository.
 */
package com.prirator.android.studyfun.biz.coursepractice;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.app.commonlibs.util.json.GsonHelper;
import com.prirator.android.app.commonlibs.util.request.OkHttpClientHelper;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.ClassWorkResultSyncBean;
import com.prirator.android.studyfun.bean.ClassWorkSyncBean;
import com.prirator.android.studyfun.bean.coursepractice.ExamInfo;
import com.prirator.android.studyfun.bean.coursepractice.GroupSortInfo;
import com.prirator.android.studyfun.bean.user.CoursePracticeStudent;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.biz.classwork.MessageEvent;
import com.prirator.android.studyfun.constant.CommentEvent;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.ResourceType;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.constant.event.CoursePracticeImgEvent;
import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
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
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.tm.components.oneway.util.ByteUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoursePracticeDetailPresenter extends BasePresenter<ICoursePracticeDetailView> {

    /**
     * Logs play and pause state at each transition so that status changes can be traced.
     */
    private Logger mLogger = LoggerFactory.getLogger(CoursePracticeDetailPresenter.class);

    /**
     * Paper number used to filter every pushed message and stamped on every outgoing request.
     */
    private int mPaperId;
    /**
     * Position in mCurrentUsePaper's exam list; showNextExam and showPreviousExam keep it within
     * zero to count minus one.
     */
    private int mCurrentIndex = 0;
    /**
     * Volume percentage mirrored locally; pushes and sync overwrite it, and requestChangeVolume
     * moves it in steps of 10, clamped to 0..100.
     */
    private int mCurrentVolume = 0;

    /**
     * Paper loaded by initData; when it is null, initData has already sent the view back to the
     * resource list.
     */
    private StudyfunMessageProto.Paper mCurrentUsePaper;
    /**
     * Exam now on screen; most handlers return early while it is null, so nothing is shown before
     * the first exam is set.
     */
    private StudyfunMessageProto.Paper.Exam mCurrentExam;

    /**
     * Copied into ExamInfo when the full-screen page opens; it is set from the sync display time
     * or from each timer push.
     */
    private int mLeftShowTime = 0;//剩余考试时间

    /**
     * Overwritten on every matching timer push and set to true by sync when the window reports a
     * finished exam; it is passed to every showStatus call.
     */
    private boolean isSubjectFinished = false;//是否结束考试

    /**
     * Number of students with an answer count above zero; it is reset to 0 whenever the student
     * list is reset.
     */
    private int mFinsihStuCount = 0;

    /**
     * Student list page now shown, normally STU_LIST_TOP or STU_LIST_DOWN; sync can store any page
     * number it receives.
     */
    private int mCurrentStuListScrollStatus = 1;

    /**
     * Besides the listed values, 3 marks an exam that has ended (timer at zero or synced play
     * status 5); isCanChangeStatus allows toggling only from 1 or 2.
     */
    private int mCurrentExamStatus = 0;//当前考试的状态(0:没有开始考试或者重新考试或者停止考试; 1:正在播放; 2:暂停)
    /**
     * requestChangePlayStatus acts only when its argument equals this mode.
     */
    private int mCurrentExamStatusType = 5;//当前考试的模式(4:听力; 5:考试)

    /**
     * Students keyed by student number, filled once from StudentListRepository and afterwards
     * reset in place rather than rebuilt.
     */
    private HashMap<Integer, CoursePracticeStudent> mStudentMap = new HashMap<>();
    /**
     * Teaching-group mode read from the session in initData and passed to every showStudentList
     * call.
     */
    private boolean mTeachGroup = false;

    /**
     * Stored only so that it can be forwarded inside ExamInfo when full screen opens.
     */
    private int mCurrentBoardType = 0;//板书类型

    /**
     * One-shot flag: showSyncData sets it when the synced exam was an HTML exam shown full screen,
     * and showExamAnswerDetail clears it after opening the detail page.
     */
    private boolean mNeedOpenHtmlExamDetail = false;


    /**
     * Page values sent in StuListPageNum; the scroll methods toggle between these two.
     */
    public static final int STU_LIST_TOP = 1;
    public static final int STU_LIST_DOWN = 2;


    public CoursePracticeDetailPresenter(boolean dependancy) {
        super(dependancy);
    }

    /**
     * Must be called before initData; the paper lookup and every message filter use this id.
     */
    public void setPaperId(int paperId) {
        this.mPaperId = paperId;
    }

    /**
     * Only kept for the ExamInfo snapshots built for full screen.
     */
    public void setCurrentBoardType(int type) {
        this.mCurrentBoardType = type;
    }

    /**
     * Main-thread handler for SDK commands; each case casts the command's processor to the type
     * that carries that payload and forwards the data, and all other commands are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD mkState) {
        switch (mkState) {
            case S_C_EXAM_TIMER:
                showTime(((ExamTimerProcessor) mkState.getProcessor()).getData());
                break;
            case S_C_EXAM_ANSWER_DETAIL:
                showExamAnswerDetail(((ExamAnswerDetailProcessor) mkState.getProcessor()).getData());
                break;
            case S_C_RECEIVE_EXAM_ANSWER_STATUS:
                showAnswerStatus(((ReceiveExamAnswerStatusProcessor) mkState.getProcessor()).getData());
                break;
            case S_C_PUSH_VOLUME:
                showVolume(((PushVolumeProcessor) mkState.getProcessor()).getData());
                break;
            case S_C_PUSH_ANSWER_STAT:
                changeStudentAnswerStat(((PushAnswerStatProcessor) mkState.getProcessor()).getData());
                break;
            case S_C_AUDIO_STATUS:
                changeAudioStatus(((AudioStatusProcessor) mkState.getProcessor()).getData());
                break;
        }
    }

    /**
     * A pause event only changes state in exam mode (5); in listening mode (4) it is ignored,
     * since playback state there comes from audio status pushes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Event event) {
        switch (event) {
            case PAUSE_COURSE_PRACTICE:
                if (mCurrentExamStatusType == 5) {
                    mCurrentExamStatus = 2;
                    mLogger.info("onReceiveMessage PAUSE_COURSE_PRACTICE " +
                            " is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
                    mvpView.showStatus(mCurrentExamStatus, mCurrentExam, mCurrentExamStatusType, isSubjectFinished);
                }
                break;
            // Closes both popups together, whatever the current exam state.
            case CLOSE_ANSWER_STATUS_POPWINDOW:
                mvpView.closeAnswerStatusPopwindow();
                mvpView.closeStudentsNamePopwindow();
                break;
        }
    }

    /**
     * Refreshes the exam image only when the event names the current paper and exam; events that
     * arrive before any exam is shown are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CoursePracticeImgEvent event) {
        if (mvpView == null) {
            return;
        }
        if (mCurrentExam == null) {
            return;
        }
        if (mPaperId == event.getPagerId() && mCurrentExam.getId() == event.getExamId()) {
            mLogger.info(" CoursePracticeDetailFragment ExamId:" + event.getExamId() + ", fileName:" + event.getFileName());
            mvpView.onRefreshPracticeImage(event.getFileName(), true);
        }
    }

    /**
     * Passes the work id carried by the event straight to the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent messageEvent) {
        mvpView.setWorkID(messageEvent.getWorkid());
    }

    /**
     * isFirst of 1 means the screen is opening for the first time; only then does the sync path
     * also send the open-resource request. When a synced window exists for this paper it takes
     * priority, otherwise the exam state starts locally.
     */
    public void initData(final int isFirst) {
        StudyfunNewSyncProto.WinBase winBase = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(
                StudyfunNewSyncProto.WinType.WINTYPE_EXAM, StudyfunNewSyncProto.FTResType.RESTYPE_TEST, String.valueOf(mPaperId));

        // A missing paper ends setup here, before any exam or student state is touched.
        mCurrentUsePaper = CoursePracticeRepository.getInstance().getPaper(mPaperId);

        if (mCurrentUsePaper == null) {
            mLogger.info("no paper back to list");
            mvpView.goBackResList();
            return;
        }

        mTeachGroup = mUserSession.isTeachGroupMode();

        mvpView.initTeachGroupMode(mTeachGroup);
        //sync Data > local Data
        if (winBase != null) {
            // The progress bar shown here is hidden by either syncData callback (data or timeout).
            mvpView.showProgressBar(R.string.download_exam_wait_a_moment);
            syncData(winBase, isFirst);
        } else {
            initLocalData();
        }
    }

    /**
     * Fresh start: registers the exam window for this paper, moves to the first exam, tells the
     * service the resource is open, then shows it. showNewExam must run before
     * resetAndShowStudentList because the latter reads mCurrentExam's type.
     */
    private void initLocalData() {
        SyncDataRepository.getInstance().addWinToList(
                StudyfunNewSyncProto.WinType.WINTYPE_EXAM, StudyfunNewSyncProto.FTResType.RESTYPE_TEST, String.valueOf(mPaperId));
        mCurrentIndex = 0;
        requestOpenResDetail();
        showNewExam();
        resetAndShowStudentList(true);
    }

    /**
     * Asks the sync service for this window's data. Non-empty data restores the synced state, and
     * empty or null data falls back to a local start. A timeout only hides the progress bar and
     * sets up no exam state. Both callbacks return early once the view has detached.
     */
    private void syncData(StudyfunNewSyncProto.WinBase winBase, final int isFirst) {
        SyncWinDataService.reqWinData(StudyfunNewSyncProto.ReqWinData.newBuilder()
                        .setBase(winBase)
                        .setContext(SyncWinDataService.newContext(StudyfunNewSyncProto.FTResType.RESTYPE_TEST.name()))
                        .build(),
                new IReqWinDataCallback() {
                    @Override
                    public void winData(StudyfunNewSyncProto.RspWinData rspWinData) {
                        if (mvpView == null) {
                            return;
                        }
                        mvpView.hideProgressBar();
                        if (rspWinData != null
                                && rspWinData.getData() != null
                                && !rspWinData.getData().isEmpty()) { //使用同步数据
                            if (isFirst == 1) { //首次打开
                                requestOpenResDetail();
                            }
                            initSyncData(rspWinData.getData());
                        } else { //使用上次数据
                            initLocalData();
                        }
                    }

                    @Override
                    public void timeout() {
                        if (mvpView == null) {
                            return;
                        }
                        mvpView.hideProgressBar();
                    }
                });
    }

    /**
     * Parses the synced exam window and applies it only when its paper number matches and its exam
     * number matches an exam in the paper. For example, an exam number equal to the id of the
     * paper's third exam sets mCurrentIndex to 2. When either number does not match, no exam is
     * shown. A parse failure falls back to a local start.
     */
    private void initSyncData(ByteString byteString) {
        StudyfunNewSyncProto.WinDataExam winDataExam;
        try {
            winDataExam = StudyfunNewSyncProto.WinDataExam.parseFrom(byteString);
            if (mPaperId == winDataExam.getPaperNo()) {
                for (StudyfunMessageProto.Paper.Exam exam : mCurrentUsePaper.getExamsList()) {
                    if (winDataExam.getExamNo() == exam.getId()) {
                        this.mCurrentIndex = mCurrentUsePaper.getExamsList().indexOf(exam);
                        showSyncData(winDataExam, exam);
                        return;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            initLocalData();
        }
    }

    /**
     * Builds the address of the current exam's content from the session's HTTP address. HTML exams
     * append "static" and the exam filename. Other exams use the image name kept in
     * CoursePracticeRepository, so an image "a.png" gives the address followed by "/static/a.png".
     * With no current exam the result is an empty string.
     */
    public String getCurrentExamFileUrl(){
        if (mCurrentExam != null) {
            if (mCurrentExam.getIsHtml()) {
                return UserSession.getInstance().getHttpAdd() + File.separator + "static" + mCurrentExam.getFilename();
            } else  {
                String imgName = CoursePracticeRepository.getInstance().getImageName(getPaperId(), getExamId());
                return UserSession.getInstance().getHttpAdd() + "/static/" + imgName;
            }
        }
        return "";
    }

    /**
     * Restores exam, time, finished flag, play mode, volume, student page and rank view from the
     * synced window, then asks for answer details. mCurrentExamStatus is cleared first so the mode
     * checks below start from "not started".
     */
    private void showSyncData(StudyfunNewSyncProto.WinDataExam winDataExam, StudyfunMessageProto.Paper.Exam
            pbExam) {
        mCurrentExam = pbExam;
        mCurrentExamStatus = 0;
        mvpView.showExamInfo(mCurrentExam, mCurrentIndex, mCurrentUsePaper.getExamsCount());
        mLeftShowTime = winDataExam.getDisplayTime();
        if (winDataExam.getFinished()) {
            mvpView.showFinished();
            isSubjectFinished = true;
        }
        mLogger.info("showExamTime leftTime " + "showSyncData . winDataExam.getDisplayTime() :" + winDataExam.getDisplayTime());

        mvpView.showExamTime(winDataExam.getDisplayTime(), mCurrentExam.getHasmedia(), winDataExam.getFinished());
        mLogger.info("*** winDataExam = ["+winDataExam.getPlaystatus()+"], exam = [" + mCurrentExam.getHasmedia() + "]");
        // Media exams whose synced play status is 4 or 5 switch to listening mode (4) with status
        // playing (1) or paused (2). Exams without media, and media with play status 99, leave the
        // status at 0.
        if (mCurrentExam.getHasmedia() == 0 ) {

        } else if (winDataExam.getPlaystatus() == 99) {//99:未播放

        } else if (winDataExam.getPlaystatus() == 4 //4:播放中
                || winDataExam.getPlaystatus() == 5) {
            if (winDataExam.getPlaystatus() == 4) {
                this.mCurrentExamStatus = 1;
            } else {//5: 暂停中
                this.mCurrentExamStatus = 2;
            }
            mLogger.info("not Has media . is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
            mCurrentExamStatusType = 4;
            l.i(" showSyncData " + "mCurrentExamStatusType = STATUS_TYPE_LISTEN");
            mCurrentVolume = winDataExam.getVol();
            mvpView.showVolume(winDataExam.getVol(), true);
        }
        // When no listening state was restored, the exam switches to exam mode and its play status
        // is mapped: 0 to 0, 1 to 1, 2 to 2, and 5 to 3. Any other value stays 0. If listening set
        // status 1 or 2, this block is skipped and the mode stays 4.
        if (mCurrentExamStatus == 0) {
            mCurrentExamStatusType = 5;
            l.i("showSyncData " + "未开始 mCurrentExamStatusType = STATUS_TYPE_EXAM");
            switch (winDataExam.getPlaystatus()) {
                case 0://考试未开始
                    mCurrentExamStatus = 0;
                    break;
                case 1://考试开始中
                    mCurrentExamStatus = 1;
                    break;
                case 2://考试暂停
                    mCurrentExamStatus = 2;
                    break;
                case 5://考试结束
                    mCurrentExamStatus = 3;//根据当前展示出，设置为结束
                    break;
            }
        }
        mLogger.info("get Has media . is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
        // Counts are zeroed before the synced page is applied; the answer-detail request below
        // refills them.
        resetAndShowStudentList(true);
        mCurrentStuListScrollStatus = winDataExam.getStuPageNo();
        mvpView.scrollStuList(mCurrentStuListScrollStatus);
        // Sub-page 3 reopens the rank view through showExamRank.
        if (winDataExam.getSubPage() == 3) {
            showExamRank();
        }
        mvpView.showInitSyncStatus(winDataExam.getDisplayTime(), mCurrentExamStatus, mCurrentExam, mCurrentExamStatusType,
                isSubjectFinished);



        // Requests answer details for the current exam with blank index 0. The pending full-screen
        // flag set below is acted on in showExamAnswerDetail, so it takes effect only when answer
        // details for this exam arrive.
        StudyfunNewSyncProto.ReqExamDtlData reqExamDtlData = StudyfunNewSyncProto.ReqExamDtlData.newBuilder()
                .setPaperNo(mPaperId)
                .setExamNo(mCurrentExam.getId())
                .setBlankIndex(0)
                .setSubCmd(StudyfunNewSyncProto.ReqExamDtlData.SubCmdType.SUBCMD_ANSWERDETAIL)
                .build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_SYNC_REQ_EXAM_DETAIL_DATA.getValue(), reqExamDtlData.toByteArray());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Opening full screen is deferred through mNeedOpenHtmlExamDetail rather than done here,
        // so that it happens after the answer details have filled the counts.
        if (winDataExam.getIsHtml() && winDataExam.getShowFullScreen()) {
            l.i("has http full screen. mPaperId:" + mPaperId + ", examId:" + mCurrentExam.getId());
            mNeedOpenHtmlExamDetail = true;
        }
    }

    /**
     * Handles a single student's answer push for the current paper and exam. It updates that
     * student's count, then recounts every student in the map with a count above zero. For
     * example, counts 0, 2 and 1 give 2. The view is notified whenever paper and exam match, even
     * if the student id is not in the map.
     */
    private void changeStudentAnswerStat(StudyfunMessageProto.PushAnswerStat PushAnswerStat) {
        if (mCurrentExam == null) {
            return;
        }
        if (mPaperId == PushAnswerStat.getPaperid()
                && mCurrentExam.getId() == PushAnswerStat.getExamid()) {
            if (mStudentMap != null && mStudentMap.get(PushAnswerStat.getStudentid()) != null) {
                mStudentMap.get(PushAnswerStat.getStudentid()).setCount(PushAnswerStat.getCount());
                int finishCount = 0;
                for (Integer id : mStudentMap.keySet()) {
                    if (mStudentMap.get(id).getCount() > 0) {
                        finishCount++;
                    }
                }
                mFinsihStuCount = finishCount;
                mvpView.showStudentAnsweredNum(finishCount);
            }
            ((ICoursePracticeDetailView) mvpView).notifyStudentStatChange(mStudentMap);
        }
    }

    /**
     * Only matters in listening mode and only for audio whose id equals the paper id. Status 1
     * means playing and 2 paused; 5 and any other value leave the status unchanged, but the view
     * is still refreshed.
     */
    private void changeAudioStatus(StudyfunMessageProto.AudioStatus audioStatus) {
        if (mCurrentExam == null) {
            return;
        }
        if (audioStatus.getId() != getPaperId()) {
            return;
        }
        if (mCurrentExamStatusType == 4) { //如果是听力音频
            if (audioStatus.getStatus() == 1) {//播放
                this.mCurrentExamStatus = 1;
            } else if (audioStatus.getStatus() == 2) {//暂停
                this.mCurrentExamStatus = 2;
            } else if (audioStatus.getStatus() == 5) {//结束

            }
            mLogger.info("changeAudioStatus . is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
            mvpView.showStatus(this.mCurrentExamStatus, mCurrentExam, mCurrentExamStatusType, isSubjectFinished);
        }
    }

    /**
     * A volume push for this paper is taken as audio playing, so it forces listening mode (4) with
     * status 1 before the view is updated.
     */
    private void showVolume(StudyfunMessageProto.PushVolume volumn) {
        if (mCurrentExam == null) {
            return;
        }
        if (mPaperId == volumn.getId()) {
            mCurrentExamStatusType = 4;
            mCurrentExamStatus = 1;
            mvpView.showVolume(volumn.getVal(), (mCurrentExam.getHasmedia() == 1 ? true : false));
            mCurrentVolume = volumn.getVal();
        }
    }

    /**
     * Not filtered by paper or exam; the answer list is forwarded with the current exam's type and
     * count.
     */
    private void showAnswerStatus(StudyfunMessageProto.AnswerList answerList) {

        if (mCurrentExam == null) {
            return;
        }

        mvpView.showExamAnswerStatus(mCurrentExam.getType(), answerList, mCurrentExam.getCount());
    }

    //显示考试的答案
    private void showExamAnswerDetail(StudyfunMessageProto.AnswerDetail answerDetail) {
        // Ignores details for other papers or exams. Unlike changeStudentAnswerStat, the finished
        // count here includes every entry with a count above zero, including students missing from
        // the map. For example, entries with counts 3, 0 and 1 give 2.
        if (mPaperId != answerDetail.getPaperid() || mCurrentExam == null || mCurrentExam.getId() != answerDetail.getExamid()) {
            return;
        }

        int finishCount = 0;
        for (StudyfunMessageProto.AnswerDetail.StudentAnswer studentAnswer : answerDetail.getDetailsList()) {
            if (mStudentMap.get(studentAnswer.getId()) != null) {
                mStudentMap.get(studentAnswer.getId()).setCount(studentAnswer.getCount());
            }
            if (studentAnswer.getCount() > 0) {
                finishCount++;
            }
        }

        if (mvpView != null) {
            ((ICoursePracticeDetailView) mvpView).showStudentList(mStudentMap, mCurrentExam.getType(), mTeachGroup, true);
            mFinsihStuCount = finishCount;
            this.mvpView.showStudentAnsweredNum(finishCount);
        }

        //有html考试全屏，当返回的是第一次开始考试时的状态
        l.i("has http full screen. checking");
        // Opens full screen once, only if sync asked for it and the view is not already on the
        // exam detail page; clearing the flag stops later detail pushes from reopening it.
        if (mvpView != null && mNeedOpenHtmlExamDetail && !mvpView.isInExamDetailPage()) {
            l.i("has http full screen. do full screen");
            // Snapshot of presenter state handed to the full-screen page; note that the exam index
            // field receives the exam id, not mCurrentIndex.
            ExamInfo examInfo = new ExamInfo();

            examInfo.setExamIndex(mCurrentExam.getId());
            examInfo.setExamStatus(mCurrentExamStatus);
            examInfo.setExamStatusType(mCurrentExamStatusType);
            examInfo.setExamLeftSecond(mLeftShowTime);
            examInfo.setExamStuCount(mFinsihStuCount);
            examInfo.setHasMedia(mCurrentExam.getHasmedia());
            examInfo.setCurrentVolume(mCurrentVolume);
            examInfo.setCurrontBoardType(mCurrentBoardType);

            mvpView.onExamFullScreen(mPaperId, examInfo);
            mNeedOpenHtmlExamDetail = false;
        }
    }

    /**
     * Any timer push for the current paper and exam means an exam is running, so the mode becomes
     * exam (5) and the status becomes 1, or 3 once the remaining time reaches zero. The finished
     * flag is taken from each push.
     */
    private void showTime(StudyfunMessageProto.ExamTimer examTimer) {
        if (mCurrentExam == null) {
            return;
        }
        if (examTimer.getPaperid() == mPaperId
                && mCurrentExam.getId() == examTimer.getExamid()) {
            mCurrentExamStatus = 1;//考试倒计时说明正在考试中

            mCurrentExamStatusType = 5;
            if (examTimer.getLefttime() == 0) {//考试时间结束
                mCurrentExamStatus = 3;
            }
            mLeftShowTime = examTimer.getLefttime();
            isSubjectFinished = examTimer.getFinished();
            mLogger.info("showExamTime leftTime " + "showExamTime . mLeftShowTime :" + mLeftShowTime);
            mvpView.showExamTime(examTimer.getLefttime(), mCurrentExam.getHasmedia(), examTimer.getFinished());
            mLogger.info("showExamTime . mCurrentExamStatusType :" + mCurrentExamStatusType);
        }
        mLogger.info("showTime . is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
    }

    /**
     * When the map already has students, their counts are zeroed and all are made checked and
     * visible in place. Otherwise the map is built from StudentListRepository with count 0. If the
     * repository has no list or no students, nothing is shown and the finished count is not reset.
     * mCurrentExam must be set, since its type is passed to the view.
     */
    private void resetAndShowStudentList(boolean isRefresh) {
        if (mvpView == null) {
            return;
        }
        if (!mStudentMap.isEmpty()) {
            resetAndShowStudentList(mStudentMap);
        } else {
            StudyfunMessageProto.StudentList studentListInfo = StudentListRepository.getInstance().getStudentList();
            if (studentListInfo == null) {
                return;
            }
            if (studentListInfo.getStudentsCount() == 0) {
                return;
            }
            for (StudyfunMessageProto.StudentList.Student student : studentListInfo.getStudentsList()) {
                // Entries are keyed by stuno while answer pushes look students up by their own id
                // fields, so those must carry the same number for counts to land.
                mStudentMap.put(student.getStuno(), new CoursePracticeStudent(student.getId(), student.getStuno(), student.getStatus(), student.getName(), true, 0));
            }
        }
        ((ICoursePracticeDetailView) mvpView).showStudentList(mStudentMap, mCurrentExam.getType(), mTeachGroup, isRefresh);
        mFinsihStuCount = 0;
        mvpView.showStudentAnsweredNum(0);
    }

    /**
     * Resets entries without showing anything; the caller that shows the list does so afterwards.
     */
    private void resetAndShowStudentList(HashMap<Integer, CoursePracticeStudent> studentMap) {
        for (Integer id : studentMap.keySet()) {
            if (studentMap.get(id) != null) {
                studentMap.get(id).setCount(0);
                studentMap.get(id).setCheck(true);
                studentMap.get(id).setVisible(true);
            }
        }
    }

    /**
     * Called after an exam change is acknowledged: the status returns to not started (0) while the
     * mode is kept, and the student list is reset and shown.
     */
    private void resetStatus() {
        mCurrentExamStatus = 0;
        mLogger.info("resetStatus . is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
        resetAndShowStudentList(true);
    }

    //显示第几题信息
    public void showNewExam() {
        if (mCurrentUsePaper == null) {
            mLogger.error("paper should not null,paperId:" + mPaperId);
            return;
        }

        if (mCurrentIndex < mCurrentUsePaper.getExamsCount()) {
            mCurrentExam = mCurrentUsePaper.getExams(mCurrentIndex);
            mvpView.showExamInfo(mCurrentUsePaper.getExams(mCurrentIndex), mCurrentIndex, mCurrentUsePaper.getExamsCount());
        }
    }

    public int getPaperId() {
        return mPaperId;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * The index moves before the request is sent and the view follows only in the receipt
     * callback; type 0 tells the service to go back.
     */
    public void showPreviousExam() {
        if (mCurrentIndex == 0) {
            return;
        }
        mCurrentIndex--;
        requestChangeExam(0);
    }

    public void showNextExam() {
        // Stops at the last exam; a missing paper also blocks the move.
        if (mCurrentUsePaper == null || mCurrentIndex + 1 >= mCurrentUsePaper.getExamsCount()) {
            return;
        }
        mCurrentIndex++;
        requestChangeExam(1);
    }

    /**
     * Sends type 0 for previous or 1 for next with the paper id. On receipt it shows the exam at
     * the already-updated index and resets status and student counts.
     */
    private void requestChangeExam(int type) {
        StudyfunMessageProto.ResInfo resPaper = StudyfunMessageProto.ResInfo.newBuilder()
                .setId(mPaperId)
                .setType(type)
                .build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_CHANGE_EXAM.getValue(), resPaper.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    showNewExam();
                    resetStatus();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The restart request has an empty payload; once it is acknowledged, the view shows the
     * restart and the student counts return to zero.
     */
    public void restartExam() {
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_RESTART_EXAM.getValue(), "".getBytes(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    if (mvpView == null) {
                        return;
                    }

                    mvpView.showRestartExam();

                    resetAndShowStudentList(true);
                    resetClassworkresultofQuestion();//重置作业结果

                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //打开答案分布图
    public void requestOpenAnswerStatus() {
        // Requires a current exam; the request is sent without a receipt callback, so no local
        // state changes.
        StudyfunMessageProto.PBExamInfo openExamRank = StudyfunMessageProto.PBExamInfo.newBuilder()
                .setExamid(mCurrentExam.getId())
                .setPaperid(mPaperId)
                .build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_OPEN_EXAM_ANSWER_STATUS.getValue(), openExamRank.toByteArray());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resetAnswerStatus() {
    }
    //关闭答案分布图
    public void requestCloseAnswerStatus() {
        try {
            // Sent with a null payload and no receipt callback; no local state changes.
            SFApplication.sdkService.request(SFCMD.C_S_CLOSE_EXAM_RANK.getValue(), null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void showExamRank() {
        // Uses the test tab page value as the request type; the view shows the rank only after the
        // receipt. showSyncData calls this when the synced sub-page is 3.
        StudyfunMessageProto.ResInfo openExamRank = StudyfunMessageProto.ResInfo.newBuilder()
                .setId(mPaperId)
                .setType(TabPage.TABPAGE_TEST.getValue())
                .build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_OPEN_EXAM_RANK.getValue(), openExamRank.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    if (mvpView == null) {
                        return;
                    }
                    ((ICoursePracticeDetailView) mvpView).showExamRank();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void goBackMain() {
        try {
            // The tab value is encoded with ByteUtils.int2byte as the payload; the view returns to
            // the resource list only after the receipt.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SWITCH_TAB.getValue(), ByteUtils.int2byte(TabPage.TABPAGE_TEST.getValue()), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    if (mvpView == null) {
                        return;
                    }
                    ((ICoursePracticeDetailView) mvpView).goBackResList();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getExamId() {
        // Gives -1 when no exam is shown; getCurrentExamFileUrl and openComment pass this value to
        // the image-name lookup.
        if (mCurrentExam == null) {
            return -1;
        }
        return mCurrentExam.getId();
    }

    /**
     * type is the page the caller wants; when it is already current nothing is sent. Otherwise the
     * other of the two pages is sent, for example 1 current and 2 requested sends 2. The stored
     * page changes only on receipt.
     */
    public void scrollStuList(final int type) {
        if (type == mCurrentStuListScrollStatus) {
            return;
        }
        int sendType = mCurrentStuListScrollStatus == STU_LIST_TOP ? STU_LIST_DOWN : STU_LIST_TOP;
        StudyfunMessageProto.StuListPageNum stuListPageNum = StudyfunMessageProto.StuListPageNum.newBuilder()
                .setPaperid(mPaperId)
                .setPagenum(sendType)
                .build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_STU_LIST_PAGE_NUM.getValue(), stuListPageNum.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    mCurrentStuListScrollStatus = sendType;
                    if (mvpView == null) {
                        return;
                    }
                    ((ICoursePracticeDetailView) mvpView).scrollStuList(sendType);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void scrollStuList() {
        // Toggles to the other page whatever is current; like the overload, the stored page
        // updates only in the receipt callback.
        int sendType = mCurrentStuListScrollStatus == STU_LIST_TOP ? STU_LIST_DOWN : STU_LIST_TOP;
        StudyfunMessageProto.StuListPageNum stuListPageNum = StudyfunMessageProto.StuListPageNum.newBuilder()
                .setPaperid(mPaperId)
                .setPagenum(sendType)
                .build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_STU_LIST_PAGE_NUM.getValue(), stuListPageNum.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    mCurrentStuListScrollStatus = sendType;
                    ((ICoursePracticeDetailView) mvpView).scrollStuList(sendType);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //VolType:0:增加音量 1：减小音量 val: 音量百分比
    public void requestChangeVolume(final int volumeType) {
        // The volume type goes into both voltype and type with a fixed step of 10. After the
        // receipt the local copy is adjusted and clamped: 95 raised becomes 105, then 100; 5
        // lowered becomes -5, then 0. Other volume types leave the value but still refresh the
        // view.
        StudyfunMessageProto.AdjustVolume req = StudyfunMessageProto.AdjustVolume.newBuilder()
                .setId(mPaperId)
                .setVoltype(volumeType)
                .setType(volumeType)
                .setVal(10)
                .build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_ADJUST_VOLUME.getValue(), req.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    if (volumeType == 0) {
                        if (mCurrentVolume < 100) {
                            mCurrentVolume += 10;
                        }
                        if (mCurrentVolume > 100) {
                            mCurrentVolume = 100;
                        }
                    } else if (volumeType == 1) {
                        if (mCurrentVolume > 0) {
                            mCurrentVolume -= 10;
                        }
                        if (mCurrentVolume < 0) {
                            mCurrentVolume = 0;
                        }
                    }
                    if (mvpView != null) {
                        mvpView.showVolume(mCurrentVolume, (mCurrentExam.getHasmedia() == 1 ? true : false));
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void requestChangePlayStatus(int status) {
        // The caller passes the mode its button controls (4 listening, 5 exam); a mismatch is
        // ignored, as are states other than playing or paused.
        if (mCurrentExamStatusType != status) {
            return;
        }

        if (!isCanChangeStatus()) {
            return;
        }

        mLogger.info("requestChangePlayStatus action is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
        final int newStatus = getChangePlayStatus();
        StudyfunMessageProto.PlayStatus playStatus = StudyfunMessageProto.PlayStatus.newBuilder()
                .setId(mPaperId)
                .setPlaystatus(newStatus)
                .setType(TabPage.TABPAGE_TEST.getValue())
                .build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_CHANGE_PLAY_STATUS.getValue(), playStatus.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    // The new status is the value that was sent.
                    mCurrentExamStatus = newStatus;
                    mLogger.info("requestChangePlayStatus action callback " + " is play :" + (mCurrentExamStatus == 1) + ", is pause :" + (mCurrentExamStatus == 2));
                    if (mvpView != null) {
                        mvpView.showStatus(mCurrentExamStatus, mCurrentExam, mCurrentExamStatusType, isSubjectFinished);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //获得切换后的播放状态 1:正在播放; 2:暂停
    private int getChangePlayStatus() {
        // Any status other than 1 or 2 also maps to 2; requestChangePlayStatus calls this only
        // after isCanChangeStatus, so on that path the input is always 1 or 2.
        if (mCurrentExamStatus == 2) {//暂停状态要改成播放
            return 1;
        } else if (mCurrentExamStatus == 1) {//播放状态要改成暂停
            return 2;
        }
        return 2;
    }

    //是否可以考试改变状态
    private boolean isCanChangeStatus() {
        // Not started (0) and ended (3) both block play and pause toggles.
        return (mCurrentExamStatus == 2 || mCurrentExamStatus == 1);
    }

    /**
     * Makes every student visible and checked, then notifies the view even when the map is empty.
     */
    public void requestShowAllStu() {
        if (mStudentMap != null && !mStudentMap.isEmpty()) {
            for (Integer id : mStudentMap.keySet()) {
                mStudentMap.get(id).setVisible(true);
                mStudentMap.get(id).setCheck(true);
            }
        }
        if (mvpView == null) {
            return;
        }
        ((ICoursePracticeDetailView) mvpView).notifyStudentStatChange(mStudentMap);
    }

    /**
     * Hides and checks every student, then makes visible only the listed ids; ids not in the map
     * are skipped.
     */
    public void requestShowSelectStu(List<Integer> ids) {
        if (mStudentMap != null && !mStudentMap.isEmpty()) {
            for (Integer id : mStudentMap.keySet()) {
                mStudentMap.get(id).setVisible(false);
                mStudentMap.get(id).setCheck(true);
            }
            for (Integer id : ids) {
                if (mStudentMap.get(id) != null) {
                    mStudentMap.get(id).setVisible(true);
                }
            }
        }
        ((ICoursePracticeDetailView) mvpView).notifyStudentStatChange(mStudentMap);
    }

    /**
     * Makes every student visible and unchecked, then checks only the listed ids. For example, a
     * map of 1, 2 and 3 with ids 2 and 9 checks only 2, and 9 is skipped.
     */
    public void requestRightSelect(List<Integer> ids) {
        if (mStudentMap != null && !mStudentMap.isEmpty()) {
            for (Integer id : mStudentMap.keySet()) {
                mStudentMap.get(id).setCheck(false);
                mStudentMap.get(id).setVisible(true);
            }
            for (Integer id : ids) {
                if (mStudentMap.get(id) != null) {
                    mStudentMap.get(id).setCheck(true);
                }
            }
        }
        ((ICoursePracticeDetailView) mvpView).notifyStudentStatChange(mStudentMap);
    }

    /**
     * Takes back the status the exam detail page left, so later toggles and ExamInfo snapshots
     * start from it.
     */
    public void receiveMediaStatusFromExamDetail(int status) {
        mCurrentExamStatus = status;
    }

    /**
     * Takes back the volume the exam detail page left, so later volume steps start from it.
     */
    public void receiveMediaVolumeFromExamDetail(int volume) {
        mCurrentVolume = volume;
    }

    //有html考试时进行全屏
    public void requestHtmlExamFullScreen() {
        // Only HTML exams go full screen, and a current exam is required. After the receipt, the
        // same ExamInfo snapshot as in showExamAnswerDetail is passed to the view.
        if (!mCurrentExam.getIsHtml()) {
            return;
        }
        StudyfunMessageProto.PBExamInfo req = StudyfunMessageProto.PBExamInfo.newBuilder()
                .setPaperid(mPaperId)
                .setExamid(mCurrentExam.getId())
                .build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_HTML_EXAM_FULL_SCREEN.getValue(), req.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    if (mvpView != null) {
                        ExamInfo examInfo = new ExamInfo();

                        examInfo.setExamIndex(mCurrentExam.getId());
                        examInfo.setExamStatus(mCurrentExamStatus);
                        examInfo.setExamStatusType(mCurrentExamStatusType);
                        examInfo.setExamLeftSecond(mLeftShowTime);
                        examInfo.setExamStuCount(mFinsihStuCount);
                        examInfo.setHasMedia(mCurrentExam.getHasmedia());
                        examInfo.setCurrontBoardType(mCurrentBoardType);
                        examInfo.setCurrentVolume(mCurrentVolume);

                        ((ICoursePracticeDetailView) mvpView).onExamFullScreen(mPaperId, examInfo);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void requestOpenResDetail() {
        // Tells the service that the test resource with this paper id is open; initLocalData calls
        // it, and syncData calls it only on first open.
        StudyfunMessageProto.ResInfo req = StudyfunMessageProto.ResInfo.newBuilder()
            .setId(getPaperId())
            .setType(ResourceType.RESTYPE_TEST.getValue())
            .build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_OPEN_RESOURCE.getValue(), req.toByteArray());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void openComment() {
        // Posts a CommentEvent with 1 and the image address for the current exam, built the same
        // way as a non-HTML address in getCurrentExamFileUrl.
        if (mCurrentExam != null) {
            String imgName = CoursePracticeRepository.getInstance().getImageName(getPaperId(), getExamId());
            String urlNode = UserSession.getInstance().getHttpAdd() + "/static/" + imgName;
            EventBus.getDefault().post(new CommentEvent(1, urlNode));
        }
    }

    /**
     * Sizes the teaching-group list. Each row gets 35dp, and the usable width is the screen minus
     * both paddings and 80dp. A group's width is 45dp plus 33dp per member plus 5dp per gap, with
     * members capped at 18. With 1000px of space and 300px groups, 3.33 groups fit: 3 per row, and
     * the 100px left over divided by 2.33 gives a 42px divider. At most one group per row gives
     * stacked, wrapped heights; more gives a count of rows of groups.
     */
    public GroupSortInfo getCountInLineByGroupList(List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groupInfos) {
        GroupSortInfo info = new GroupSortInfo();
        int padding = (int) mAppCxt.getResources().getDimension(R.dimen.course_practice_student_listview_margin);
        int singelItemHeight = DensityUtil.dip2px(35);
        l.i("getCountInLineByGroupList singleLineHeight:" + singelItemHeight);
        info.setSingleLineHeight(singelItemHeight);
        int xSpace = DensityUtil.getXScreenpx(mAppCxt) - padding * 2 - DensityUtil.dip2px(80);

        int singleItemWidth = DensityUtil.dip2px(78);

        l.i("getCountInLineByGroupList showAreaWidth:" + xSpace + ", minWidth:" + singleItemWidth);

        //获得人数最多的分组的人数
        int maxMemberCountInSingleGroup = getMaxMemberCountInGroupList(groupInfos);

        // The cap of 18 matches the 18 members per line that getSingleLineCountViewHeight assumes.
        if (maxMemberCountInSingleGroup > 18) {
            maxMemberCountInSingleGroup = 18;
        }

        int maxMemberCountGroupWidth = DensityUtil.dip2px(45 + maxMemberCountInSingleGroup * 33 + (maxMemberCountInSingleGroup - 1) * 5);

        l.i("getCountInLineByGroupList maxMemberCountInSingleGroup:" + maxMemberCountInSingleGroup + ", maxMemberGroupWidth:" + maxMemberCountGroupWidth);

        float groupCountInline = (float) xSpace / (float) maxMemberCountGroupWidth;

        int groupCountInLine = (int) groupCountInline;

        float widthSpace = 0;

        int groupDiverWidth = 0;

        // With one group or fewer per row there is nothing to space out, so the divider stays 0.
        if (groupCountInLine > 1) {
            widthSpace = xSpace - maxMemberCountGroupWidth * groupCountInLine;

            // The divisor uses the fractional count minus one, not the whole count, which slightly
            // shrinks each divider.
            groupDiverWidth = (int) (widthSpace / (groupCountInline - 1f));
        }

        l.i("getCountInLineByGroupList groupCount in line:" + groupCountInline + ", groupDiverWidth:" + groupDiverWidth);

        int viewHeight = 0;

        // With one group (or less) per row, groups are stacked and their members wrap; otherwise
        // rows of groups are counted.
        if (groupCountInLine <= 1) {
            viewHeight =getSingleLineCountViewHeight(33, groupInfos);
        } else {

            viewHeight = getMulLineCountViewHeight(groupCountInline, 33, groupInfos);
        }

        l.i("getCountInLineByGroupList view height:" + viewHeight);

        // A width that fits no whole group is reported as one per row, so callers never receive
        // zero.
        info.setGroupCountInLine(groupCountInLine == 0 ? 1 : (int)groupCountInline);
        info.setGroupDiverWidth(groupDiverWidth);
        info.setViewHeight(viewHeight);

        return info;
    }

    private int getMaxMemberCountInGroupList(List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groups) {
        // Returns the largest member count in the list, or 0 for an empty list.
        int maxCount = 0;
        for (int i=0 ; i<groups.size(); i++) {
            StudyfunMessageProto.TeachingGroupInfos.GroupInfo grp = groups.get(i);
            if (grp.getStuNoCount() > maxCount) {
                maxCount = grp.getStuNoCount();
            }
        }
        return maxCount;
    }

    private int getSingleLineCountViewHeight(int itemHeightDp, List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groups) {
        //分割线是6dp

        int nHeight = 0;

        // Each group wraps at 18 members per line, and an empty group still takes one line. Lines
        // cost the item height plus 2dp each, with 6dp between lines, and every group adds another
        // 6dp. For 20 members at 33dp: 2 lines, 66 + 4 + 6 = 76dp, plus 6dp gives 82dp.
        for (int i=0 ; i<groups.size(); i++) {
            int nStuInGroup = groups.get(i).getStuNoCount();
            if (nStuInGroup == 0) {
                nStuInGroup = 1;
            }
            int nGroupCntInLine = 18;
            int nLineCount = (int) Math.ceil(nStuInGroup / (double) nGroupCntInLine);


            nHeight += DensityUtil.dip2px(itemHeightDp) * nLineCount;
            nHeight += DensityUtil.dip2px(2.0F) * nLineCount;
            nHeight += DensityUtil.dip2px(6.0F) * (nLineCount - 1);
        }


        nHeight += groups.size() * DensityUtil.dip2px(6.0F);

        return nHeight;
    }

    private int getMulLineCountViewHeight(float cnt, int itemHeightDp, List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groups) {
        // Counts rows of groups with floating division and rounds up; each row costs the item
        // height plus 2dp, then plus 3dp. For 7 groups and 3.33 per row: 3 per row, ceil(7/3) = 3
        // rows, 3 × 38 = 114dp. The caller uses this only when at least two groups fit, so the
        // divisor is never zero.
        int lineCount = (int) Math.ceil((double) groups.size() / (int)cnt);
        int nHeight = 0;
        nHeight += DensityUtil.dip2px(itemHeightDp + 2) * lineCount;
        nHeight += lineCount * DensityUtil.dip2px(3.0F);
        return nHeight;
    }

    public void scrollGroupStarPage(int nn) {
        // Page numbers above 100 are capped at 100. This uses the same command as scrollStuList,
        // but it stores nothing locally and the receipt does nothing.
        if (nn > 100) {
            nn = 100;
        }
        StudyfunMessageProto.StuListPageNum listPageNum = StudyfunMessageProto.StuListPageNum.newBuilder()
                .setPaperid(mPaperId)
                .setPagenum(nn)
                .build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_STU_LIST_PAGE_NUM.getValue(), listPageNum.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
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

    private void controlPage(StudyfunMessageProto.RemoteControl.RemoteControlType type) {
        // Only HTML exams accept paging, and a current exam is required. The forNumber round trip
        // yields the same page-up or page-down value, and any exception during the send is only
        // printed.
        if (!mCurrentExam.getIsHtml()) {
            return;
        }
        StudyfunMessageProto.RemoteControl.RemoteControlType pcType = StudyfunMessageProto.RemoteControl.RemoteControlType.forNumber(type.getNumber());
        StudyfunMessageProto.RemoteControl reqPcControl = StudyfunMessageProto.RemoteControl.newBuilder()
                .setCmd(pcType)
                .build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_HTML_PAGE_UP_DOWN.getValue(), reqPcControl.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void endClassWork(StudyfunMessageProto.ClassWork.OP_TYPE type, int useType){
        // Once the close-course request is acknowledged, the view ends the class work.
        notifyEndClassWork2(new AMainThreadReqCallback() {

            @Override
            public void receiveReceiptOnMainThread() {
                mvpView.endClassWork();
            }});
    }


    private void notifyEndClassWork2(IReqCallback callback) {
        try {

            // Identifies the course to close by the current exam and paper, so mCurrentExam must
            // be set.
            StudyfunMessageProto.PBExamInfo req = StudyfunMessageProto.PBExamInfo.newBuilder()
                .setExamid(mCurrentExam.getId())
                .setPaperid(mPaperId)
                .build();
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_CLOSE_COURSE.getValue(), req.toByteArray(), callback);


        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取作业数据，并请求各作业的结果
     * */
    public void requestSyncDataClasswork(int enterType) {
        // Fetches class work records with a GET on OkHttp's background thread; failures do
        // nothing. Each record with non-empty data has examNo and paperNo read from its JSON. A
        // reply for free questions is built and stored, and that work's results are then fetched.
        // Create time is multiplied by 1000 as a long, so 12 becomes 12000.
        String url = UserSession.getInstance().getHttpAdd() + Constants.newSyncUrl;

        Call c = OkHttpClientHelper.getInstance().getOkHttpClient().newCall(getRequest(url));
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Reading the body as a string also closes it, so only unsuccessful responses
                    // are closed explicitly below.
                    String result = response.body().string();
                    Log.i("syncdebug", result);
                    if (result.equals("")) {
                        return;
                    }
                    List<ClassWorkSyncBean> datas = GsonHelper.toArray(result, ClassWorkSyncBean.class);

                    for (int i = 0; i < datas.size(); i++) {
                        if (!TextUtils.isEmpty(datas.get(i).getData())) {
                            int paperNo , examNo;
                            String data = datas.get(i).getData();
                            JSONObject object = JSONObject.parseObject(data);
                            if (data == null) {
                                paperNo  = 0;
                                examNo  = 0;
                            }else {
                                examNo = object.getInteger("examNo");
                                paperNo = object.getInteger("paperNo");
                            }
                            StudyfunMessageProto.ClassWorkReply classWorkReply = StudyfunMessageProto.ClassWorkReply.newBuilder()
                                .setWorkId(Integer.valueOf(datas.get(i).getID()))
                                .setOperTime(datas.get(i).getCreateTime() * 1000L)
                                .setUseType(StudyfunMessageProto.ClassWorkReply.USE_TYPE.FOR_FREE_QUESTION)
                                .setExamNo(examNo)
                                .setPaperNo(paperNo)
                                .build();
                            // Every stored reply is given the create time of the last record in
                            // the list along with its own record.
                            ClassWorkResultRepository.getInstance().setClassWorkReplyList(classWorkReply, datas.get(i),datas.get(datas.size() - 1).getCreateTime());
                            ClassWorkResultRepository.getInstance().setCourseMap(classWorkReply);
                            requestSyncDataClassworkResult(classWorkReply.getWorkId());
                        }
                    }
                } else {
                    response.close();
                }
            }
        });

    }

    /**
     * 获取classResult 数据
     */
    public void requestSyncDataClassworkResult(int workId) {
        // Builds the address from the session base, a fixed path constant and the work id, then
        // stores one result per record. Each result takes its user number from the record's ID and
        // its image id from the record's data. This runs on OkHttp's thread, not the main thread.
        String url = UserSession.getInstance().getHttpAdd() + Constants.requestSyncDataClassworkResult + workId;

        Call c = OkHttpClientHelper.getInstance().getOkHttpClient().newCall(getRequest(url));
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.i("syncdebug", result);
                    if (result.equals("")) {
                        return;
                    }
                    List<ClassWorkResultSyncBean> datas = GsonHelper.toArray(result, ClassWorkResultSyncBean.class);

                    for (int i = 0; i < datas.size(); i++) {
                        StudyfunMessageProto.ClassWorkResult classWorkResult = StudyfunMessageProto.ClassWorkResult.newBuilder()
                            .setUserNo(Integer.valueOf(datas.get(i).getID()))
                            .setWorkId(workId)
                            .setIamgeId(datas.get(i).getData())
                            .build();
                        ClassWorkResultRepository.getInstance().setClassWorkResultList(classWorkResult);
                    }

                    // Stops once results are stored if the repository holds no question replies.
                    if(ClassWorkResultRepository.getInstance().getClassWorkReplyOfQuestion().size() == 0){
                        return;
                    }
                    StudyfunMessageProto.ClassWorkReply classWorkReply = (StudyfunMessageProto.ClassWorkReply) ClassWorkResultRepository.getInstance().getClassWorkReplyOfQuestion().get(ClassWorkResultRepository.getInstance().getClassWorkReplyOfQuestion().size() - 1);
                    if (mvpView != null) {
                        SFApplication.mHandler.post(() -> {

                        });
                    }
                } else {
                    response.close();
                }
            }
        });

    }

    Request getRequest(String url) {
        // A plain GET with no headers, shared by both sync requests.
        return new Request.Builder()
            .get()
            .url(url)
            .build();
    }

    private void resetClassworkresultofQuestion() {

    }
}
