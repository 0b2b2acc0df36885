/*
 * Runs a quick-answer round from the pad. The round either starts fresh with a 3-second countdown
 * and a start request to the PC, or is restored from synced window data at its countdown, waiting
 * or result stage. Countdowns are Runnables posted on the main handler, and the static
 * mCurCountdownId token lets only the newest one keep ticking. The PC's result arrives as an
 * EventBus message and is turned into up to three lines for the expanded drawer and one joined
 * line for the folded one. Closing waits for the PC's receipt before it drops the window record
 * and closes the drawer.
 */
package com.prirator.android.studyfun.biz.vote;

import android.os.RemoteException;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.TestTypeEnum;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.sync.IReqWinDataCallback;
import com.prirator.android.studyfun.sdkservice.sync.SyncWinDataService;
import com.prirator.tm.components.oneway.util.ByteUtils;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抢答
 */
public class QuickAnswerPresenter extends BasePresenter<IQuickAnswerView> {

    /**
     * Token of the live countdown. Each start bumps it, and a CountDown whose id no longer matches
     * stops at its next tick. The field is static, so a new round in any instance stops older
     * ones.
     */
    private static int mCurCountdownId;

    private float mFoldRate = 1.0f;

    public QuickAnswerPresenter() {
        super(true);
    }

    /**
     * When a result arrives, the drawer expands to show it, even if a countdown was still running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD sfcmd) {
        switch (sfcmd) {
            case S_C_QUICK_ANSWER_RESULT:  // 抢答结果
                System.out.println("QuickAnswer receive result");
                processContestResult((StudyfunMessageProto.Contest) sfcmd.getProcessor().getData());
                doExpand();
                break;
        }
    }

    /**
     * Without a stored window record, a new round starts. With one, the window data is requested,
     * and an empty reply also falls back to a new round.
     */
    public void initData() {
        StudyfunNewSyncProto.WinBase winBase = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(
                StudyfunNewSyncProto.WinType.WINTYPE_QUICKANSWER, StudyfunNewSyncProto.FTResType.RESTYPE_NOTRES,
                null);
        if (winBase != null) {
            syncData(winBase);
        } else {
            System.out.println("QuickAnswer Sync no window open");
            onReadyShow();
        }
    }

    /**
     * The window is recorded before the countdown starts, so a later initData resumes this round
     * instead of starting another.
     */
    private void onReadyShow() {
        SyncDataRepository.getInstance().addWinToList(StudyfunNewSyncProto.WinType.WINTYPE_QUICKANSWER,
                StudyfunNewSyncProto.FTResType.RESTYPE_NOTRES, null);
        if (mvpView != null) {
            mvpView.expandDrawer();
        }
        notifyPcBegin();
    }

    /**
     * Expands first, then sends a restart and starts a new 3-second countdown, which stops any
     * older one through the id bump.
     */
    public void onClickRestart() {
        doExpand();
        notifyPcRestart();
    }

    /**
     * 收起Activity
     */
    public void onClosePage() {
        // Only sends the close request. The drawer closes later, in the receipt callback.
        notifyCloseRandomCall();
    }

