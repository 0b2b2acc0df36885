/*
 * Shows the ranking screen for a course practice paper as a passive view for
 * CoursePracticeRankPresenter. The fragment passes the paper id and the back, student-rank and
 * group-rank taps to the presenter, and the presenter calls back into the show, clear and
 * checked-state methods to fill the screen. The title bar and the rank container used are both
 * chosen from UserSession's teach-group mode, which is read again on every call instead of being
 * cached. Rank blocks are inflated per call and appended, so repeated showRank calls stack blocks
 * until clearRank empties the active container. The group list reports its scroll progress back to
 * the presenter as a percentage of its scrollable distance.
 */
package com.prirator.android.studyfun.activity.coursepractice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.activity.coursepractice.teachgroup.ExamRankGroupAdapter;
import com.prirator.android.studyfun.biz.coursepractice.CoursePracticeRankPresenter;
import com.prirator.android.studyfun.biz.coursepractice.ICoursePracticeRankView;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.itemdecoration.GridLayoutManagerSpaceItemDecoration;

import java.util.List;
import java.util.Map;

/**
 * 排行榜列表
 */
public class CoursePracticeRankFragment extends BaseFragment<CoursePracticeRankPresenter> implements ICoursePracticeRankView {


    private ImageView mBackIv;
    private TextView mStudentRankTv;
    private TextView mGroupRankTv;
    /**
     * Holds the rank blocks in teach-group mode; mRankContainerLl2 holds them otherwise, and
     * showRank and clearRank pick between the two the same way.
     */
    private LinearLayout mRankContainerLl;
    private LinearLayout mRankContainerLl2;
    private TextView mNumTv;
    private TextView mEmptyTxtTv;
    /**
     * Injected from outside through setSFFragmentManager; goBack dereferences it, so it must be
     * set before the presenter asks to go back.
     */
    private SFFragmentManager mSFFragmentManager;
    private LinearLayout page_title_ll;//包含学生榜，班级榜
    private LinearLayout page_title_ll_good;//包含好学生榜

