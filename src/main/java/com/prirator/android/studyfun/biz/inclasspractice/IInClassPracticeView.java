/*
 * Screen contract for showing practice answer data, either defaults or a parsed
 * WinDatePracticeAnswer, plus a practice display driven by a count type, an assign value and a
 * count.
 */
package com.prirator.android.studyfun.biz.inclasspractice;

import com.prirator.android.studyfun.biz.base.IMvpView;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto;

/**
 * Desc: 课堂练习View层
 */
public interface IInClassPracticeView extends IMvpView {

    void hideProgressBar();

    void showInitAnswerInfo();

    void showAnswerInfo(StudyfunInClassPracticeMessageProto.WinDatePracticeAnswer answerInfo);


    void showInClassPractice(StudyfunInClassPracticeMessageProto.CountType countType, int assign, int count);

    void allreadySendRemoveAllAndShowSetNumberFragment();
}
