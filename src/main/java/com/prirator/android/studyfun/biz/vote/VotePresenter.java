/*
 * Runs a classroom voting window. Its steps are a ready page, then a voting page, then a result
 * page. On start it looks for a saved vote window in the sync repository and, if there is one,
 * asks the SDK service for that window's data and rebuilds the matching page from it. Teacher
 * actions (show result, restart, close, scroll the student list) go through the SDK service, and
 * the local state and view change only when a receipt arrives on the main thread. Pushed vote
 * results and answer stats arrive through EventBus and update a shared map of students, keyed by
 * student number, whose check and visible flags are sent to the view. It also works out a layout
 * (groups per line, gap width, view height) for showing students by teaching group.
 */
package com.prirator.android.studyfun.biz.vote;

import android.os.RemoteException;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.coursepractice.GroupSortInfo;
import com.prirator.android.studyfun.bean.user.Student;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.TestTypeEnum;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.repository.sync.TeachGroupRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.processor.PushAnswerStatProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PushVoteResultProcessor;
import com.prirator.android.studyfun.sdkservice.sync.IReqWinDataCallback;
import com.prirator.android.studyfun.sdkservice.sync.SyncWinDataService;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.tm.components.oneway.util.ByteUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VotePresenter extends BasePresenter<IVoteView> {
    // 学生列表显示为上
    public static final int STU_LIST_TOP = 1;
    // 学生列表显示为下
    public static final int STU_LIST_DOWN = 2;
    //投票未开始
    public static final int VOTE_READY = 1;
    //投票进行中
    public static final int VOTE_ING = 2;
    //投票已完成
    public static final int VOTE_RESULT = 3;
    /**
     * Public and mutable, changed only through setStep. scrollStuList reads it to send paperid 0
     * while voting and -1 otherwise. Restoring from sync data does not update it.
     */
    public int CURRENT_STEP = VOTE_READY;

    // 显示投票结果时选中组以及统计信息
    private StudyfunMessageProto.PushVoteResult mPushVoteResult;
    // 所有学生
    private HashMap<Integer, Student> mStudentMap = new HashMap<>();
    // 当前学生列表滚动状态
    private int mCurrentStuListScrollStatus = STU_LIST_TOP;
    // 是否是分组
    private boolean mTeachGroup = false;

    public VotePresenter(boolean isNightMode) {
        super(isNightMode);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // A saved vote window of the no-resource type means a session already exists, so its data
        // is requested. Otherwise a new window is registered and the ready page is shown.
        StudyfunNewSyncProto.WinBase winBase = SyncDataRepository.getInstance()
                .isWinBaseExistAndRetByParam(
                        StudyfunNewSyncProto.WinType.WINTYPE_VOTATION, StudyfunNewSyncProto.FTResType.RESTYPE_NOTRES, null);
        if (winBase != null) {
            //从同步数据中，初始化数据
            syncData(winBase);
        } else {
            syncEmptyShowReady();
        }
        // mTeachGroup is read by initSyncData and showVoteResult to choose how the result total is
        // counted.
        mTeachGroup = mUserSession.isTeachGroupMode();
        mvpView.initTeachGroupMode(mTeachGroup);
    }

    private void syncEmptyShowReady() {
        // Registers the vote window so that a later initData finds it through
        // isWinBaseExistAndRetByParam.
        SyncDataRepository.getInstance().addWinToList(
                StudyfunNewSyncProto.WinType.WINTYPE_VOTATION, StudyfunNewSyncProto.FTResType.RESTYPE_NOTRES, null);
        showReady();
    }

    private void showReady() {
        mvpView.expand();
        mvpView.showReadyPage();
    }

    /**
     * 发送请求同步数据
     */
    private void syncData(StudyfunNewSyncProto.WinBase winBase) {
        // The request carries the saved window base and a new context tagged with the window type
        // name.
        StudyfunNewSyncProto.ReqWinData reqWinData = StudyfunNewSyncProto.ReqWinData.newBuilder().setBase(winBase).setContext(SyncWinDataService.newContext(
                StudyfunNewSyncProto.WinType.WINTYPE_VOTATION.name())).build();
        SyncWinDataService.reqWinData(reqWinData, new IReqWinDataCallback() {

            // Nothing happens on timeout, so the view keeps whatever page it showed before.
            @Override
            public void timeout() {

            }

            @Override
            public void winData(StudyfunNewSyncProto.RspWinData rspWinData) {
                // The view may be detached by the time the reply arrives, and everything below
                // calls into it.
                if(mvpView == null){
                    return;
                }
                // A missing or empty reply is handled like a missing window: it registers the
                // window again and shows the ready page.
                if (null == rspWinData || null == rspWinData.getData() || rspWinData.getData().isEmpty()) {
                    syncEmptyShowReady();
                } else {
                    initSyncData(rspWinData.getData());
                }
            }
        });
    }


    /**
     * Applies saved window data. subPage 1 shows the ready page, 2 the voting page and 3 the
     * result page; any other value falls back to the ready page. Separately, state 2 folds the
     * window and state 4 expands it.
     */
    private void initSyncData(ByteString data) {
        try {
            StudyfunNewSyncProto.WinDataVote syncData = StudyfunNewSyncProto.WinDataVote.parseFrom(data);
            if (null == syncData) {
                return;
            }
            if (syncData.getSubPage() == 1) {
                showReady();
            } else if (syncData.getSubPage() == 2 || syncData.getSubPage() == 3) {
                // Check and visible flags are cleared first, so that only the students named in
                // the sync data end up marked.
                resetAndShowStudentList();

                if (syncData.getSubPage() == 2 && syncData.getData() != null) {
                    // Shows the voting page with the saved vote count, then marks each listed
                    // student as submitted.
                    mvpView.showVotingPage(syncData.getData().getVoteCount());
                    //初始化提交答案状态
                    changeStudentAnswerStat(syncData.getData().getStudentsList());
                } else if (syncData.getResult() != null) {
                    // Keeps the saved result in the same field that live result pushes fill.
                    mPushVoteResult = syncData.getResult();
                    mvpView.showVotedResultPage();
                    if(mTeachGroup){
                        if(mPushVoteResult.getSelectGroup() != -1){
                            // Total for one group: selectGroup 0 maps to the size of the not-shown
                            // group list, any other value is used as is, and 1 is subtracted to
                            // get a zero-based index. For example, selectGroup 3 reads entry 2,
                            // and selectGroup 0 with 5 not-shown groups reads entry 4. That
                            // group's member count is the total.
                            mvpView.showVotedResult(syncData.getResult().getOptionsList(), syncData.getResult().getSelectOption(), TeachGroupRepository.getInstance().getNotSortInLastGroupInfoList().get((mPushVoteResult.getSelectGroup() == 0 ? TeachGroupRepository.getInstance().getNotSortNotShowGroupInfoList().size() : mPushVoteResult.getSelectGroup()) - 1).getStuNoCount(), mPushVoteResult.getSelectGroup());
                        }else{
                            // selectGroup -1 means the vote covered the whole class, so the total
                            // is the full student list size.
                            mvpView.showVotedResult(syncData.getResult().getOptionsList(), syncData.getResult().getSelectOption(), StudentListRepository.getInstance().getStudentList().getStudentsList().size(), mPushVoteResult.getSelectGroup());
                        }
                    }else{
                        mvpView.showVotedResult(syncData.getResult().getOptionsList(), syncData.getResult().getSelectOption(), StudentListRepository.getInstance().getStudentList().getStudentsList().size(), mPushVoteResult.getSelectGroup());
                    }
                }
                // Marks every saved student number as checked, skipping numbers not in the map,
                // and then refreshes the view once.
                if(syncData.getData() != null && syncData.getData().getStudentsList() != null && syncData.getData().getStudentsCount() > 0){
                    for(Integer stuNo : syncData.getData().getStudentsList()){
                        if(mStudentMap.get(stuNo) != null){
                            mStudentMap.get(stuNo).setCheck(true);
                        }
                    }
                    mvpView.notifyStudentStatChange(mStudentMap);
                }
                // A pageNum of 0 leaves the current scroll position unchanged.
                if(syncData.getData() != null && syncData.getData().getPageNum() != 0){
                    mCurrentStuListScrollStatus = syncData.getData().getPageNum();
                }
                // The restored position is applied with false as the second argument, whereas a
                // user-triggered toggle passes true.
                mvpView.scrollStuList(mCurrentStuListScrollStatus, false);
            } else {
                mvpView.showReadyPage();
            }
            // 折叠收起 / 展开
            if (syncData.getState() == 2) {
                mvpView.fold();
            } else if (syncData.getState() == 4) {
                mvpView.expand();
            }
        } catch (InvalidProtocolBufferException e) {
            // If the bytes cannot be parsed, the ready page is shown instead.
            e.printStackTrace();
            mvpView.showReadyPage();
        }
    }


    /**
     * 重新显示学生列表
     */
    public void resetAndShowStudentList(){
        // The first call builds the map from the repository. Later calls only reset the flags of
        // the existing entries.
        if(!mStudentMap.isEmpty()){
            // 已存在列表,重置状态
            resetAndShowStudentList(mStudentMap);
        }else{
            StudyfunMessageProto.StudentList studentList = StudentListRepository.getInstance().getStudentList();
            if (studentList == null) {
                // With no student list, or an empty one, it returns before showStudentList, so the
                // view gets no list.
                return;
            }
            if(studentList.getStudentsCount() == 0){
                return;
            }
            // 首次加载学生列表,初始化状态
            for(StudyfunMessageProto.StudentList.Student student : studentList.getStudentsList()){
                // Entries are keyed by student number and start unchecked.
                mStudentMap.put(student.getStuno(), new Student(student.getId(), student.getStuno(), student.getStatus(), student.getName(), false));
            }
        }
        mvpView.showStudentList(mStudentMap, mTeachGroup);
    }

    /**
     * 重置学生的选中和显示状态
     */
    private void resetAndShowStudentList(HashMap<Integer, Student> studentMap){
        // Clears every student's check and makes every student visible, without notifying the
        // view.
        for(Integer stuNo : studentMap.keySet()){
            if(studentMap.get(stuNo) != null){
                Objects.requireNonNull(studentMap.get(stuNo)).setCheck(false);
                Objects.requireNonNull(studentMap.get(stuNo)).setVisible(true);
            }
        }
    }

    /**
     * 切换滚动列表状态(上/下)
     */
    public void scrollStuList(){
        // Toggles between the two positions. Any value other than STU_LIST_TOP becomes
        // STU_LIST_TOP, so a restored pageNum of 3 switches to top.
        final int currentScrollStatus = mCurrentStuListScrollStatus == STU_LIST_TOP ? STU_LIST_DOWN : STU_LIST_TOP;
        // paperid is 0 while CURRENT_STEP is VOTE_ING and -1 for the other steps. pagenum carries
        // the target position.
        StudyfunMessageProto.StuListPageNum pageNum = StudyfunMessageProto.StuListPageNum.newBuilder().setPaperid(CURRENT_STEP == VOTE_ING ? 0 : -1).setPagenum(currentScrollStatus).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_STU_LIST_PAGE_NUM.getValue(), pageNum.toByteArray(), new AMainThreadReqCallback() {

                @Override
                public void receiveReceiptOnMainThread() {
                    if(mvpView == null){
                        return;
                    }
                    // The position is stored only after the receipt, so a request that fails
                    // leaves it unchanged.
                    mCurrentStuListScrollStatus = currentScrollStatus;
                    mvpView.scrollStuList(currentScrollStatus, true);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变学生列表中当前显示组
     * @param step 当前步骤, 投票进行中时 paperid 为 0, 否则为 -1
     */
    public void scrollStuListGroup(final int groupIndex, int step){
        // The same command as scrollStuList, but the group index is sent as pagenum and no local
        // state changes on receipt.
        StudyfunMessageProto.StuListPageNum pageNum = StudyfunMessageProto.StuListPageNum.newBuilder().setPaperid(step == VOTE_ING ? 0 : -1).setPagenum(groupIndex).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_STU_LIST_PAGE_NUM.getValue(), pageNum.toByteArray(), new AMainThreadReqCallback() {

                @Override
                public void receiveReceiptOnMainThread() {
                    if(mvpView == null){
                        return;
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void requestShowVotedResult() {
        try {
            // Sends no payload. The receipt only expands the window and switches to the result
            // page; the result figures are drawn by showVoteResult or initSyncData.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SHOW_VOTE_RESULT.getValue(), null, new AMainThreadReqCallback() {

                @Override
                public void receiveReceiptOnMainThread() {
                    if(mvpView == null){
                        return;
                    }
                    mvpView.expand();
                    mvpView.showVotedResultPage();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. Each command's processor is cast to the type it is known to carry,
     * and other commands are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD business){
        switch (business) {
            case C_S_PUSH_VOTE_RESULT:
                PushVoteResultProcessor pushVoteResultProcessor = (PushVoteResultProcessor) business.getProcessor();
                showVoteResult(pushVoteResultProcessor.getData(), mTeachGroup);
                break;
            case S_C_PUSH_ANSWER_STAT:
                PushAnswerStatProcessor processor = (PushAnswerStatProcessor) business.getProcessor();
                changeStudentAnswerStat(processor.getData());
                break;
            default:
                break;
        }
    }

    /**
     * 改变学生提交答案状态
     */
    private void changeStudentAnswerStat(StudyfunMessageProto.PushAnswerStat pushAnswerStat){
        // A count greater than 0 checks the student, and a count of 0 unchecks them. Unknown ids
        // are skipped, but the view is notified anyway.
        if(mStudentMap != null && mStudentMap.get(pushAnswerStat.getStudentid()) != null){
            Objects.requireNonNull(mStudentMap.get(pushAnswerStat.getStudentid())).setCheck(pushAnswerStat.getCount() > 0);
        }
        mvpView.notifyStudentStatChange(mStudentMap);
    }

    /**
     * 改变学生提交答案状态
     */
    private void changeStudentAnswerStat(List<Integer> studentIds){
        // Only ever sets checks to true and never clears them. Ids missing from the map are
        // skipped.
        for(Integer stuId : studentIds){
            if(mStudentMap != null && mStudentMap.get(stuId) != null){
                Objects.requireNonNull(mStudentMap.get(stuId)).setCheck(true);
            }
        }
        mvpView.notifyStudentStatChange(mStudentMap);
    }

    // 清空投票结果
    public void clearPushResult() {
        // Drops the stored result. Nothing else changes until the next push or sync.
        mPushVoteResult = null;
    }

    /**
     * 收到投票结果推送,则展示结果
     */
    private void showVoteResult(StudyfunMessageProto.PushVoteResult pushVoteResult, boolean isGroup) {
        // Chooses the total the same way initSyncData does: one group's member count when grouping
        // is on and a group is selected, and the whole class otherwise.
        mPushVoteResult = pushVoteResult;
        if(isGroup){
            if(mPushVoteResult.getSelectGroup() != -1){
                mvpView.showVotedResult(mPushVoteResult.getOptionsList(), mPushVoteResult.getSelectOption(), TeachGroupRepository.getInstance().getNotSortInLastGroupInfoList().get((mPushVoteResult.getSelectGroup() == 0 ? TeachGroupRepository.getInstance().getNotSortNotShowGroupInfoList().size() : mPushVoteResult.getSelectGroup()) - 1).getStuNoCount(), mPushVoteResult.getSelectGroup());
            }else{
                mvpView.showVotedResult(mPushVoteResult.getOptionsList(), mPushVoteResult.getSelectOption(), StudentListRepository.getInstance().getStudentList().getStudentsList().size(), mPushVoteResult.getSelectGroup());
            }
        }else{
            mvpView.showVotedResult(mPushVoteResult.getOptionsList(), mPushVoteResult.getSelectOption(), StudentListRepository.getInstance().getStudentList().getStudentsList().size(), mPushVoteResult.getSelectGroup());
        }
    }

    /**
     * 显示所有学生
     */
    public void requestShowAllStudent(){
        // Shows every student again. The check flags are left as they are.
        if(mStudentMap != null && !mStudentMap.isEmpty()){
            for(Integer studentId : mStudentMap.keySet()){
                Objects.requireNonNull(mStudentMap.get(studentId)).setVisible(true);
            }
        }
        mvpView.notifyStudentStatChange(mStudentMap);
    }

    /**
     * 显示列表指定的学生
     * @param showStudentIds 显示学生列表
     */
    public void requestShowStudent(List<Integer> showStudentIds){
        // Hides every student first and then shows only the listed ids. Ids that are not in the
        // map are ignored, and an empty map leaves nothing to change.
        if(mStudentMap != null && !mStudentMap.isEmpty()){
            // 遍历隐藏所有学生
            for(Integer stuId : mStudentMap.keySet()){
                Objects.requireNonNull(mStudentMap.get(stuId)).setVisible(false);
            }
            // 展示相关学生
            for(Integer id : showStudentIds){
                if(mStudentMap.get(id) != null){
                    Objects.requireNonNull(mStudentMap.get(id)).setVisible(true);
                }
            }
        }
        mvpView.notifyStudentStatChange(mStudentMap);
    }

    /**
     * 重新开始投票
     */
    public void requestRestart () {
        // Sends the vote test type, as int bytes, to the restart command. On receipt the window
        // expands to the ready page. The student map and CURRENT_STEP are left untouched.
        try {
            SFApplication.sdkService
                    .requestWithCallback(SFCMD.C_S_RESTART_QUICK_ANSWER.getValue(), ByteUtils.int2byte(TestTypeEnum.VOTE.getValue()), new AMainThreadReqCallback() {

                        @Override
                        public void receiveReceiptOnMainThread() {
                            if (mvpView == null) {
                                return;
                            }
                            mvpView.expand();
                            mvpView.showReadyPage();
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void setStep(int currentStep) {
        CURRENT_STEP = currentStep;
    }

    public int getCurrentStep() {
        return CURRENT_STEP;
    }

    /**
     * 关闭投票
     */
    public void requestCloseVote () {
        // On receipt the saved vote window is removed before the page closes, so the next initData
        // registers a new window and opens on the ready page.
        try {
            SFApplication.sdkService
                    .requestWithCallback(SFCMD.C_S_CLOSE_SPECIAL_TEST.getValue(), ByteUtils.int2byte(TestTypeEnum.VOTE.getValue()), new AMainThreadReqCallback() {

                        @Override
                        public void receiveReceiptOnMainThread() {
                            if (mvpView == null) {
                                return;
                            }
                            // 移除投票窗口的同步数据
                            SyncDataRepository.getInstance().removeWinBaseByParam(
                                    StudyfunNewSyncProto.WinType.WINTYPE_VOTATION, StudyfunNewSyncProto.FTResType.RESTYPE_NOTRES, null);
                            mvpView.closeVotePage();
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取投票完成比例
     */
    public String getVoteRate() {
        // The denominator is the repository's student count and the numerator is the number of
        // checked entries in the map. For example, 12 checked out of 40 gives "12/40".
        int total = StudentListRepository.getInstance().getStudentList().getStudentsCount();
        return getHadVoteStuNum() + "/" + total;
    }

    /**
     * 获取投票数目
     */
    private int getHadVoteStuNum() {
        int count = 0;
        // A student counts as voted only while their check flag is set, so unchecking through a
        // zero count lowers the figure.
        for(Map.Entry<Integer, Student> entry : mStudentMap.entrySet()){
            if(entry.getValue().isCheck()){
                count++;
            }
        }
        return count;
    }

    /**
     * 滚动小组星级排名页
     */
    public void scrollGroupStarPage(int groupIndex) {
        try {
            // Sends the group index as int bytes. The receipt is ignored.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_TEACHINGGROUP_EVALUATION_STAR_PAGE_SCROLL.getValue(), ByteUtils.int2byte(groupIndex), new AMainThreadReqCallback() {

                @Override
                public void receiveReceiptOnMainThread() {

                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////计算行间距用于学生分组展示   相关代码start/////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 根据分组学生列表计算一行显示几个组
     * @param groupList 分组列表
     */
    public GroupSortInfo getCountInLineByGroupList(List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groupList){
        // The sizes below are in dp and are turned into pixels with dip2px where they are used.
        GroupSortInfo groupSortInfo = new GroupSortInfo();
        int memberHeight = 33;
        int memberWidth = 33;
        int memberMarginSpace = 5;
        int groupTitleHeight = 35;
        int groupLabelWidth = 35;
        int listViewMargin = (int) mAppCxt.getResources().getDimension(R.dimen.vote_student_listview_margin);

        //计算一行上最大放几个分组
        //单行学生显示区域高度
        int singleLineHeight = DensityUtil.dip2px(groupTitleHeight);
        l.i("getCountInLineByGroupList singleLineHeight:" + singleLineHeight);
        groupSortInfo.setSingleLineHeight(singleLineHeight);

        //一行中学生显示区域宽度
        //屏幕宽度减去学生列表左右边距(左右各一个margin)再减去标签宽度
        int showAreaWidth = DensityUtil.getXScreenpx(mAppCxt) - listViewMargin * 2 - DensityUtil.dip2px(80);

        //单个分组显示宽度
        int minWidth = DensityUtil.dip2px(68);
        l.i("getCountInLineByGroupList showAreaWidth:" + showAreaWidth + ", minWidth:" + minWidth);

        //组间距宽度
        float groupDiverWidth = 0;

        //当前分组中最大人数
        int maxMemberCountInSingleGroup = getMaxMemberCountInGroupList(groupList);
        // Caps the group width at 18 members, the same per-row count used by
        // getSingleLineCountViewHeight.
        if(maxMemberCountInSingleGroup >= 18){
            maxMemberCountInSingleGroup = 18;
        }
        //最大分组宽度
        int maxMemberGroupWidth = groupLabelWidth + maxMemberCountInSingleGroup * memberWidth + (maxMemberCountInSingleGroup - 1) * memberMarginSpace;
        maxMemberGroupWidth = DensityUtil.dip2px(maxMemberGroupWidth);

        l.i("getCountInLineByGroupList maxMemberCountInSingleGroup:" + maxMemberCountInSingleGroup + ", maxMemberGroupWidth:" + maxMemberGroupWidth);

        //根据最大分组宽度计算，1行中可容纳组数
        float groupCountInLine = (float) showAreaWidth / (float)maxMemberGroupWidth;
        int groupCount = (int) groupCountInLine;
        if (groupCount > 1) {
            //根据最大分组计算出一行中平均分之后组间距宽度
            groupDiverWidth = (showAreaWidth - maxMemberGroupWidth * groupCount) / (float) (groupCount - 1);
        }
        l.i("getCountInLineByGroupList groupCount in line:" + groupCountInLine + ", groupDiverWidth:" + groupDiverWidth);

        int viewHeight = 0;
        // When at most one group fits per line, the height is summed group by group. Otherwise it
        // comes from the number of rows of groups.
        if (groupCount <= 1) {
            //一行只显示一个组
            viewHeight = getSingleLineCountViewHeight(memberHeight, groupList);

        } else {
            viewHeight = getMulLineCountViewHeight(groupCountInLine, memberHeight, groupList);
        }
        l.i("getCountInLineByGroupList view height:" + viewHeight);
        // Stores at least 1. A count of 0 becomes 1, and any other value equals the truncated
        // groupCount.
        groupSortInfo.setGroupCountInLine(groupCount == 0 ? 1 : (int) groupCountInLine);
        groupSortInfo.setGroupDiverWidth((int) groupDiverWidth);
        groupSortInfo.setViewHeight(viewHeight);
        return groupSortInfo;
    }

    /**
     * 获取分组列表中最大分组人数
     */
    private int getMaxMemberCountInGroupList(List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groupList){
        //单组中最大人数
        int maxMemberCount = 0;
        // Returns 0 for an empty list. That gives a width of 35 - 5 = 30 dp before conversion.
        for(int i =0; i < groupList.size(); i++){
            StudyfunMessageProto.TeachingGroupInfos.GroupInfo groupInfo = groupList.get(i);
            if(groupInfo.getStuNoCount() > maxMemberCount){
                maxMemberCount = groupInfo.getStuNoCount();
            }
        }
        return maxMemberCount;
    }

    private int getSingleLineCountViewHeight(int memberHeight, List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groupList){
        int height = 0;
        int memberCountInSingleLine = 18;
        float memberMarginTopSpace = 2.0F;

        int memberMinHeight = DensityUtil.dip2px(memberHeight);
        int marginTopHeight = DensityUtil.dip2px(memberMarginTopSpace);
        float groupBorderTopSpace = 6.0F;
        int groupBorderMarginSpace = DensityUtil.dip2px(groupBorderTopSpace);
        float rowDivideHeight = 6.0F;


        for(int i = 0; i < groupList.size(); i++){
            StudyfunMessageProto.TeachingGroupInfos.GroupInfo groupInfo = groupList.get(i);
            int memberCount = groupInfo.getStuNoCount();
            if(memberCount == 0){
                memberCount = 1;
            }
            // Each group wraps at 18 members per row, and an empty group still takes one row. For
            // example, 20 members need ceil(20/18) = 2 rows: two member heights, two top margins
            // and one row divider.
            int rowCount = (int) Math.ceil(memberCount / (double)memberCountInSingleLine);
            height += rowCount * memberMinHeight + rowCount * marginTopHeight + (rowCount - 1) * DensityUtil.dip2px(rowDivideHeight);
        }
        // Adds one border space for each group.
        height = height + groupList.size() * groupBorderMarginSpace;
        return height;
    }

    private int getMulLineCountViewHeight(float groupCount, int memberHeight, List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groupList){
        int viewHeight = 0;
        int height = 0;
        int topSpace = 2;
        float olineSpace = 3.0F;
        // Rows of groups are ceil(groups / groups per line); for example, 7 groups at 3 per line
        // need 3 rows. This is only called when more than one group fits per line, so the divisor
        // is at least 2.
        int rowCount = (int) Math.ceil((double)groupList.size() / (int)groupCount);
        // Each row is dip2px(memberHeight + 2) plus a 3 dp line space. The local height is always
        // 0 and adds nothing.
        viewHeight = DensityUtil.dip2px(memberHeight + topSpace) * rowCount + height + rowCount * DensityUtil.dip2px(olineSpace);
        return viewHeight;
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////计算行间距用于学生分组展示   相关代码end/////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////

}
