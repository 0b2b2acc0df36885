/*
 * Presenter for the 抽一抽 (random call) drawer window, which mirrors a random student pick run on
 * the PC. Clicks send commands through SFApplication.sdkService. Either the request's receipt or
 * an S_C_RANDOM_CALL_STATE event then routes into one of four state handlers, which set
 * mCallRunningFlag and the view's hint and button texts. Picked students arrive as
 * S_C_RANDOM_CALL_RESULT and are shown with their teaching group's name. initData either restores
 * saved window data through SyncWinDataService, replaying state, result and fold flag, or records
 * a fresh window and shows the welcome state.
 */
package com.prirator.android.studyfun.biz.vote;

import android.os.RemoteException;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.RandomCallStateEnum;
import com.prirator.android.studyfun.constant.TestTypeEnum;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.repository.sync.TeachGroupRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.sync.IReqWinDataCallback;
import com.prirator.android.studyfun.sdkservice.sync.SyncWinDataService;
import com.prirator.tm.components.oneway.util.ByteUtils;
import com.google.protobuf.ByteString;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: RandomCallPresenter
 * @Description: 抽一抽逻辑层
 */
public class RandomCallPresenter extends BasePresenter<IRandomCallView> {

    /**
     * True while the bird animation is stopped, so repeated startBirdGif calls start it only once.
     */
    private boolean mGifStopFlag = true;
    /**
     * Set only by the state handlers below, never by the click methods themselves;
     * onClickBeginRandomCall reads it to choose between sending start and sending finish.
     */
    private boolean mCallRunningFlag = false; //抽一抽是否在进行中
    /**
     * Last drawer position given to processFoldRate, starting at 1; processRandomCallResult
     * compares it against 0.8 to pick the result layout.
     */
    private float mFoldRate = 1;

    public RandomCallPresenter() {
        super(true);
    }

    /**
     * A saved WinBase means this window was already open, so its state is fetched and replayed;
     * otherwise the window is recorded as new and starts at welcome.
     */
    public void initData() {
        StudyfunNewSyncProto.WinBase base = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(StudyfunNewSyncProto.WinType.WINTYPE_RANDOMCALL, StudyfunNewSyncProto.FTResType.RESTYPE_NOTRES, null);
        if (base != null) {
            syncData(base);
        } else {
            syncEmptyAndShowWelcome();
        }
    }

    /**
     * Runs on the main thread, so the handlers below may touch the view directly; other commands
     * fall through the switch untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD cmd) {
        switch (cmd) {
            case S_C_RANDOM_CALL_STATE:
                RandomCallStateEnum rcse = (RandomCallStateEnum) cmd.getProcessor().getData();
                processPcRandomCallState(rcse);
                break;
            case S_C_RANDOM_CALL_RESULT:
                StudyfunMessageProto.randomCallResult rcr = (StudyfunMessageProto.randomCallResult) cmd.getProcessor().getData();
                System.out.println("RandomCall receiveResult " + rcr.getRandomCallName() + "(" + rcr.getRandomCallNum() + ")");
                processRandomCallResult(rcr);
                break;
        }

    }

    public void startBirdGif() {
        if (mGifStopFlag) {
            mGifStopFlag = false;
            if (mvpView != null) {
                mvpView.startGifAnimation();
            }
        }
    }

    public void stopBirdGif() {
        mGifStopFlag = true;
        if (mvpView != null) {
            mvpView.stopGifAnimation();
        }
    }

    //重新开始抽一抽
    public void onClickRestartRandomCall() {
        //显示展开窗口
        doExpand();

        //通知PC，状态改为WELCOME
        try {
            // No payload is sent; the welcome texts are shown only once the PC's receipt comes
            // back, while the drawer was already expanded above.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_RANDOM_CALL_WELCOME.getValue(), null,
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            //显示PC上的抽一抽状态
                            welcomeToRandomCall();
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //开始抽一抽
    public void onClickBeginRandomCall() {
        //通知PC状态改变
        if (mCallRunningFlag) {
            // A running call gets finished; in every other state, no-students included, a start is
            // sent and the PC decides what follows.
            notifyFinishRandomCall();
        } else {
            notifyStartRandomCall();
        }
    }

    //关闭抽一抽
    public void onClosePage(){
        // The animation is stopped locally at once; the window itself closes only after the PC
        // confirms in notifyCloseRandomCall.
        stopBirdGif();
        notifyCloseRandomCall();
    }

    //处理折叠比，兼容手动拉动和自动拉动的情况改变mvp状态
    public void processFoldRate(float rate) {
        mFoldRate = rate;
        // Rates at or above 0.8 pass true, the same value doFold passes, and lower rates pass
        // false like doExpand. For example 0.9 gives true and sends nothing, while 1 gives true
        // and also reports flag 2.
        boolean isExpand = mFoldRate >= 0.8F;
        int changeToFlag = -1;
        // Only the exact ends are reported to the PC: 1 maps to flag 2, the value initSyncData
        // turns back into doFold, and 0 maps to flag 4, which becomes doExpand; positions in
        // between send no request.
        if (mFoldRate == 1) {
            changeToFlag = 2;
        } else if (mFoldRate == 0) {
            changeToFlag = 4;
        }
        if (changeToFlag > 0) {
            // Window type 14 is sent as the code gives it, together with the end flag.
            StudyfunMessageProto.ChangeWindowFlagsReq wfReq = StudyfunMessageProto.ChangeWindowFlagsReq.newBuilder()
                    .setChangeToFlag(changeToFlag)
                    .setWindowType(14).build();
            try {
                SFApplication.sdkService.request(SFCMD.C_S_RANDOM_RESUME_WINDOW.getValue(), wfReq.toByteArray());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mvpView != null) {
            mvpView.switchExpandOrCollapse(isExpand);
        }
    }

    /**
     * Called both for live PC state events and for state restored in initSyncData; a null state,
     * which may come from valueOf there, changes nothing.
     */
    private void processPcRandomCallState(RandomCallStateEnum state) {
        if (state == null) {
            return;
        }
        switch (state) {
            //欢迎
            case WELCOME:
                welcomeToRandomCall();
                break;
            //抽一抽进行中
            case BEGIN:
                beginToRandomCall();
                break;
            //结束抽一抽
            case END:
                finishRandomCall();
                break;
            //没有学生
            case NO_STUDENTS:
                noStudents();
                break;
            //初始化时直接显示欢迎状态
            case INIT:
                welcomeToRandomCall();
                break;
        }
    }

