/*
 * Drives a vote drawer page through three steps kept by the presenter: choosing how many options
 * (step 1), voting in progress (step 2) and showing results (step 3). The presenter calls the view
 * methods here to switch steps; each switch hides all pages, sets the step, and then showLayout
 * picks either the expanded page for that step or a folded summary, depending on isFold. isFold
 * comes from the drawer's fold rate, which initData reads once and foldRate updates, and foldRate
 * also asks the PC side to change its window when the drawer is fully open or fully folded. Taps
 * on option counts, result bars and teaching groups go out through SFApplication.sdkService, and
 * the UI reacts in callbacks that run on the main thread. Students are listed either by a plain
 * 20-column adapter or by a group adapter whose selected group is saved per teacher in
 * VoteRepository.
 */
package com.prirator.android.studyfun.activity.vote;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.activity.coursepractice.StudentAdapter;
import com.prirator.android.studyfun.activity.coursepractice.teachgroup.VoteTeachGroupAdapter;
import com.prirator.android.studyfun.bean.coursepractice.GroupSortInfo;
import com.prirator.android.studyfun.bean.user.Student;
import com.prirator.android.studyfun.biz.vote.IVoteView;
import com.prirator.android.studyfun.biz.vote.VotePresenter;
import com.prirator.android.studyfun.repository.VoteRepository;
import com.prirator.android.studyfun.repository.sync.TeachGroupRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.ToastUtil;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.CustomVerticalCenterSpan;
import com.prirator.android.studyfun.view.drawer.IDrawerOperation;
import com.prirator.android.studyfun.view.drawer.IFoldListener;
import com.prirator.android.studyfun.view.itemdecoration.GridLayoutManagerSpaceItemDecoration;
import com.prirator.android.studyfun.view.itemdecoration.StudentCircleSpaceItemDecoration;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投票页
 */
