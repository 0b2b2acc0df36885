/*
 * View contract for ClassWorkPresenterOfQuestion: it refreshes data, restarts practice, ends work,
 * and shows synced answers.
 */
package com.prirator.android.studyfun.biz.classwork;

import com.prirator.android.studyfun.biz.base.IMvpView;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

public interface IClassWorkViewOfQuestion extends IMvpView {

    void refreshData(int workId, StudyfunMessageProto.ClassWorkReply.USE_TYPE USE_TYPE);
    void restartCoursePracticeOfSubject();
    void endClassWork(int workId);
    void showSyncClassworkAnswer(int workid);
}
