/*
 * Declares the display operations an exam detail screen offers its presenter: progress bar, exam
 * info and timing, status countdowns, per-index status and volume changes made by local clicks,
 * answer status, answered counts and the practice image. Every member is a void command, so the
 * view reports nothing back through this contract.
 */
package com.prirator.android.studyfun.biz.coursepractice;

import com.prirator.android.studyfun.biz.base.IMvpView;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

public interface ICourseExamDetailView extends IMvpView, ISFFragmentManager {

    void showProgressBar(int progress);

    void hideProgressBar();

    void showExamInfo(StudyfunMessageProto.Paper.Exam exam, int total, int correct, int answerStatus);

    void showExamTime(int total, int time);

    void showExamStatusSecondCountInfo(int nextStatus, int second, int priviousStatus, int priviousScore, int index);

    void localUpdateStatusByClick(int index);

    void localUpdateVolumeByClick(int index, boolean pClosed);

    void showExamAnswerStatus(int index, StudyfunMessageProto.AnswerList answerList, int totalScore);

    void showExamPauseIcon();

    void showVolume(int volume, boolean pClose);

    void showStudentAnsweredNum(int count);

    void goToDetailFragment();

    void onRefreshPracticeImage(String fileUrl, int totalTeaAccept);

    void showStatus(int status, StudyfunMessageProto.Paper.Exam paper,int disAnswerCount);
}