    /**
     * The paper id is stored under the key "pager_id", and initData reads it back with that exact
     * key, so the two must stay in step.
     */
    public static CoursePracticeRankFragment newInstance(int pagerId) {
        Bundle args = new Bundle();
        args.putInt("pager_id", pagerId);
        CoursePracticeRankFragment fragment = new CoursePracticeRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_practice_rank;
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mBackIv = (ImageView) view.findViewById(R.id.back_iv);
        mRankContainerLl = (LinearLayout) view.findViewById(R.id.rank_container_ll);
        mRankContainerLl2 = (LinearLayout) view.findViewById(R.id.rank_container_ll2);
        mNumTv = (TextView) view.findViewById(R.id.num_tv);
        mEmptyTxtTv = (TextView) view.findViewById(R.id.empty_txt);
        mStudentRankTv = (TextView) view.findViewById(R.id.student_rank_title_tv);
        mGroupRankTv = (TextView) view.findViewById(R.id.group_rank_title_tv);

        //N但班和双班界面适配
        page_title_ll = (LinearLayout) view.findViewById(R.id.page_title_ll);
        page_title_ll_good = (LinearLayout) view.findViewById(R.id.page_title_ll_good);
        // Only one of the two title bars is visible at a time, so only the tab views inside the
        // visible one can be tapped.
        if (UserSession.getInstance().isTeachGroupMode()) {
            page_title_ll.setVisibility(View.VISIBLE);
            page_title_ll_good.setVisibility(View.GONE);
        } else {
            page_title_ll_good.setVisibility(View.VISIBLE);
            page_title_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // The view is attached and the paper id is set before initData, so the presenter has both
        // when it starts loading and calling back.
        presenter = new CoursePracticeRankPresenter(true);
        presenter.attachView(this);
        // Without arguments, for example when the fragment is built without newInstance, no paper
        // id is passed on and the presenter keeps whatever default it has.
        if (getArguments() != null) {
            presenter.setPaperId(getArguments().getInt("pager_id"));
        }
        presenter.initData();
    }

    @Override
    public void initListeners() {
        mBackIv.setOnClickListener(this);
        mStudentRankTv.setOnClickListener(this);
        mGroupRankTv.setOnClickListener(this);
    }

    @Override
    public String getName() {
        return getString(R.string.achievement_rank);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                presenter.requestGoBack();
                break;
            case R.id.student_rank_title_tv:
                presenter.switchStudentRank();
                break;
            case R.id.group_rank_title_tv:
                presenter.switchGroupRank();
                break;
        }
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager SFFragmentManager) {
        this.mSFFragmentManager = SFFragmentManager;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//从子fragment 返回是调用
            // Reached when the fragment is shown again after being hidden, for example when the
            // page above it is removed; the presenter is asked to act again instead of the screen
            // reloading by itself.
            presenter.requestOpenResDetail();
        }
    }

    @Override
    public void goBack() {
        mSFFragmentManager.removeTopFragment();
    }

    @Override
    public void showTotalAndAnsweredNum(int totalNum, int answeredNum) {
        // Shows answered over total, for example 12 answered out of 30 gives "12/30".
        mNumTv.setText(answeredNum + "/" + totalNum);
    }

    @Override
    public void showRank(StudyfunMessageProto.RankList.Rank rank) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_exam_rank, null);
        ImageView rankIconIv = (ImageView) view.findViewById(R.id.rank_icon_iv);
        TextView rightNumStudentTv = (TextView) view.findViewById(R.id.right_num_student_tv);
        RecyclerView studentRv = (RecyclerView) view.findViewById(R.id.student_rv);


        // Only ranks 1 to 3 get a medal drawable; any other rank keeps whatever icon the item
        // layout sets by default.
        switch (rank.getRank()) {
            case 1:
                rankIconIv.setImageResource(R.drawable.ranking_1);
                break;
            case 2:
                rankIconIv.setImageResource(R.drawable.ranking_2);
                break;
            case 3:
                rankIconIv.setImageResource(R.drawable.ranking_3);
                break;
        }
        rightNumStudentTv.setText(getString(R.string.answer_n_num_student, rank.getCount()));
        // The empty hint follows the student list of the rank block drawn most recently, so with
        // several blocks the last call decides whether it is shown.
        if (GeneralUtils.isNotNullOrZeroSize(rank.getUidsList())) {
            // Fourteen columns, matching the span count passed to the spacing decoration, with
            // 12dp gaps horizontally and vertically.
            studentRv.setLayoutManager(new GridLayoutManager(getContext(), 14));
            studentRv.addItemDecoration(new GridLayoutManagerSpaceItemDecoration(14, DensityUtil.dip2px(12), DensityUtil.dip2px(12), false));
            studentRv.setAdapter(new ExamRankStudentAdapter(getContext(), rank.getUidsList()));
            mEmptyTxtTv.setVisibility(View.GONE);
        } else {
            mEmptyTxtTv.setVisibility(View.VISIBLE);
        }

        // Each block gets a 20dp top margin so that stacked rank blocks are spaced apart.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dip2px(20);
        view.setLayoutParams(layoutParams);

        //判断是N但班还是双班
        if (UserSession.getInstance().isTeachGroupMode()) {//N但班
            // Empties the container of the other mode, then appends to the active one without
            // clearing it, so earlier blocks for this mode stay above the new one.
            mRankContainerLl2.removeAllViews();
            mRankContainerLl.addView(view);
        } else {//双班
            mRankContainerLl.removeAllViews();
            mRankContainerLl2.addView(view);
        }

    }

    @Override
    public void clearRank() {
        //判断是N但班还是双班
        if (UserSession.getInstance().isTeachGroupMode()) {//N但班
            // Clears only the container that matches the current mode, the same choice that
            // showRank makes when it appends.
            mRankContainerLl.removeAllViews();
        } else {//双班
            mRankContainerLl2.removeAllViews();
        }
    }

    @Override
    public void showEmpty() {
        mEmptyTxtTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        mEmptyTxtTv.setVisibility(View.GONE);
    }

    @Override
    public void showGroupRankChecked() {
        mGroupRankTv.setBackgroundResource(R.drawable.practice_rank_checked_bg);
        mGroupRankTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        mStudentRankTv.setBackgroundResource(R.drawable.practice_rank_left_bg);
        mStudentRankTv.setTextColor(ContextCompat.getColor(getContext(), R.color.app_black_txt));
    }

    @Override
    public void showStudentRankChecked() {
        mStudentRankTv.setBackgroundResource(R.drawable.practice_rank_checked_left_bg);
        mStudentRankTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        mGroupRankTv.setBackgroundResource(R.drawable.practice_rank_bg);
        mGroupRankTv.setTextColor(ContextCompat.getColor(getContext(), R.color.app_black_txt));
    }

    @Override
    public void showGroupRankList(List<StudyfunMessageProto.TeachingGroupScoreRates.ScoreRate> scoreRateList,
                                  Map<Integer, StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groupMap) {
        // The group list always hides the empty hint, even when scoreRateList is empty.
        mEmptyTxtTv.setVisibility(View.GONE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_teach_group_rank, null);
        //小组成绩排行数据列表
        final RecyclerView mGroupRv = (RecyclerView) view.findViewById(R.id.group_rv);
        mGroupRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mGroupRv.setAdapter(new ExamRankGroupAdapter(getContext(), scoreRateList, groupMap));
        // The scroll offset is reset because it is summed from scroll deltas and a new list starts
        // at the top.
        y_dp = 0;
        // The height is read after layout by posting to the view; until that runs, rv_height stays
        // 0.
        mGroupRv.post(() -> {
            rv_height = mGroupRv.getMeasuredHeight();
        });

        // Estimated full content height, assuming 51dp per group row; for example 10 groups give
        // dip2px(510).
        int sumHeight = DensityUtil.dip2px(51 * (scoreRateList.size()));//51 : item_group_rank_ll
        mGroupRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Accumulates vertical scroll deltas into an absolute offset in pixels; despite
                // the name, the value is in pixels and not dp.
                y_dp += dy;
                l.i("onScrolled , y_dp:" + y_dp + ", sumHeight:" + sumHeight + ", rv_height:" + rv_height);
                int position = 0;
                // When the content fits inside the list, there is nothing to scroll, so the
                // position stays 0 and the division is never made by zero or a negative number.
                if (sumHeight > rv_height) {
                    // Percentage of the scrollable distance; for example sumHeight 1000px,
                    // rv_height 600px and y_dp 200 give 200 / 400 * 100 = 50.
                    position = (int) ((y_dp / (float) (sumHeight - rv_height)) * 100);
                }
                if (presenter != null) {
                    presenter.scrollGroupRankPage(position);
                }
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dip2px(20);
        view.setLayoutParams(layoutParams);
        // Appends to mRankContainerLl whatever the mode, unlike showRank, which picks the
        // container by mode.
        mRankContainerLl.addView(view);

    }


    /**
     * Running scroll offset for the group list, reset by showGroupRankList and read only by its
     * scroll listener.
     */
    private int y_dp = 0;
    /**
     * Measured height of the group list, filled in after layout and used as the visible part when
     * the scroll percentage is worked out.
     */
    private int rv_height = 0;
}
