/*
 * Presents the ranking screen for one practice paper in two modes, a per-student rank list and a
 * teaching-group score-rate list, tracked in mCurrentRank. setPaperId must run before initData,
 * since every render compares the paper id of cached repository data with mPaperId and draws
 * nothing on a mismatch. Switching modes sends a command with the paper id through
 * SFApplication.sdkService and renders from the repositories once the receipt arrives on the main
 * thread. EventBus refresh events redraw whichever mode is current.
 */
package com.prirator.android.studyfun.biz.coursepractice;

import android.os.RemoteException;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.ResourceType;
import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.repository.sync.TeachGroupRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.tm.components.oneway.util.ByteUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoursePracticeRankPresenter extends BasePresenter<ICoursePracticeRankView> {

    public static final int PERSON_RANK = 0;
    public static final int GROUP_RANK = 1;

    private int mPaperId;
    /**
     * Starts at the GROUP_RANK value; the render methods overwrite it only after the paper ids
     * match, so a switch whose data is missing leaves the previous mode in place.
     */
    private int mCurrentRank = 1;

    public CoursePracticeRankPresenter(boolean useDefaultEventBus) {
        super(useDefaultEventBus);
    }

    public void setPaperId(int paperId) {
        this.mPaperId = paperId;
    }

    /**
     * Teaching-group mode starts on group rates, otherwise the student list. The mode is set
     * before rendering, so refresh events target it even if the first render finds no matching
     * data.
     */
    public void initData() {
        l.i("init data");
        if (UserSession.getInstance().isTeachGroupMode()) {
            l.i("init data,showGroupRandList");
            mCurrentRank = GROUP_RANK;
            showGroupRandList();
        } else {
            mCurrentRank = PERSON_RANK;
            showStudentRankList();
        }
    }

    private void refreshData(){
        l.i("refreshData mCurrentRank:" + mCurrentRank);
        switch (mCurrentRank){
            case PERSON_RANK:
                l.i("refreshData PERSON_RANK:");
                showStudentRankList();
                break;
            case GROUP_RANK:
                l.i("refreshData GROUP_RANK:");
                showGroupRandList();
                break;
            default:
                break;
        }
    }

    /**
     * The screen closes only after the receipt for the close command, which carries no payload; if
     * the remote call throws, the view stays as it is.
     */
    public void requestGoBack() {
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_CLOSE_EXAM_RANK.getValue(), null, new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    if (mvpView != null) {
                        mvpView.goBack();
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget: asks for the paper to be opened as a test resource, with no receipt and no
     * view change here.
     */
    public void requestOpenResDetail() {
        StudyfunMessageProto.ResInfo resInfo = StudyfunMessageProto.ResInfo.newBuilder()
                .setId(mPaperId)
                .setType(ResourceType.RESTYPE_TEST.getValue())
                .build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_OPEN_RESOURCE.getValue(), resInfo.toByteArray());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the student list is already current, so repeated taps send nothing; on
     * receipt the list is drawn from whatever CoursePracticeRepository then holds.
     */
    public void switchStudentRank() {
        if(mCurrentRank == PERSON_RANK){
            return;
        }
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SWITCH_STUDENT_RANK_LIST.getValue(),
                    ByteUtils.int2byte(mPaperId), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    showStudentRankList();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors switchStudentRank for the group list, drawing TeachGroupRepository score rates on
     * receipt.
     */
    public void switchGroupRank() {
        l.i("switchGroupRank mCurrentRank:" + mCurrentRank);
        if(mCurrentRank == GROUP_RANK){
            return;
        }

        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SWITCH_GROUP_RANK_LIST.getValue(),
                    ByteUtils.int2byte(mPaperId), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    showGroupRandList();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void showStudentRankList() {
        if (mvpView == null) {
            return;
        }
        l.i("showStudentRankList start");
        StudyfunMessageProto.RankList rankList = CoursePracticeRepository.getInstance().getRankList();
        // Draws only when the cached list belongs to mPaperId; with mPaperId 12 and a cached list
        // for paper 9, nothing changes, mCurrentRank included.
        if (rankList != null &&
                rankList.getPaperid() == mPaperId) {
            mCurrentRank = 0;
            mvpView.showStudentRankChecked();
            mvpView.showTotalAndAnsweredNum(rankList.getTotal(), rankList.getAnswered());
            // Clearing before the loop appends each rank in list order makes a redraw replace rows
            // rather than duplicate them.
            mvpView.clearRank();
            if(GeneralUtils.isNotNullOrZeroSize(rankList.getRanksList())){
                l.i("getRanksList is not empty");
                mvpView.hideEmpty();
                for (StudyfunMessageProto.RankList.Rank rank : rankList.getRanksList()) {
                    mvpView.showRank(rank);
                }
            } else {
                // An empty list still updates the tab and counts before showing the empty state.
                l.i("showEmpty");
                mvpView.showEmpty();
            }
        } else {
            l.i("mPaperId is not currect");
        }
    }

    private void showGroupRandList() {
        if (mvpView == null) {
            return;
        }
        l.i("showGroupRandList :");
        // Any exception while reading the repositories or updating the view ends the method
        // without further action.
        try{
            StudyfunMessageProto.TeachingGroupScoreRates scoreRates = TeachGroupRepository.getInstance().getScoreRates();
            if (scoreRates != null &&
                    scoreRates.getPaperid() == mPaperId) {
                mCurrentRank = 1;
                mvpView.showGroupRankChecked();
                // Totals come from the student rank list, checked only for null and not for paper
                // id; without it the counts are not updated.
                StudyfunMessageProto.RankList rankList = CoursePracticeRepository.getInstance().getRankList();
                if (rankList != null) {
                    mvpView.showTotalAndAnsweredNum(rankList.getTotal(), rankList.getAnswered());
                }
                mvpView.clearRank();
                mvpView.showGroupRankList(scoreRates.getScoreRatesList(), TeachGroupRepository.getInstance().getTeachGroupMap());
            }
        } catch (Exception e){

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(Event event) {
        l.i("receiveMessage event:" + event);
        // Both refresh events redraw the current mode from cache; every other event is ignored.
        switch (event) {
            case REFRESH_RANK_LIST:
                refreshData();
                break;
            case REFRESH_TEACH_GROUP_SCORE_RATE:
            refreshData();
            break;
            default:
                break;
        }
    }



    /**
     * Only acts in group mode; argvs goes out as int bytes and the receipt callback does nothing,
     * so the view is not updated here.
     */
    public void scrollGroupRankPage(int argvs) {
        if(mCurrentRank!= GROUP_RANK){
            return;
        }
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_TEACHINGGROUP_SCORE_PAGE_SCROLL.getValue(),
                    ByteUtils.int2byte(argvs), new AMainThreadReqCallback() {

                        @Override
                        public void receiveReceiptOnMainThread() {

                        }

                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
