/*
 * Rendering contract for CoursePracticeRankPresenter, which calls every method here; it clears
 * rows before adding them one at a time through showRank, while group rates arrive as one list
 * with a group-info map keyed by Integer.
 */
package com.prirator.android.studyfun.biz.coursepractice;

import com.prirator.android.studyfun.biz.base.IMvpView;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.util.List;
import java.util.Map;

public interface ICoursePracticeRankView extends IMvpView, ISFFragmentManager {
    void showTotalAndAnsweredNum(int total, int answered);

    void showRank(StudyfunMessageProto.RankList.Rank rank);

    void clearRank();

    void goBack();

    void showStudentRankChecked();

    void showGroupRankChecked();

    void showGroupRankList(List<StudyfunMessageProto.TeachingGroupScoreRates.ScoreRate> stuRankList, Map<Integer, StudyfunMessageProto.TeachingGroupInfos.GroupInfo> tgInfoMap);

    void showEmpty();

    void hideEmpty();
}