    /**
     * A rate of 0.8 or more counts as expanded. Only the exact ends notify the PC: 1.0 sends flag
     * 2, 0.0 sends flag 4, and a rate such as 0.5 sends nothing but still updates the view.
     */
    public void processFoldRate(float rate) {
        mFoldRate = rate;
        boolean isExpand = mFoldRate >= 0.8f ? true : false;
        int destState = -1;
        if (mFoldRate == 1.0f) {  // 展开
            destState = 2;
        } else if (mFoldRate == 0.0f) {
            destState = 4;
        }
        if (destState > 0) {
            StudyfunMessageProto.ChangeWindowFlagsReq tempChangeWindowFlagsReq= StudyfunMessageProto.ChangeWindowFlagsReq.newBuilder()
                    .setChangeToFlag(destState).setWindowType(8).build();
            try {
                SFApplication.sdkService.request(SFCMD.C_S_RANDOM_RESUME_WINDOW.getValue(), tempChangeWindowFlagsReq.toByteArray());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mvpView != null) {
            mvpView.switchExpandOrCollapse(isExpand);
        }
    }

    /**
     * total is the seconds left from sync. The id is bumped before the try, so even if the request
     * throws and no countdown is posted, older countdowns still stop.
     */
    private void restoreCountDown(int total) {
        mCurCountdownId = ++mCurCountdownId % 10000;
        try {
            SFApplication.sdkService.request(SFCMD.C_S_START_QUICK_ANSWER.getValue(), null);
            SFApplication.mHandler.post(new CountDown(mCurCountdownId, total));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A self-reposting tick. The same instance is posted again each second, so countDown keeps
     * decreasing between runs.
     */
    private class CountDown implements Runnable {
        final int runnableId;
        final int total;
        private int countDown;

        public CountDown(int runnableId, int total) {
            this.runnableId = runnableId;
            this.total = total;
            // With total zero or negative, countDown stays 0, and the first run goes straight to
            // the waiting frame.
            if (total > 0) {
                countDown = total;
            }
        }

        @Override
        public void run() {
            System.out.println(" QuickAnswer runnableId=" + runnableId + ",mCurCountdownId=" + mCurCountdownId);
            // A stale countdown stops here without changing the view.
            if (runnableId != mCurCountdownId) return;
            if (mvpView == null) return;
            System.out.println("QuickAnswer countDown=" + countDown);
            // For total 3 the view shows 3, 2 and 1 one second apart. The fourth run, about three
            // seconds after the first, shows the waiting frame and expands the drawer.
            if (countDown > 0) {
                refreshCountDown(countDown);
                countDown--;
                SFApplication.mHandler.postDelayed(this, 1000);
            } else {
                mvpView.showWaitingFrame();
                mvpView.showCountdownFoldText("", View.GONE);
                mvpView.showHintFoldText(getString(R.string.quick_answer_wait));
                doExpand();
            }
        }

        private void refreshCountDown(int countDown) {
            if (mvpView != null) {
                mvpView.showCountdownFrame();
                mvpView.showCountdownText(String.valueOf(countDown));
                mvpView.showCountdownFoldText(String.valueOf(countDown), View.VISIBLE);
                mvpView.showHintFoldText(getString(R.string.quick_answer_countdown));
            }
        }
    }


    // 展开侧拉窗口
    private void doExpand() {
        if (mvpView == null) return;
        mvpView.expandDrawer();
        mvpView.switchExpandOrCollapse(false);
    }

    // 折叠侧拉窗口
    private void doFold() {
        if (mvpView == null) return;
        mvpView.foldDrawer();
        mvpView.switchExpandOrCollapse(true);
    }

    /**
     * Null or student-less results show the nobody page and hide the folded countdown text.
     */
    private void processContestResult(StudyfunMessageProto.Contest result) {
        if (mvpView == null) return;

        if (result == null || result.getStudentsCount() == 0) {  // 无人获得名额
            mvpView.showResultNobody();
            mvpView.showCountdownFoldText("", View.GONE);
            mvpView.showHintFoldText(getString(R.string.quick_answer_nobody));
            return;
        }

        StringBuilder halfResultBuilder = new StringBuilder();
        List<String> halfResultList = new ArrayList<>();

        for (int index = 0; index < result.getStudentsCount(); index++) {
            StudyfunMessageProto.Contest.student student = result.getStudents(index);
            // Only the first three non-null students are shown, although the loop still walks the
            // rest.
            if (student == null || index >= 3) continue;
            halfResultBuilder.append(student.getStudentid()).append("、");
            // Group mode labels each line with the group number, with its own label for group 0.
            // Otherwise the student id is used.
            if(mUserSession.isTeachGroupMode()){
                String text = student.getGroupnum() == 0 ? "未分组 " : student.getGroupnum() + "组 ";
                halfResultList.add(text + student.getStudentname());
            }else{
                String text = student.getStudentid() + "号 " + student.getStudentname();
                halfResultList.add(text);
            }
        }

        // Drops the trailing separator: ids 5 and 12 give "5、12" for the folded text.
        int last = halfResultBuilder.lastIndexOf("、");
        if (last != -1) halfResultBuilder.deleteCharAt(last);

        mvpView.showExpandResult(halfResultList);
        mvpView.showCountdownFoldText(halfResultBuilder.toString(), View.VISIBLE);
        mvpView.showHintFoldText(getString(R.string.quick_answer_result_fold));
    }

    /**
     * Uses the application context, so labels resolve even while no view is attached.
     */
    private String getString(int resId) {
        return SFApplication.getContext().getResources().getString(resId);
    }


    // 手机->电脑，开始倒计时
    private void notifyPcBegin() {
        try {
            // The id is bumped before the request, so a RemoteException still stops older
            // countdowns, but no new one is posted.
            mCurCountdownId = ++mCurCountdownId % 10000;
            SFApplication.sdkService.request(SFCMD.C_S_START_QUICK_ANSWER.getValue(), null);
            SFApplication.mHandler.post(new CountDown(mCurCountdownId, 3));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 手机->电脑，重新倒计时
    private void notifyPcRestart() {
        mCurCountdownId = ++mCurCountdownId % 10000;
        try {
            SFApplication.sdkService.request(SFCMD.C_S_RESTART_QUICK_ANSWER.getValue(), null);
            SFApplication.mHandler.post(new CountDown(mCurCountdownId, 3));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 通知电脑关闭抢答，收到回执后关闭侧拉窗口
    private void notifyCloseRandomCall() {
        try {
            // The payload is the quick-answer test type packed by ByteUtils.int2byte. If the
            // request throws, the drawer stays open and the window record stays.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_CLOSE_SPECIAL_TEST.getValue(), ByteUtils.int2byte(TestTypeEnum.QUICK_ANSWER.getValue()
            ), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    // The record is removed first, so a later initData starts a fresh round.
                    SyncDataRepository.getInstance().removeWinBaseByParam(
                            StudyfunNewSyncProto.WinType.WINTYPE_QUICKANSWER, StudyfunNewSyncProto.FTResType.RESTYPE_NOTRES,
                            null);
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
     * On a timeout nothing happens, so neither a new round nor a restored one starts. Empty data
     * starts a new round.
     */
    private void syncData(final StudyfunNewSyncProto.WinBase winBase){
        StudyfunNewSyncProto.ReqWinData reqWinData = StudyfunNewSyncProto.ReqWinData.newBuilder().setBase(winBase)
                .setContext(SyncWinDataService.newContext(StudyfunNewSyncProto.WinType.WINTYPE_QUICKANSWER.name())).build();
        SyncWinDataService.reqWinData(reqWinData, new IReqWinDataCallback() {
            @Override
            public void timeout() {
            }

            @Override
            public void winData(StudyfunNewSyncProto.RspWinData data) {
                if (mvpView == null) return;
                if (data == null || data.getData() == null || data.getData().isEmpty()){
                    onReadyShow();
                    return;
                }
                initSyncData(data.getData());
            }
        });
    }

    private void initSyncData(ByteString byteString) {
        try {
            StudyfunNewSyncProto.WinDataContest winDataContest = StudyfunNewSyncProto.WinDataContest.parseFrom(byteString);
            if (winDataContest == null)
                return;
            if (winDataContest.getBase() == null) {
                onReadyShow();
                return;
            }
            System.out.println("QuickAnswer Sync QuickStatus=" + winDataContest.getBase().getQuickStatus()+",second="+winDataContest.getBase().getSecond());
            // Status 0 resumes the countdown from the synced seconds, 1 shows the waiting frame
            // and 2 shows the stored result. Any other status changes nothing here.
            if (winDataContest.getBase().getQuickStatus() == 0) {  // 恢复倒计时
                restoreCountDown(winDataContest.getBase().getSecond());
            } else if (winDataContest.getBase().getQuickStatus() == 1) {  // 等待页
                if (mvpView != null) {
                    mvpView.showWaitingFrame();
                    mvpView.showCountdownFoldText("", View.GONE);
                    mvpView.showHintFoldText(getString(R.string.quick_answer_wait));
                }
            } else if (winDataContest.getBase().getQuickStatus() == 2) {  // 抢答结果页
                if (winDataContest.getResult() != null) {
                    processContestResult(winDataContest.getResult());
                }
            }
            // 根据PC窗口的状态来初始化展开还是折叠状态
            if (winDataContest.getState() == 2) {
                doFold();
            } else if(winDataContest.getState() == 4){
                doExpand();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
