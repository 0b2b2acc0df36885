/*
 * Declares what a practice detail screen must render for its presenter: timing, exam info, volume,
 * rank, answer status, the student list and its changes, popup closing, restoring a synchronized
 * state, restart and the end of class work. Student data arrives as a HashMap keyed by Integer,
 * and several calls also carry an isScoreSorted flag.
 */
package com.prirator.android.studyfun.biz.coursepractice;

import com.prirator.android.studyfun.bean.coursepractice.ExamInfo;
import com.prirator.android.studyfun.bean.user.CoursePracticeStudent;
import com.prirator.android.studyfun.biz.base.IMvpView;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.util.HashMap;

public interface ICoursePracticeDetailView extends IMvpView, ISFFragmentManager {
    void showProgressBar(int progress);

    void hideProgressBar();

    void showExamTime(int total, int time, boolean showTitle);

    void showExamInfo(StudyfunMessageProto.Paper.Exam exam, int total, int correct);

    void showExamPauseIcon();

    void showVolume(int volume, boolean pClose);

    void setWorkID(int paperInfo);

    void showExamRank();

    void showExamAnswerStatus(int index, StudyfunMessageProto.AnswerList answerList, int totalScore);

    void scrollStuList(int index);

    void showFinished();

    void showStudentList(HashMap<Integer, CoursePracticeStudent> studentMap, int itmeType, boolean fullScreen, boolean isScoreSorted);

    void showStudentAnsweredNum(int count);

    void showStatus(int status, StudyfunMessageProto.Paper.Exam exam, int totalScore, boolean isScoreSorted);

    void goBackResList();

    void initTeachGroupMode(boolean isInTeachGroup);

    void notifyStudentStatChange(HashMap<Integer, CoursePracticeStudent> studentMap);

    /**
     * The only member that returns a value; every other call is a void command to the view.
     */
    boolean isInExamDetailPage();

    void closeStudentsNamePopwindow();

    void closeAnswerStatusPopwindow();

    /**
     * Restores a synchronized state in one call, passing a y offset, the current index, the
     * current exam, the correct count and the sort flag together.
     */
    void showInitSyncStatus(int syTopY, int currentIndex, StudyfunMessageProto.Paper.Exam currentExam, int correctNum, boolean isScoreSorted);

    void endClassWork();

    void showRestartExam();

    void onRefreshPracticeImage(String filePath,boolean isScoreSorted);

    void onExamFullScreen(int index, ExamInfo examInfo);
}
