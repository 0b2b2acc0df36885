/*
 * Callbacks that the child steps of the in-class practice flow call on their parent fragment to
 * move between the count, timing and running screens.
 */
package com.prirator.android.studyfun.activity.inclasspractice;

import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto;

interface IInClassPracticeCallBack {

    void showSetTimeFragment(int practiceConut);
    void showBeginInClassPracticeFragment(StudyfunInClassPracticeMessageProto.CountType countType,int useTime);
    void removeAllAndShowSetNumberFragment();
    void showSetNumberInitedFragment();

}
