/*
 * View callbacks for a voting drawer. They move through the ready, voting and result pages,
 * expand, fold or close the drawer, scroll and refresh a student map keyed by Integer, and show
 * option results with vote, student and no-response counts.
 */
package com.prirator.android.studyfun.biz.vote;

import com.prirator.android.studyfun.bean.user.Student;
import com.prirator.android.studyfun.biz.base.IMvpView;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.util.HashMap;
import java.util.List;

public interface IVoteView extends IMvpView {
    void showReadyPage();

    void showVotingPage(int totalSecond);

    void showVotedResultPage();

    void initTeachGroupMode(boolean isGroupMode);

    void expand();

    void fold();

    /**
     * 关闭投票侧拉窗口
     */
    void closeVotePage();

    void scrollStuList(int position, boolean isFit);

    void showVotedResult(List<StudyfunMessageProto.PushVoteResult.Option> options, int totalVoteCount, int totalStuCount,
            int noResponseCount);

    void showStudentList(HashMap<Integer, Student> stuMap, boolean isGroupMode);

    void notifyStudentStatChange(HashMap<Integer, Student> stuMap);
}
