/*
 * Drives the teacher-side controls of an in-class practice: starting and pausing the timer,
 * restarting, ending, opening or closing the answer and honor windows, and stepping through
 * answers. Each click becomes an SFCMD request through SFApplication.sdkService, and most update
 * the view only inside an AMainThreadReqCallback after the receipt, so the screen changes only
 * once the request was delivered. initData restores an existing practice-answer window through
 * SyncWinDataService or shows defaults. SFCMD events posted on EventBus push timer values and the
 * all-answered result to the view.
 */
package com.prirator.android.studyfun.biz.inclasspractice;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.processor.GetIsAllStudentsAnsweredProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PracticeCountDownTimeProcessor;
import com.prirator.android.studyfun.sdkservice.sync.IReqWinDataCallback;
import com.prirator.android.studyfun.sdkservice.sync.SyncWinDataService;
import com.prirator.tm.components.oneway.util.ByteUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc: 课堂练习presenter层
 */
public class BeginInClassPracticePresenter extends BasePresenter<IBeginInClassPracticeView> {


    public BeginInClassPracticePresenter(boolean isUseDefaultBus) {
        super(isUseDefaultBus);

    }

    /**
     * Asks SyncDataRepository whether a practice-answer window with no resource exists; a returned
     * WinBase triggers a remote fetch, while null shows the default answer info at once.
     */
    public void initData(final int windowState) {
        StudyfunNewSyncProto.WinBase winBase =
                SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(
                        StudyfunNewSyncProto.WinType.WINTYPE_PRACTICE_ANSWER
                        , StudyfunNewSyncProto.FTResType.RESTYPE_NOTRES, "");
        if (winBase != null) {
            syncData(winBase, windowState);
        } else {
            initLocalData();
        }
    }

    /**
     * 课堂练习无本地数据，显示默认就好
     */
    private void initLocalData() {
        mvpView.showInitAnswerInfo();
    }

    /**
     * 同步获取数据
     */
    private void syncData(final StudyfunNewSyncProto.WinBase winBase, final int windowState) {

        // The request names the found window and a context built from the RESTYPE_NONE name; the
        // callback fires later, possibly after the view is gone, which is why each branch checks
        // mvpView for null.
        SyncWinDataService.reqWinData(StudyfunNewSyncProto.ReqWinData.newBuilder()
                .setBase(winBase)
                .setContext(SyncWinDataService.newContext(StudyfunNewSyncProto.FTResType.RESTYPE_NONE.name()))
                .build(), new IReqWinDataCallback() {
            @Override
            public void winData(StudyfunNewSyncProto.RspWinData rspWinData) {
                if (mvpView == null) {
                    return;
                }
                mvpView.hideProgressBar();
                // The progress bar hides in both branches; only a non-null response with non-empty
                // data goes on to parsing, anything else falls back to defaults.
                if (rspWinData != null && rspWinData.getData() != null && !rspWinData.getData().isEmpty()) {
                    initSyncData(rspWinData.getData());
                } else {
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
     * Bytes that do not parse as WinDatePracticeAnswer fall back to the default display.
     */
    private void initSyncData(ByteString winData) {
        try {
            StudyfunInClassPracticeMessageProto.WinDatePracticeAnswer.parseFrom(winData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            initLocalData();
        }
    }

    /**
     * Sends the START time control; the view shows its pause state only after the receipt, so a
     * RemoteException leaves the button as it was.
     */
    public void onClickBeginPracticeBtn() {
        notifyPcPlayStatus(StudyfunInClassPracticeMessageProto.TimeControlType.TIMECONTROLTYPE_START, new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                if (mvpView != null) {
                    mvpView.showPause();
                }
            }
        });
    }

    /**
     * Counterpart with PAUSE, switching the view back to its begin state after the receipt.
     */
    public void onClickPausePracticeBtn() {
        notifyPcPlayStatus(StudyfunInClassPracticeMessageProto.TimeControlType.TIMECONTROLTYPE_PAUSE, new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                if (mvpView != null) {
                    mvpView.showBegin();
                }
            }
        });
    }

    /**
     * Both click handlers pass a callback, so requestWithCallback is used; a null callback would
     * send the same bytes as a plain request with no receipt.
     */
    private void notifyPcPlayStatus(StudyfunInClassPracticeMessageProto.TimeControlType timeControlType, IReqCallback callback) {
        StudyfunInClassPracticeMessageProto.TimeControl timeControl = StudyfunInClassPracticeMessageProto.TimeControl.newBuilder()
                .setTimeControlType(timeControlType)
                .build();
        try {
            if (callback == null) {
                SFApplication.sdkService.request(SFCMD.C_S_SEND_BEGIN_OR_PAUSE_TIME_CONTROL.getValue(), timeControl.toByteArray());
            } else {
                SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_BEGIN_OR_PAUSE_TIME_CONTROL.getValue(), timeControl.toByteArray(), callback);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restart and end carry no payload; the view restarts or ends only after the receipt.
     */
    public void onClickRestartPracticeBtn() {
        notifyPcRestartPractice(new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                if (mvpView != null) {
                    mvpView.restartPractice();
                }
            }
        });
    }

    private void notifyPcRestartPractice(IReqCallback callback) {
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_RESTART_PRACTICE.getValue(), null, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onClickEndPracticeBtn() {
        notifyPcEndPractice(new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                if (mvpView != null) {
                    mvpView.endPractice();
                }
            }
        });
    }

    private void notifyPcEndPractice(IReqCallback callback) {
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_END_PRACTICE.getValue(), null, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * WINDOWSTATE_OPEN shows the answer dialog after the receipt; any other state closes it.
     */
    public void onClickPracticeAnswerBtn(final StudyfunInClassPracticeMessageProto.WindowState windowState) {
        notifyPracticeAnswer(windowState, new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                if (mvpView != null) {
                    if (windowState == StudyfunInClassPracticeMessageProto.WindowState.WINDOWSTATE_OPEN) {
                        mvpView.showPracticeAnswerDialog();
                    } else {
                        mvpView.closePracticeAnswerDialog();
                    }
                }
            }
        });
    }

