/*
 * Drives the in-class practice screen. On start it looks for a stored practice-answer window; if
 * one exists, it asks the sync service for that window's data and shows the parsed answer,
 * otherwise it shows the initial answer state. Start and restart commands go out through the SDK
 * service, and the view changes only when the receipt callback runs on the main thread. Callbacks
 * that arrive after the view has been detached return early, because mvpView is then null.
 */
package com.prirator.android.studyfun.biz.inclasspractice;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.sync.IReqWinDataCallback;
import com.prirator.android.studyfun.sdkservice.sync.SyncWinDataService;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class InClassPracticePresenter extends BasePresenter<IInClassPracticeView> {
    public void initData(int resId) {
        // The lookup asks for a WINTYPE_PRACTICE_ANSWER window of type RESTYPE_NOTRES with an
        // empty key; a null result means there is nothing to sync, so the local default is shown
        // and no request is sent.
        StudyfunNewSyncProto.WinBase winBase = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(StudyfunNewSyncProto.WinType.WINTYPE_PRACTICE_ANSWER, StudyfunNewSyncProto.FTResType.RESTYPE_NOTRES, "");
        if (winBase != null) {
            syncData(winBase, resId);
        } else {
            initLocalData();
        }
    }

    private void syncData(StudyfunNewSyncProto.WinBase winBase,
        final int resId) {
        StudyfunNewSyncProto.ReqWinData reqWinData = StudyfunNewSyncProto.ReqWinData.newBuilder()
            .setBase(winBase)
            .setContext(SyncWinDataService.newContext(StudyfunNewSyncProto.FTResType.RESTYPE_NONE.name()))
            .build();
        // Both callbacks hide the progress bar, but only winData goes on to show answer info;
        // after a timeout nothing new is shown from here.
        SyncWinDataService.reqWinData(reqWinData, new IReqWinDataCallback() {
            @Override
            public void winData(StudyfunNewSyncProto.RspWinData rs) {
                if (mvpView == null) {
                    return;
                }
                mvpView.hideProgressBar();
                // A null response, a missing payload or an empty payload all fall back to the
                // initial local state instead of being parsed.
                if (rs == null || rs.getData() == null || rs.getData().isEmpty()) {
                    initLocalData();
                } else {
                    initSyncData(rs.getData());
                }
            }

            @Override public void timeout() {
                if (mvpView == null) {
                    return;
                }
                mvpView.hideProgressBar();
            }
        });
    }

    private void initSyncData(ByteString data) {
        try {
            // Reached only after winData has checked that mvpView is non-null; a payload that
            // fails to parse as WinDatePracticeAnswer falls back to the initial local state.
            StudyfunInClassPracticeMessageProto.WinDatePracticeAnswer answer = StudyfunInClassPracticeMessageProto.WinDatePracticeAnswer.parseFrom(data);
            mvpView.showAnswerInfo(answer);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            initLocalData();
        }
    }

    private void initLocalData() {
        // Calls the view without a null check, so it expects an attached view.
        mvpView.showInitAnswerInfo();
    }

    /**
     * Builds a StartPracticeAnswer from the three arguments and sends its bytes as
     * C_S_SEND_START_PRACTICE. The view switches to the practice screen with those same values
     * only when the receipt arrives; a RemoteException is printed and nothing is shown.
     */
    public void requestInClassPractice(final int practiceCount, final StudyfunInClassPracticeMessageProto.CountType countType, final int countDownTime) {
        try {
            //数据打包
            StudyfunInClassPracticeMessageProto.StartPracticeAnswer answer = StudyfunInClassPracticeMessageProto.StartPracticeAnswer.newBuilder().setPracticeCount(practiceCount).setCountType(countType).setCountDownTime(countDownTime).build();
            //发送
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_START_PRACTICE.getValue(),answer.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    if (mvpView == null) {
                        return;
                    }
                    mvpView.showInClassPractice(countType, practiceCount, countDownTime);
                }

            });

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void requestRestartInClassPractice() {
        try {
            // Sends C_S_SEND_RESTART_INCLASS_PRACTICE with a null payload; on receipt the view
            // clears everything and returns to the set-number screen, and any exception from the
            // call is printed.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_RESTART_INCLASS_PRACTICE.getValue(),null, new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    if (mvpView == null) {
                        return;
                    }
                    mvpView.allreadySendRemoveAllAndShowSetNumberFragment();
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
