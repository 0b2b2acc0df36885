/*
 * View callbacks used by BeginInClassPracticePresenter, which calls every method here; the begin,
 * pause, dialog, restart and end changes arrive only after command receipts.
 */
package com.prirator.android.studyfun.biz.inclasspractice;

import com.prirator.android.studyfun.biz.base.IMvpView;

public interface IBeginInClassPracticeView extends IMvpView {

    void hideProgressBar();

    void showInitAnswerInfo();

    void showPracticeAnswerDialog();

    void closePracticeAnswerDialog();

    void showPracticeHonorDialog();

    void closePracticeHonorDialog();

    void endPractice();

    void showAskDialog(int flag);

    void updateTime(int time);

    void restartPractice();

    void showBegin();

    void showPause();
}