    public void onClickLastOrNextAnswerBtn(final int status) {
        notifyClickLastOrNextAnswer(status, new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                if (mvpView != null) {

                }
            }
        });
    }

    /**
     * The answer and honor windows share the PracticeResultWin message with only its window state
     * set; they differ solely in the command sent.
     */
    private void notifyPracticeAnswer(StudyfunInClassPracticeMessageProto.WindowState windowState, IReqCallback callback) {
        try {
            StudyfunInClassPracticeMessageProto.PracticeResultWin practiceAnswer = StudyfunInClassPracticeMessageProto.PracticeResultWin.newBuilder()
                    .setWindowState(windowState)
                    .build();
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_OPEN_OR_CLOSE_PRACTICE_ANSWER.getValue(), practiceAnswer.toByteArray(), callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends status as int bytes from ByteUtils.int2byte in a one-way request.
     */
    private void notifyClickLastOrNextAnswer(int status, IReqCallback callback) {
        try {
            SFApplication.sdkService.request(SFCMD.C_S_SEND_CLICK_LAST_OR_NEXT_PRACTICE_ANSWER.getValue(), ByteUtils.int2byte(status));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same open-or-close rule as the answer window, applied to the honor dialog.
     */
    public void onClickPracticeHonorBtn(final StudyfunInClassPracticeMessageProto.WindowState windowState) {
        notifyPracticeHonor(windowState, new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                if (mvpView != null) {
                    if (windowState == StudyfunInClassPracticeMessageProto.WindowState.WINDOWSTATE_OPEN) {
                        mvpView.showPracticeHonorDialog();
                    } else {
                        mvpView.closePracticeHonorDialog();
                    }
                }
            }
        });
    }

    private void notifyPracticeHonor(StudyfunInClassPracticeMessageProto.WindowState windowState, IReqCallback callback) {

        try {
            StudyfunInClassPracticeMessageProto.PracticeResultWin practiceHonor = StudyfunInClassPracticeMessageProto.PracticeResultWin.newBuilder()
                    .setWindowState(windowState)
                    .build();
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_OPEN_OR_CLOSE_PRACTICE_HONOR.getValue(), practiceHonor.toByteArray(), callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread; for each handled command the processor is cast to its own type and
     * its int data forwarded to the view, while other SFCMD values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD sfcmd) {
        switch (sfcmd) {
            case S_C_SYNC_INCLASS_PRACTICE_TIME:
                PracticeCountDownTimeProcessor processor = (PracticeCountDownTimeProcessor) sfcmd.getProcessor();
                updateTime(processor.getData());
                break;
            case S_C_SYNC_IS_ALL_STUDENT_HAS_ANSWER:
                GetIsAllStudentsAnsweredProcessor processor1 = (GetIsAllStudentsAnsweredProcessor) sfcmd.getProcessor();
                showAskDialog(processor1.getData());
                break;
            default:
                break;
        }
    }

    /**
     * 显示询问对话框
     *
     * @param flag 是否所有学生都已作答的结果
     */
    private void showAskDialog(int flag) {
        mvpView.showAskDialog(flag);
    }

    /**
     * 刷新计时器时间
     *
     * @param time 时间
     */
    private void updateTime(int time) {
        mvpView.updateTime(time);
    }

}