public class VoteFragment extends BaseFragment<VotePresenter> implements IVoteView, IDrawerFragment,
        IFoldListener, VoteTeachGroupAdapter.ItemClickCallBack {

    // 投票条的最大高度
    private static final int MAX_BAR_HEIGHT = 198;
    // 投票条的最小高度
    private static final int MIN_BAR_HEIGHT = 60;

    /** 当前drawer */
    private IDrawerOperation mIDrawerOperation = null;

    /**
     * Starts folded; initData replaces it with the drawer's current fold value, and foldRate
     * updates it on every drawer movement.
     */
    private boolean isFold = true;

    /** 投票中折叠态内容 */
    private TextView fold_content_tv_result;
    /** 收起态布局 */
    private LinearLayout ll_vote_result, ll_vote;
    /** 分组标题 */
    private TextView all_title;

    /** 展开时右上角关闭图标 */
    private ImageView mCloseIv;
    /** 重新开始按钮 */
    private TextView mRestartTv;
    /** 第一排题目选择数量 */
    private LinearLayout mFirstCowLl;
    /** 第二排题目选择数量 */
    private LinearLayout mSecondCowLl;

    /** 投票准备界面 */
    private RelativeLayout mReadyPageRl;
    /** 投票中界面 */
    private RelativeLayout mVotingPageRl;
    /** 投票结果和投票列表 */
    private RelativeLayout mVoteResultRl;

    /** 学生列表 */
    private RecyclerView mStudentListRv;
    /** 滚动箭头图标 */
    private ImageView mStuScrollArrowIv;
    /** 学生列表布局 */
    private RelativeLayout mStuListRl;
    /** 动图 */
    private ImageView mAniIv;
    /** 投票题目数量 */
    private TextView mOptionNumTxtTv;
    /** 收起态文字 */
    private TextView mFoldContentTv;
    /** 投票结果界面 -- 各选项投票数量柱状条 */
    LinearLayout mResultBarLl;
    /** 投票结果界面 -- 投票数量文字TextView */
    private TextView mVoteNumTv;
    /** 投票结果界面 -- 未投票数量文字TextView */
    private TextView mUnVoteNumTv;

    /** 投票结果界面--重新开始按钮 */
    private TextView mRestartBottomTv;

    /** 投票结果按钮 */
    private Button mShowVoteResultBtn;
    /** 收起态布局 */
    private RelativeLayout mFoldViewRl;

    /** 投票结果界面 -- 关闭按钮 */
    private ImageView mCloseBottomIv;

    /** 学生列表适配器 -- 普通 */
    private StudentAdapter mStudentAdapter;
    /** 学生列表适配器 -- 按组 */
    private VoteTeachGroupAdapter mTeachGroupAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vote;
    }

    /**
     * Creates the fragment with no arguments, so the sync flag Bundle built by the other factory
     * is absent.
     */
    @Deprecated
    public static VoteFragment newInstance() {
        return new VoteFragment();
    }

    public static VoteFragment newInstance(int syncFlagOpenVote){
        VoteFragment fragment =new VoteFragment();
        Bundle mBundle = new Bundle();
        // Only a flag value of exactly 1 stores true; 0, 2 or any other value stores false under
        // the same key.
        mBundle.putBoolean("key_sync_flag_open_page",(syncFlagOpenVote == 1 ? true : false));
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        rootView = view;
        ll_vote_result = (LinearLayout) view.findViewById(R.id.ll_vote_result);
        ll_vote = (LinearLayout) view.findViewById(R.id.ll_vote);
        fold_content_tv_result = (TextView) view.findViewById(R.id.fold_content_tv_result);
        mCloseIv = (ImageView) view.findViewById(R.id.close_iv);
        mRestartTv = (TextView) view.findViewById(R.id.restart_tv);
        mFirstCowLl = (LinearLayout) view.findViewById(R.id.first_cow_ll);
        mSecondCowLl = (LinearLayout) view.findViewById(R.id.second_cow_ll);
        mReadyPageRl = (RelativeLayout) view.findViewById(R.id.ready_page_rl);
        mVotingPageRl = (RelativeLayout) view.findViewById(R.id.vote_ing_page_rl);
        mVoteResultRl = (RelativeLayout) view.findViewById(R.id.vote_result_page_rl);
        mStudentListRv = (RecyclerView) view.findViewById(R.id.student_list_rv);
        // The student list's own size does not change when its items change, and nested scrolling
        // is off so the list scrolls by itself inside the drawer.
        mStudentListRv.setHasFixedSize(true);
        mStudentListRv.setNestedScrollingEnabled(false);
        mStuScrollArrowIv = (ImageView) view.findViewById(R.id.student_scroll_arrow_iv);
        mStuListRl = (RelativeLayout) view.findViewById(R.id.stu_list_rl);
        mOptionNumTxtTv = (TextView) view.findViewById(R.id.option_num_txt_tv);
        mAniIv = (ImageView) view.findViewById(R.id.ani_iv);
        mShowVoteResultBtn = (Button) view.findViewById(R.id.show_vote_result_btn);
        mResultBarLl = (LinearLayout) view.findViewById(R.id.result_bar_ll);

        mFoldViewRl  = (RelativeLayout) view.findViewById(R.id.fold_view_rl);
        mFoldContentTv = (TextView) view.findViewById(R.id.fold_content_tv);
        mRestartBottomTv = (TextView) view.findViewById(R.id.restart_bottom_tv);
        mCloseBottomIv = (ImageView) view.findViewById(R.id.close_bottom_iv);
        all_title = (TextView) view.findViewById(R.id.all_title);
        mVoteNumTv = (TextView) view.findViewById(R.id.voted_num_tv);
        mUnVoteNumTv = (TextView) view.findViewById(R.id.un_vote_num_tv);
        // fl_vote is only looked up here and is not read anywhere else in this class.
        fl_vote = (FrameLayout) view.findViewById(R.id.fl_vote);


    }
    @Override
    public void initData() {
        // A new presenter is created and attached on each initData call, and only after that is
        // the fold state read and presenter.initData run, so the presenter can already call back
        // into this view.
        presenter = new VotePresenter(true);
        presenter.attachView(this);

        // addDrawerOperation must run before initData, because queryFoldValue is called here with
        // no null check on mIDrawerOperation.
        isFold = isFold(mIDrawerOperation.queryFoldValue());

        presenter.initData();
    }


    @Override
    public void initListeners() {
        mCloseIv.setOnClickListener(this);
        mRestartTv.setOnClickListener(this);
        mStuScrollArrowIv.setOnClickListener(this);
        mShowVoteResultBtn.setOnClickListener(this);
        mRestartBottomTv.setOnClickListener(this);
        mCloseBottomIv.setOnClickListener(this);

        // Any scroll of the student list closes an open student popup, so a popup never stays
        // anchored to an item that has moved.
        mStudentListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideStudentPopupWindow();
            }
        });
    }

    @Override
    public String getName() {
        return getString(R.string.vote);
    }

    @Override
    public void onClick(View v) {
        // Every click first closes any open student popup, whichever button was pressed.
        super.onClick(v);
        hideStudentPopupWindow();
        switch (v.getId()){
            case R.id.restart_tv:
            case R.id.restart_bottom_tv:
                // In group mode the adapter's selection is reset to -1 and its click list is
                // emptied before the restart request, so no group stays highlighted; a normal
                // class only sends the restart.
                if (mTeachGroupAdapter == null) {//普通班级，按钮无需消失
                    presenter.requestRestart();
                } else {//分组班级，按钮点击应该需要消失
                    mTeachGroupAdapter.setSelectedPosition(-1);//全部结果
                    List<Integer> hasClick = new ArrayList<>();
                    mTeachGroupAdapter.setHasClick(hasClick);
                    mTeachGroupAdapter.notifyDataSetChanged();//关闭点击的背景圈
                    presenter.requestRestart();
                }
                break;

            case R.id.close_iv:
            case R.id.close_bottom_iv:
                presenter.requestCloseVote();
                break;

            case R.id.student_scroll_arrow_iv:
                // An arrow tap does nothing when the list is missing or has no vertical scroll
                // range (for example before it is laid out), so no scroll request reaches the
                // presenter.
                if (mStudentListRv == null || mStudentListRv.computeVerticalScrollRange() == 0) {
                    return;
                }
                presenter.scrollStuList();

                break;

            case R.id.show_vote_result_btn:
                presenter.requestShowVotedResult();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fold listener is registered only if the drawer was handed over before attach; if
        // addDrawerOperation runs later, this fragment is not registered here.
        if (mIDrawerOperation != null) {
            mIDrawerOperation.addFoldListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes any open popup before removing the fold listener, so nothing stays on screen
        // after detach.
        hideStudentPopupWindow();
        if (mIDrawerOperation != null) {
            mIDrawerOperation.removeFoldListener(this);
        }
    }

    @Override
    public void addDrawerOperation(IDrawerOperation drawerOperation) {
        mIDrawerOperation =  drawerOperation;
    }

    @Override
    public void hide() {
        // Hides the whole inflated view; it is not restored anywhere in this class.
        rootView.setVisibility(View.GONE);
    }

    /**
     * 向pc请求改变window
     * @param changeToFlag {@link com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.ChangeWindowFlagsReq} 中定义的常量
     *
     */
    private void requestPcChangeWindow(int changeToFlag) {
        // Builds a ChangeWindowFlagsReq carrying the given flag and a fixed window type of 9, then
        // sends it on the C_S_RANDOM_RESUME_WINDOW command. A RemoteException is only printed, so
        // a failed send is not retried and nothing is shown to the user.
        StudyfunMessageProto.ChangeWindowFlagsReq changeWindowFlagsReq = StudyfunMessageProto.ChangeWindowFlagsReq.newBuilder().setChangeToFlag(changeToFlag).setWindowType
                (9).build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_RANDOM_RESUME_WINDOW.getValue(), changeWindowFlagsReq.toByteArray());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void foldRate(float rate) {
        hideStudentPopupWindow();
        // Only the two exact ends of the drawer movement send a window change: rate 0 sends flag 4
        // and rate 1 sends flag 2. A rate in between, such as 0.5, sends nothing but still updates
        // isFold and the layout.
        if (rate == 0f) { //完全展开
            requestPcChangeWindow(4);//向pc发请求改变窗口
        } else if (rate == 1f) {//完全折叠
            requestPcChangeWindow(2);//向pc发请求改变窗口
        }
        // With the 0.8 threshold in isFold, a rate of 0.85 counts as folded and 0.8 itself does
        // not.
        isFold = isFold(rate);
        showLayout();
    }

    private void showLayout() {

        // The step must already be set before this runs, because the step alone decides which page
        // is shown; a step other than 1, 2 or 3 leaves every view as it is.
        switch (presenter.getCurrentStep()) {
            case 1:
                if (isFold) { //收起
                    mReadyPageRl.setVisibility(View.GONE);
                    mFoldViewRl.setVisibility(View.VISIBLE);
                    // Steps 1 and 3 show ll_vote with fixed text when folded, while step 2 shows
                    // ll_vote_result with live voting progress instead.
                    ll_vote.setVisibility(View.VISIBLE);
                    ll_vote_result.setVisibility(View.GONE);
                    mFoldContentTv.setText(R.string.setting_vote_num);
                } else {
                    mReadyPageRl.setVisibility(View.VISIBLE);
                    mFoldViewRl.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (isFold) { //收起
                    mVotingPageRl.setVisibility(View.GONE);
                    mFoldViewRl.setVisibility(View.VISIBLE);
                    ll_vote.setVisibility(View.GONE);
                    ll_vote_result.setVisibility(View.VISIBLE);
                    // The student list is hidden in step 2 and step 3 when folded and shown again
                    // when expanded; step 1 leaves it as hideAllPage set it.
                    mStuListRl.setVisibility(View.GONE);
                    showVotingFoldContent(); //收起状态显示投票进度
                } else {
                    mVotingPageRl.setVisibility(View.VISIBLE);
                    mFoldViewRl.setVisibility(View.GONE);
                    mStuListRl.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (isFold) { //收起
                    mVoteResultRl.setVisibility(View.GONE);
                    mFoldViewRl.setVisibility(View.VISIBLE);
                    ll_vote.setVisibility(View.VISIBLE);
                    ll_vote_result.setVisibility(View.GONE);
                    mStuListRl.setVisibility(View.GONE);
                    mFoldContentTv.setText(R.string.show_vote_result);
                } else {
                    mVoteResultRl.setVisibility(View.VISIBLE);
                    mFoldViewRl.setVisibility(View.GONE);
                    mStuListRl.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void showCloseToast() {
        ToastUtil.showToast(getContext(), getString(R.string.please_close_vote));
    }

    /**
     * Builds the folded voting text from the resource voting_fold_content filled with the
     * presenter's vote rate. The spans assume the rate starts at index 4, the length of the prefix
     * "投票中，", and that the last 6 characters are the link text. For a rate of "12/30" (length 5),
     * the enlarged rate covers indexes 4 to 9 and the link covers the last 6 characters.
     */
    private void showVotingFoldContent() {
        String voteRate = presenter.getVoteRate();
        SpannableString content = new SpannableString(getString(R.string.voting_fold_content,voteRate));
        // The rate is drawn 1.6 times larger and black, so the progress number stands out from the
        // rest of the sentence.
        content.setSpan(new RelativeSizeSpan(1.6f), 4, 4+voteRate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.black)), 4,4 + voteRate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.app_main_color)), content.length() - 6,content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Tapping the trailing 6 characters asks the presenter for the vote result, the same
        // request the show-result button sends; updateDrawState removes the underline a
        // ClickableSpan would otherwise draw.
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.requestShowVotedResult();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, content.length() - 6,content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The CustomVerticalCenterSpan calls set sizes of 18 for the prefix, the middle text
            // and the link, and 30 for the rate, each with its colour, so text of different sizes
            // stays centred on one line.
            content.setSpan(new CustomVerticalCenterSpan(
                    18, //平均字符大小
                    getContext(), //上下文对象 Context
                    getResources().getColor(R.color.black,null)), //字符颜色
                    0, //字符开始坐标 int
                    "投票中，".length(), //字符结束坐标 int
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //开闭区间
        content.setSpan(new CustomVerticalCenterSpan(
                18, //平均字符大小
                getContext(), //上下文对象 Context
                getResources().getColor(R.color.black,null)), //字符颜色
                "投票中，".length()+voteRate.length(), //字符开始坐标 int
                getString(R.string.voting_fold_content,voteRate).length()-6, //字符结束坐标 int
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //开闭区间
        content.setSpan(new CustomVerticalCenterSpan(
                30, //平均字符大小
                getContext(), //上下文对象 Context
                getResources().getColor(R.color.black,null)), //字符颜色
                "投票中，".length(), //字符开始坐标 int
                "投票中，".length()+voteRate.length(), //字符结束坐标 int
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //开闭区间
        content.setSpan(new CustomVerticalCenterSpan(
                18, //平均字符大小
                getContext(), //上下文对象 Context
                getResources().getColor(R.color.app_main_color,null)), //字符颜色
                content.length()-6, //字符开始坐标 int
                content.length(), //字符结束坐标 int
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //开闭区间

        // A transparent highlight removes the pressed background on the link, and
        // LinkMovementMethod is needed for the TextView to pass taps to the ClickableSpan at all.
        fold_content_tv_result.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
        fold_content_tv_result.setMovementMethod(LinkMovementMethod.getInstance());
        fold_content_tv_result.setText(content);

    }
    
    /**
     * Hides the three step pages and the student list but leaves the folded view alone; showLayout
     * decides that one after the step is set.
     */
    private void hideAllPage() {
        mReadyPageRl.setVisibility(View.GONE);
        mVotingPageRl.setVisibility(View.GONE);
        mVoteResultRl.setVisibility(View.GONE);
        mStuListRl.setVisibility(View.GONE);
    }

    @Override
    public void showReadyPage() {
        // Resetting to the ready page scrolls the list back to the top and saves empty values for
        // both the selected group and the click flag, so a later group adapter does not restore an
        // old selection.
        mStudentListRv.smoothScrollToPosition(0);
        VoteRepository.getInstance().saveVoteSelectedGroup(UserSession.getInstance().getTeacherInfo().getUserName(), "");//取消所有的组起来
        VoteRepository.getInstance().saveVoteHasClickSizeValue(UserSession.getInstance().getTeacherInfo().getUserName(), "");
        hideAllPage();
        // The step is set before showLayout, and clearPushResult drops earlier results before the
        // page is shown.
        presenter.setStep(1);
        presenter.clearPushResult();
        showLayout();
        // The option-count tiles are built only once; when the ready page is shown again after a
        // restart, the rows already have children and the method returns here.
        if(mFirstCowLl.getChildCount() != 0 || mSecondCowLl.getChildCount() != 0) {
            return;
        }
        // Creates eight tiles for counts 2 to 9: counts 2 to 5 go into the first row and 6 to 9
        // into the second, so each row holds four 120dp tiles with 12dp side margins.
        for (int i = 2; i < 10; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(String.valueOf(i));
            textView.setTextSize(40);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_main_txt_color));
            textView.setGravity(Gravity.CENTER);
            textView.getPaint().setFakeBoldText(true);
            textView.setBackgroundResource(R.drawable.vote_quantity_selector);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(120),DensityUtil.dip2px(120));

            params.leftMargin = DensityUtil.dip2px(12);
            params.rightMargin = DensityUtil.dip2px(12);
            textView.setLayoutParams(params);

            if (i <= 5) {
                mFirstCowLl.addView(textView);
            } else {
                mSecondCowLl.addView(textView);
            }

            final int finalI = i;

            final VoteFragment fragment = this;
            // A tap sends the chosen count as bytes on C_S_VOTE_OPTION_NUM, and the voting page
            // opens only when the receipt arrives on the main thread; if the send throws a
            // RemoteException, the page stays on the ready step.
            textView.setOnClickListener(v -> {
                try {
                    AMainThreadReqCallback aMainThreadReqCallback = new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            fragment.showVotingPage(finalI);
                        }
                    };
                    SFApplication.sdkService.requestWithCallback(SFCMD.C_S_VOTE_OPTION_NUM.getValue(), ByteUtils.int2byte(finalI), aMainThreadReqCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            });

        }
    }

    @Override
    public void showVotingPage(int voteQuantity) {
        // Order matters: the pages are hidden, the step is set to 2 and then showLayout runs, so
        // it reads the new step.
        hideAllPage();
        presenter.setStep(2);

        showLayout();

        StringBuilder options = new StringBuilder();
        // Builds the option list with a trailing separator that the substring below removes; for 3
        // options "1、2、3、" becomes "1、2、3" in option_num_txt.
        for (int i = 1; i <= voteQuantity; i++) {
            options.append(i + "、");
        }

        mOptionNumTxtTv.setText(getString(R.string.option_num_txt, voteQuantity, options.substring(0, options.length() - 1)));

        // The presenter then resets and sends back the student list, which arrives in
        // showStudentList.
        presenter.resetAndShowStudentList();

    }

    @Override
    public void showVotedResultPage() {
        // This hides the pages, sets step 3 and scrolls to the top; the result page becomes
        // visible when showVotedResult later calls showLayout.
        hideAllPage();
        presenter.setStep(3);
        mStudentListRv.smoothScrollToPosition(0);

    }

    /** 打开当前的页面 */
    private void openThis() {
        // Prints a debug line, then opens the drawer only if one was handed over; with no drawer
        // the call does nothing.
        System.out.println("openThis");
        if (mIDrawerOperation != null) {
            mIDrawerOperation.open();
        }
    }

    /** 关闭投票页 */
    @Override
    public void closeVotePage() {
        // Closes the drawer only if one has been set; otherwise the call is ignored.
        if (mIDrawerOperation != null) {
            mIDrawerOperation.close();
        }
    }

    @Override
    public void fold() {
        // Folds the drawer through the same optional drawer reference; the new fold rate then
        // comes back through foldRate.
        System.out.println("fold");
        if (mIDrawerOperation != null) {
            mIDrawerOperation.fold();
        }
    }

    @Override
    public void expand() {
        // Expanding uses the same path as opening the page.
        openThis();
    }

    @Override
    public void initTeachGroupMode(boolean isTeachGroupMode) {
        // Group mode takes its column count, divider width and heights from the presenter's
        // GroupSortInfo for the unsorted group list, and singleHeight is set to four row heights.
        // The normal mode uses a 20-column grid.
        if(isTeachGroupMode){
            List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> mGroupInfoArrayList = TeachGroupRepository.getInstance().getNotSortNotShowGroupInfoList();
            GroupSortInfo mGroupSortInfo = presenter.getCountInLineByGroupList(mGroupInfoArrayList);
            sumHeight = mGroupSortInfo.getViewHeight();
            singleHeight = mGroupSortInfo.getSingleLineHeight() * 4;//四行的高度，不包含外分割线

            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), mGroupSortInfo.getGroupCountInLine());
            mStudentListRv.setLayoutManager(mLayoutManager);
            // Item decorations are added, not replaced, so each call stacks one more decoration on
            // the RecyclerView.
            mStudentListRv.addItemDecoration(new GridLayoutManagerSpaceItemDecoration(mGroupSortInfo.getGroupCountInLine(), mGroupSortInfo.getGroupDiverWidth(), DensityUtil.dip2px(1), false));
        }else {
            int count_student_interval = 20;

            //普通班级
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), count_student_interval);
            mStudentListRv.setLayoutManager(mLayoutManager);
            mStudentListRv.addItemDecoration(new StudentCircleSpaceItemDecoration(20, 10, 10, false));
        }
    }

    /*** 显示投票结果
     * @param options 投票选项
     * @param selectedOption 选中的选项名称
     * @param count_voted 总人数
     * @param groupIndex -1 表示全部分组，0 表示未分组，1以上表示相应分组
     */
    @Override
    public void showVotedResult(List<StudyfunMessageProto.PushVoteResult.Option> options, int selectedOption, int count_voted, int groupIndex) {

        // A null or empty option list returns before anything changes, so the old bars and counts
        // stay on screen.
        if (GeneralUtils.isNullOrZeroSize(options)) {
            return;
        }

        showLayout();
        // Old bars are removed before the rebuild, so calling this again with new results does not
        // duplicate options.
        mResultBarLl.removeAllViews();

        int numAll = 0;
        int max = 0;
        // The largest vote count is found first, because each bar's height is scaled against it.
        for (StudyfunMessageProto.PushVoteResult.Option option : options) {
            if (max < option.getUidsCount()) {
                max = option.getUidsCount();
            }
        }

        for (StudyfunMessageProto.PushVoteResult.Option option : options) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_vote_option_result, null);

            TextView mVoteNumTxtTv = (TextView) view.findViewById(R.id.vote_num_txt_tv);
            TextView mVoteNumBarIv = (TextView) view.findViewById(R.id.vote_num_bar_tv);

            mVoteNumBarIv.setText(String.valueOf(option.getOptionname()));
            mVoteNumTxtTv.setText(String.valueOf(option.getUidsCount()));
            final VoteFragment fragment = this;

            // Tapping a bar sends its 1-based position in options on C_S_VOTE_OPTION_CHANGE, and
            // the selection changes only when the receipt arrives. For example, the third option
            // sends 3.
            view.setOnClickListener(v -> {
                try {
                    AMainThreadReqCallback mAMainThreadReqCallback = new AMainThreadReqCallback(){
                        @Override
                        public void receiveReceiptOnMainThread() {
                            if(fragment.presenter == null) {
                                return;
                            }
                            // A second tap on a selected bar deselects it and shows all students.
                            // A tap on any other bar first clears the selection on the bar
                            // container and on each bar view, then marks the tapped bar and shows
                            // only that option's voters.
                            if(v.isSelected()) {//cancel selected then show all
                                fragment.selectViewAndChild((ViewGroup) v, false);
                                fragment.presenter.requestShowAllStudent();
                                fragment.notifyHidePopupWindow();
                            } else {
                                fragment.selectViewAndChild(fragment.mResultBarLl, false);
                                fragment.selectViewAndChild((ViewGroup) v, true);
                                fragment.presenter.requestShowStudent(option.getUidsList());
                                fragment.notifyHidePopupWindow();
                            }
                        }
                    };
                    SFApplication.sdkService.requestWithCallback(SFCMD.C_S_VOTE_OPTION_CHANGE.getValue(), ByteUtils.int2byte(options.indexOf(option) + 1),
                            mAMainThreadReqCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            });

            // The option whose name equals the given selectedOption as text is marked selected
            // when built, and its voters are shown, so a pushed selection survives the rebuild.
            if (option.getOptionname().equals(String.valueOf(selectedOption))) {
                selectViewAndChild((ViewGroup) view, true);
                presenter.requestShowStudent(option.getUidsList());
            }

            // A bar with no votes, or a round with no votes at all, gets the fixed 60dp minimum
            // height with no animation, which also keeps the code from dividing by a max of 0.
            if(max == 0 || option.getUidsCount() == 0) {
                if(mVoteNumBarIv.getLayoutParams() != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVoteNumBarIv.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(MIN_BAR_HEIGHT);
                    mVoteNumBarIv.setLayoutParams(layoutParams);
                }
            } else {
                final int finalMax = max;
                // The animation is posted so it starts after the view is attached and has layout
                // params; if none exist yet, a MATCH_PARENT params with the minimum height is
                // made.
                mVoteNumBarIv.post(() -> {
                    // The bar grows from 60 to 60 plus a share of the 138dp range set by its share
                    // of max. With max 10 and 5 votes, 138*5 is 690, divided by 10.0 gives 69, so
                    // the bar animates from dip2px(60) to dip2px(129) over 300 ms.
                    int targetH = (int) ((MAX_BAR_HEIGHT - MIN_BAR_HEIGHT) * option.getUidsCount() / (float) finalMax);
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
                    valueAnimator.addUpdateListener(animation -> {
                        float fraction = (Float) animation.getAnimatedValue();
                        ViewGroup.LayoutParams barLayoutParams;
                        if(mVoteNumBarIv.getLayoutParams() != null) {
                            barLayoutParams = mVoteNumBarIv.getLayoutParams();
                        } else {
                            barLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(MIN_BAR_HEIGHT));
                        }
                        barLayoutParams.height = DensityUtil.dip2px((int) (MIN_BAR_HEIGHT + (targetH * fraction)));
                        mVoteNumBarIv.setLayoutParams(barLayoutParams);
                        mVoteNumBarIv.requestLayout();
                    });
                    valueAnimator.setDuration(300);
                    valueAnimator.start();
                });

            }

            if(mResultBarLl instanceof LinearLayout) {
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.width = DensityUtil.dip2px(60);
                // Each bar is 60dp wide and aligned to the bottom. On a 360 dpi screen with 8 or
                // more options, side margins drop from 8dp to 2dp so the bars fit; every other
                // case uses 8dp.
                if(getResources().getDisplayMetrics().densityDpi == 360){
                    if(options.size() < 8){
                        mLayoutParams.leftMargin = DensityUtil.dip2px(8);
                        mLayoutParams.rightMargin = DensityUtil.dip2px(8);
                    }else {
                        mLayoutParams.leftMargin = DensityUtil.dip2px(2);
                        mLayoutParams.rightMargin = DensityUtil.dip2px(2);
                    }
                } else {
                    mLayoutParams.leftMargin = DensityUtil.dip2px(8);
                    mLayoutParams.rightMargin = DensityUtil.dip2px(8);
                }
                mLayoutParams.gravity = Gravity.BOTTOM;
                view.setLayoutParams(mLayoutParams);

            }

            mResultBarLl.addView(view);
            // numAll sums the votes over all options and is passed on as the voted count, next to
            // the total number of students.
            numAll += option.getUidsCount();
        }

        // count_voted is passed as the total, and showVoteNum subtracts numAll from it to get the
        // number who have not voted.
        showVoteNum(numAll, count_voted, groupIndex);
    }

    /***
     * 显示已投票人数及未投票人数
     * @param count_had_vote 已投票人数
     * @param count_unVote 总人数
     * @param groupIndex -1 表示全部分组，0 表示未分组，1以上表示相应分组
     */
    private void showVoteNum(int count_had_vote, int count_unVote, int groupIndex) {
        //已答人数显示
        SpannableString mSpannableString_voted = new SpannableString(getString(R.string.had_vote_num, count_had_vote));
        // The had_vote_num text is assumed to start with the number, so only its first digits are
        // enlarged 2.2 times; for 25 votes, indexes 0 to 2 are enlarged.
        mSpannableString_voted.setSpan(new RelativeSizeSpan(2.2f), 0, String.valueOf(count_had_vote).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mVoteNumTv.setText(mSpannableString_voted);

        // The title follows groupIndex: -1 shows all groups, 0 shows ungrouped students, and any
        // other value is shown as that number followed by 组.
        if (groupIndex == -1) {
            all_title.setText("全部");
        } else if (groupIndex == 0) {
            all_title.setText("未分组");
        } else {
            all_title.setText(groupIndex + "组");
        }
        //未答人数显示
        int count_unvote = count_unVote - count_had_vote;
        SpannableString mSpannableString = new SpannableString(getString(R.string.un_vote_num, count_unvote));
        mSpannableString.setSpan(new RelativeSizeSpan(2.2f), 0, String.valueOf(count_unvote).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mUnVoteNumTv.setText(mSpannableString);
    }

    @Override
    public void notifyStudentStatChange(HashMap<Integer, Student> studentMap) {
        // Both adapters are refreshed if present, and the folded progress text is rebuilt even
        // when that text is hidden.
        if (mStudentAdapter != null) {
            mStudentAdapter.notifyDataSetChanged();
        }
        if (mTeachGroupAdapter != null) {
            mTeachGroupAdapter.notifyDataSetChanged();
        }

        showVotingFoldContent();
    }

    /**
     * 选中view与自己子View
     * @param parentView 父View
     */
    final void selectViewAndChild(ViewGroup parentView, boolean isSelect) {
        // Sets the selected state on the parent and its direct children only; grandchildren keep
        // their own state. A null parent is ignored.
        if(parentView == null) {
            return;
        }

        parentView.setSelected(isSelect);

        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childView = parentView.getChildAt(i);
            childView.setSelected(isSelect);
        }
    }


    /* 业务处理后，下发学生列表数据*/
    @Override
    public void showStudentList(HashMap<Integer, Student> studentMap, boolean isTeachGroupWay) {
        if (isTeachGroupWay) {//分组班级

            // In group mode the layout sizes are worked out again on each call, but the adapter,
            // layout manager, decoration and scroll listener are set up only the first time; later
            // calls just refresh the adapter.
            List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> mGroupInfoArrayList = TeachGroupRepository.getInstance().getNotSortNotShowGroupInfoList();
            GroupSortInfo mGroupSortInfo = presenter.getCountInLineByGroupList(mGroupInfoArrayList);
            sumHeight = mGroupSortInfo.getViewHeight();
            singleHeight = mGroupSortInfo.getSingleLineHeight() * 4;//四行的高度，不包含外分割线

            if(mTeachGroupAdapter == null) {
                mTeachGroupAdapter = new VoteTeachGroupAdapter(presenter, getContext(), studentMap, TeachGroupRepository.getInstance().getNotSortNotShowGroupInfoList(),
                        (mGroupSortInfo.getGroupCountInLine() == 1),-1,
                        this);
                GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(),mGroupSortInfo.getGroupCountInLine());
                mStudentListRv.setLayoutManager(mLayoutManager);
                mStudentListRv.addItemDecoration(new GridLayoutManagerSpaceItemDecoration(mGroupSortInfo.getGroupCountInLine(),
                        mGroupSortInfo.getGroupDiverWidth(), DensityUtil.dip2px(1), false));//GridLayoutManager的分割线

                // Restores the teacher's saved group selection unless the stored click value is
                // -1; when that value is 1, the saved position is also put back as the one clicked
                // group.
                int voteHasClickSizeValue = VoteRepository.getInstance().getVoteHasClickSizeValue(UserSession.getInstance().getTeacherInfo().getUserName());
                if(voteHasClickSizeValue != -1) {
                    mSelectedPosition = VoteRepository.getInstance().getVoteSelectedGroup(UserSession.getInstance().getTeacherInfo().getUserName());
                    mTeachGroupAdapter.setSelectedPosition(mSelectedPosition);
                    List<Integer> hasClick = new ArrayList<>();
                    if(voteHasClickSizeValue == 1){
                        hasClick.add(mSelectedPosition);
                    }
                    mTeachGroupAdapter.setHasClick(hasClick);
                }
                mStudentListRv.setAdapter(mTeachGroupAdapter);
                // The list height is read after layout through post, because the measured height
                // is still 0 while the adapter is being set.
                mStudentListRv.post(() -> {
                    rv_height = mStudentListRv.getMeasuredHeight();
                });
                mStudentListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // With no content height from GroupSortInfo, scroll events are ignored so
                        // no percentage is sent.
                        if(sumHeight == 0){
                            return;
                        }
                        // y_dp adds up the dy of every scroll event, giving the current offset
                        // from the top. The percentage is offset over the hidden height: with
                        // sumHeight 1000, rv_height 600 and y_dp 200, it is 200/400*100 = 50. If
                        // the content fits, percent stays 0.
                        y_dp += dy;
                        int percent = 0;
                        l.i("getCountInLineByGroupList , y_dp:" + y_dp + ", rv_height:" + rv_height + ", sumHeight:" + sumHeight);
                        l.i("getCountInLineByGroupList , singleHeight:" + singleHeight);

                        if(sumHeight > rv_height){
                            percent = (int) (((float)y_dp/(float)((sumHeight - rv_height)))*100);
                        }
                        l.i("getCountInLineByGroupList , percent:" + percent);
                        if (VoteFragment.this.presenter != null) {
                            // The percentage is sent together with the current step to the
                            // presenter, which passes the group list scroll position on.
                            VoteFragment.this.presenter.scrollStuListGroup(percent, VoteFragment.this.presenter.getCurrentStep());
                        }
                    }
                });

            }else{
                mTeachGroupAdapter.notifyDataSetChanged();
            }

            return;
        }

        // The normal adapter is created once with the student map; later calls only refresh it, so
        // they depend on the same map being updated in place.
        if(mStudentAdapter == null) {

            mStudentAdapter = new StudentAdapter(getContext(), studentMap);
            mStudentListRv.setAdapter(mStudentAdapter);
            // The scroll arrow is shown only for more than 60 students; with 60 or fewer it is
            // hidden.
            mStuScrollArrowIv.setVisibility(studentMap.size() > 60 ? View.VISIBLE : View.GONE);

        } else {

            mStudentAdapter.notifyDataSetChanged();

        }



    }

    /**
     * 隐藏学生列表中PopupWindow
     */
    private void hideStudentPopupWindow() {
        // Closes popups in both adapters, unlike notifyHidePopupWindow below, which reaches only
        // the normal student adapter.
        if(mStudentAdapter != null) {
            mStudentAdapter.notifyHidePopupWindow();
        }

        if(mTeachGroupAdapter != null) {
            mTeachGroupAdapter.notifyHidePopupWindow();
        }
    }

    @Override
    public void scrollStuList(int orientation ,boolean isFromPC) {

        // The scroll distance is the full hidden height, range minus visible extent. With
        // orientation 2 the list scrolls by that positive distance and shows the up arrow; any
        // other value scrolls back by the same amount and shows the down arrow.
        if (orientation == 2) {//向上
            mStuScrollArrowIv.setImageResource(R.drawable.exercises_bt_more_up_selector);
            // A request from the PC scrolls at once; a local request is delayed by 500 ms through
            // the list's container.
            if(isFromPC) {
                mStudentListRv.smoothScrollBy(
                        0,
                        mStudentListRv.computeVerticalScrollRange() - mStudentListRv.computeVerticalScrollExtent());
            }else {//延迟滚动
                mStuListRl.postDelayed(() -> mStudentListRv.smoothScrollBy(
                        0,
                        mStudentListRv.computeVerticalScrollRange() - mStudentListRv.computeVerticalScrollExtent()),
                        500);
            }
        } else {//向下
            mStuScrollArrowIv.setImageResource(R.drawable.exercises_bt_more_selector);
            if(isFromPC){
                mStudentListRv.smoothScrollBy(0, -(mStudentListRv.computeVerticalScrollRange() - mStudentListRv.computeVerticalScrollExtent()));
            }else {//延迟滚动
                mStuListRl.postDelayed(() -> mStudentListRv.smoothScrollBy(0, -(mStudentListRv.computeVerticalScrollRange() - mStudentListRv.computeVerticalScrollExtent())), 500);
            }
        }
    }

    /**
     * Only the normal student adapter is told to close its popup; the group adapter is left as it
     * is.
     */
    public void notifyHidePopupWindow() {
        if(mStudentAdapter != null) {
            mStudentAdapter.notifyHidePopupWindow();
        }
    }


    /**
     * sumHeight is the total height of the group list from GroupSortInfo, and it must be non-zero
     * for scroll percentages to be sent.
     */
    private int sumHeight;
    /**
     * rv_height is the measured list height, filled after layout; until then it is 0, so the
     * hidden height equals sumHeight.
     */
    private int rv_height;
    /**
     * y_dp is the running sum of scroll dy values since the group scroll listener was added.
     */
    private int y_dp;
    private View rootView = null;
    /**
     * mSelectedPosition is the adapter position of the selected group, either restored from
     * VoteRepository or set by a group tap.
     */
    private int mSelectedPosition;
    /**
     * singleHeight is four row heights from GroupSortInfo and is only written to the log during
     * scrolling.
     */
    private int singleHeight;
    private FrameLayout fl_vote;

    /** 分组点击，重复点击同一组时取消选中 */
    @Override
    public void onClick(int position, int groupId, View v, List<Integer> hasClick) {

        // Group taps act only on the result step; in steps 1 and 2 they are ignored. Each tap
        // first asks for all students, then sets the tapped position as selected.
        if (presenter.getCurrentStep() == 3) {//结果页可以点击选中
            presenter.requestShowAllStudent();
            mSelectedPosition = position;
            mTeachGroupAdapter.setSelectedPosition(mSelectedPosition);
            //处理相同点击
            if(hasClick.contains(position)){//将点击的持久化
                hasClick.clear();
                mTeachGroupAdapter.setHasClick(hasClick);
                VoteRepository.getInstance().saveVoteSelectedGroup(UserSession.getInstance().getTeacherInfo().getUserName(), "");//取消所有的组起来
                VoteRepository.getInstance().saveVoteHasClickSizeValue(UserSession.getInstance().getTeacherInfo().getUserName(), "0");
            }else {
                hasClick.clear();
                hasClick.add(position);
                mTeachGroupAdapter.setHasClick(hasClick);
                //持久化选中事件
                VoteRepository.getInstance().saveVoteSelectedGroup(UserSession.getInstance().getTeacherInfo().getUserName(), mSelectedPosition + "");//保存选中的组
                VoteRepository.getInstance().saveVoteHasClickSizeValue(UserSession.getInstance().getTeacherInfo().getUserName(), "1");//不相同赋值为1表示选中
            }

            mTeachGroupAdapter.notifyDataSetChanged();
            try {
                // The group id, not the adapter position, is sent to the PC on
                // C_S_SHOW_GROUP_RESULT; a RemoteException is only printed.
                SFApplication.sdkService.request(SFCMD.C_S_SHOW_GROUP_RESULT.getValue(), ByteUtils.int2byte(groupId));
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    private boolean isFold(float rate) {
        // Only a fold rate above 0.8 counts as folded, so at 0.8 and below the expanded page for
        // the current step is shown.
        return rate > 0.8f;
    }
}