    private void welcomeToRandomCall() {
        // The flag is cleared before the view check so the next click still sends start even when
        // no view is attached.
        mCallRunningFlag = false;
        if (mvpView == null) {
            return;
        }
        // Hides any earlier result so a restarted call does not show the last student.
        mvpView.showCallResultWhenExpand("", "", "", View.GONE, false);
        StudyfunMessageProto.StudentList sList = StudentListRepository.getInstance().getStudentList();
        // A null or empty class list turns the welcome into the no-students state instead.
        if (sList == null || sList.getStudentsCount() == 0) {
            noStudents();
            return;
        }
        //显示文字提示
        mvpView.showHintText(getString(R.string.random_call_state_welcome));
        mvpView.showStartBtnText(getString(R.string.random_call_btn_start));
        mvpView.showFoldHintText(getString(R.string.random_call_fold_state_welcome));
        mvpView.showFoldStartBtnText(getString(R.string.random_call_fold_btn_start), View.VISIBLE);
    }

    private void noStudents() {
        mCallRunningFlag = false;
        if (mvpView == null) {
            return;
        }
        //显示文字提示
        mvpView.showHintText(getString(R.string.random_call_state_no_stu));
        mvpView.showFoldHintText(getString(R.string.random_call_state_no_stu));
        mvpView.showStartBtnText(getString(R.string.random_call_btn_start));
        // The folded start button is hidden while the expanded one still reads start, so a call
        // can be started only from the expanded drawer.
        mvpView.showFoldStartBtnText("", View.GONE);
    }

    private void beginToRandomCall() {
        // With the flag set, the next onClickBeginRandomCall sends finish, matching the end text
        // on the button.
        mCallRunningFlag = true;
        if (mvpView == null) {
            return;
        }
        mvpView.showCallResultWhenExpand("", "", "", View.GONE, false);
        //显示文字提示
        mvpView.showHintText(getString(R.string.random_call_running));
        mvpView.showFoldHintText(getString(R.string.random_call_running));
        mvpView.showStartBtnText(getString(R.string.random_call_btn_end));
        mvpView.showFoldStartBtnText(getString(R.string.random_call_fold_btn_end), View.VISIBLE);
    }

    private void finishRandomCall() {
        mCallRunningFlag = false;
        if (mvpView == null) {
            return;
        }
        //显示文字提示
        mvpView.showHintText("");
        // The expanded button changes to the restart text while the folded button disappears until
        // the next welcome.
        mvpView.showStartBtnText(getString(R.string.restart));
        mvpView.showFoldStartBtnText("", View.GONE);
    }

    /**
     * Leaves mCallRunningFlag and the expanded hint as they are; the PC's END state is handled
     * separately by finishRandomCall.
     */
    private void processRandomCallResult(StudyfunMessageProto.randomCallResult rcr) {
        if (mvpView == null) {
            return;
        }
        // The inverse of processFoldRate's test, so a drawer at rate 1 gives false here.
        boolean expand = mFoldRate < 0.8;
        //先查找分组名称
        String groupName = "";
        boolean findGroupId = false;
        // Takes the first group whose student number list holds the called number and leaves both
        // loops at once; with no match the group name stays empty.
        for (StudyfunMessageProto.TeachingGroupInfos.GroupInfo gi : TeachGroupRepository.getInstance().getGroupInfoList()) {
            for (int j = 0; j < gi.getStuNoList().size(); j++) {
                if (rcr.getRandomCallNum() == gi.getStuNoList().get(j)) {
                    groupName = gi.getGroupName();
                    findGroupId = true;
                    break;
                }
            }
            if (findGroupId) {
                break;
            }
        }
        mvpView.showCallResultWhenExpand(groupName, String.valueOf(rcr.getRandomCallNum()), rcr.getRandomCallName(), View.VISIBLE, expand);
        //显示文字提示
        String resultString = String.valueOf(rcr.getRandomCallNum() + " " + rcr.getRandomCallName() + " " + getString(R.string.random_call_result_fold));
        mvpView.showFoldHintText(resultString);
        mvpView.showStartBtnText(getString(R.string.restart));
        mvpView.showFoldStartBtnText("", View.GONE);
    }

