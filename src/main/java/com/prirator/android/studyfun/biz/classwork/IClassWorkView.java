/*
 * View contract for ClassWorkPresenter: it refreshes work data, shows start times, and restarts or
 * ends a work.
 */
package com.prirator.android.studyfun.biz.classwork;

import com.prirator.android.studyfun.biz.base.IMvpView;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

public interface IClassWorkView extends IMvpView {

    void refreshData(int workId, StudyfunMessageProto.ClassWorkReply.USE_TYPE USE_TYPE);
    void showStartWorkTime(StudyfunMessageProto.ClassWorkReply reply);
    void showStartWorkTimeTwo(int workId, StudyfunMessageProto.ClassWorkReply.USE_TYPE USE_TYPE);
    void restartClassWork();

    void endClassWork(int workId);

    /**
     * Called on the main thread after a sync, with tempworkid set to -1 when there is no temporary
     * work.
     */
    void showSyncClassworkAnswer(int workid,int tempworkid);
}