    /**
     * Reads resources through the application context, so it works even when no view is attached.
     */
    private String getString(int id) {
        return SFApplication.getContext().getResources().getString(id);
    }

    private void doExpand() {
        if (mvpView == null) {
            return;
        }
        mvpView.expandDrawerWindow();
        // Expanding passes false, the same value processFoldRate derives for rates below 0.8.
        mvpView.switchExpandOrCollapse(false);
    }

    private void doFold() {
        if (mvpView == null) {
            return;
        }
        mvpView.foldDrawerWindow();
        // Folding passes true, the same value processFoldRate derives for rates at or above 0.8.
        mvpView.switchExpandOrCollapse(true);
    }

    //通知PC抽一抽状态改变
    private void notifyStartRandomCall() {
        try {
            // beginToRandomCall runs only on the PC's receipt, so mCallRunningFlag stays false
            // until the PC confirms.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_RANDOM_CALL_START.getValue(),
                    null, new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            //显示PC上的抽一抽状态
                            beginToRandomCall();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyFinishRandomCall() {
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_RANDOM_CALL_FINISH.getValue(),
                    null, new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            //显示PC上的抽一抽状态
                            finishRandomCall();
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyCloseRandomCall() {
        try {
            // The payload is the random-call test type value converted by ByteUtils.int2byte.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_CLOSE_SPECIAL_TEST.getValue(), ByteUtils.int2byte(TestTypeEnum.RANDOM_CALL.getValue()),
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            // Dropping the WinBase means a later initData takes the fresh-window
                            // path through syncEmptyAndShowWelcome.
                            SyncDataRepository.getInstance().removeWinBaseByParam(StudyfunNewSyncProto.WinType.WINTYPE_RANDOMCALL,
                                    StudyfunNewSyncProto.FTResType.RESTYPE_NOTRES, null);
                            if (mvpView != null) {
                                mvpView.closeDrawerWindow();
                            }
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is built from the window type's enum name so the reply is matched to this
     * window.
     */
    private void syncData(StudyfunNewSyncProto.WinBase base) {
        SyncWinDataService.reqWinData(
                StudyfunNewSyncProto.ReqWinData.newBuilder()
                        .setBase(base)
                        .setContext(SyncWinDataService.newContext(StudyfunNewSyncProto.WinType.WINTYPE_RANDOMCALL.name()))
                        .build(), new IReqWinDataCallback() {
                    @Override
                    public void winData(StudyfunNewSyncProto.RspWinData rspWinData) {
                        // A reply after the view is gone is dropped, nothing recorded or shown.
                        if (mvpView == null) {
                            return;
                        }
                        // A missing or empty payload is treated like a fresh window.
                        if (rspWinData != null
                                && rspWinData.getData() != null
                                && !rspWinData.getData().isEmpty()) {
                            initSyncData(rspWinData.getData());
                        } else {
                            syncEmptyAndShowWelcome();
                        }
                    }

                    @Override
                    public void timeout() {

                    }
                });
    }

    private void syncEmptyAndShowWelcome() {
        // Records the random-call window in SyncDataRepository; notifyCloseRandomCall removes the
        // same entry on close.
        SyncDataRepository.getInstance().addWinToList(StudyfunNewSyncProto.WinType.WINTYPE_RANDOMCALL,
                StudyfunNewSyncProto.FTResType.RESTYPE_NOTRES, null);
        //显示展开窗口
        doExpand();
        welcomeToRandomCall();
    }

    private void initSyncData(ByteString data) {
        try {
            StudyfunNewSyncProto.WinDataRandomcall wd = StudyfunNewSyncProto.WinDataRandomcall.parseFrom(data);
            if (wd == null) {
                return;
            }
            // State is replayed first so the texts match the PC, then an END state also replays
            // the stored result so a reopened window shows the last pick.
            RandomCallStateEnum rcse = RandomCallStateEnum.valueOf(wd.getState());
            processPcRandomCallState(rcse);
            if (rcse != null && rcse.getValue() == RandomCallStateEnum.END.getValue()) {
                if (wd.getResult() != null) {
                    processRandomCallResult(wd.getResult());
                }
            }
            // Flag 2 folds the drawer and 4 expands it, the same flags processFoldRate reports;
            // any other value leaves the drawer as it is.
            if (wd.getExpandflag() == 2) {
                doFold();
            } else if (wd.getExpandflag() == 4) {
                doExpand();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
