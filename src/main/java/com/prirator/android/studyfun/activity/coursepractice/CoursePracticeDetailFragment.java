/*
 * Runs the teacher-side screen for one course-practice paper: the current question's stem image,
 * its type, index and countdown, a grid of students or teaching groups showing answer state, and a
 * popup of answer statistics. The fragment is the passive view of CoursePracticeDetailPresenter.
 * Clicks, flings, taps and list scrolls are forwarded to the presenter, and the presenter calls
 * back through ICoursePracticeDetailView methods such as showExamInfo, showExamTime, showStatus
 * and showStudentList to redraw. Several fields are shared between those callbacks and the click
 * handler: examType and isFinished decide what the answer-status button and end-practice controls
 * do, mWorkId names the class work sent with them, and y_dp, sumHeight and rv_height feed the
 * scroll share reported in group mode. initData builds the presenter and the arguments must come
 * from newInstance, so the gesture and click handlers rely on initData having run before any
 * touch.
 */
package com.prirator.android.studyfun.activity.coursepractice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.activity.classwork.ClassWorkFragmentForQuestion;
import com.prirator.android.studyfun.activity.coursepractice.teachgroup.CoursePracticeTeachGroupAdapter;
import com.prirator.android.studyfun.bean.ExamInfoForQuestion;
import com.prirator.android.studyfun.bean.coursepractice.ExamInfo;
import com.prirator.android.studyfun.bean.coursepractice.GroupSortInfo;
import com.prirator.android.studyfun.bean.user.CoursePracticeStudent;
import com.prirator.android.studyfun.biz.coursepractice.CoursePracticeDetailPresenter;
import com.prirator.android.studyfun.biz.coursepractice.ICoursePracticeDetailView;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.repository.sync.TeachGroupRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.util.TimeHelper;
import com.prirator.android.studyfun.util.ToastUtil;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.itemdecoration.GridLayoutManagerSpaceItemDecoration;
import com.prirator.android.studyfun.view.itemdecoration.StudentCircleSpaceItemDecoration;
import com.prirator.android.studyfun.view.webview.JsPageLoadListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view and also as a web-page load listener, whose finish and failure
 * callbacks end the progress dialog and reveal the full-screen button.
 */
public class CoursePracticeDetailFragment
        extends BaseFragment<CoursePracticeDetailPresenter>
        implements ICoursePracticeDetailView, JsPageLoadListener {

    private TextView              mTitleTv;

    private ImageView             mBackIv;
    private ImageView             mRankIv;
    private TextView              tv_end_practice;
    private TextView              tv_has_end_label;
    private ImageView             mExamStemIv;
    private ImageView             mFullScreenIv;

    private ImageView             mPlayControlIv;
    private ImageView             mTurnDownVolumeIv;
    private ImageView             mTurnUpVolumeIv;
    private LinearLayout          mAudioLl;
    private LinearLayout          mVolumeLl;
    private boolean                         mTeachGroup = false;
    private TextView              mExamIndexTv;
    private TextView              mExamTimeTv;
    private TextView              mExamTypeTv;
    private RelativeLayout        mExamStatusRl;
    private ImageView             mPauseIconIv;
    private TextView              mExamAnswerStatusTv;
    private TextView              mExamRestartTv;
    private RecyclerView          mStudentAnswerListRv;
    private View                  mContentRl;
    private ImageView             mStudentScrollArrowIv;
    private LinearLayout          mNoAnswerThisTypeTipLl;
    private TextView              mExamAnswerNumTv;
    private RelativeLayout        mContentRootRl;
    private View                  mClickView;
    private SFFragmentManager     mSFFragmentManager;
    private ImageView             note_iv;
    /**
     * Upper bound for showVolume's bar loop: it steps by 10, so the volume row always holds ten
     * bars, one per 10 units.
     */
    private static final int      MAX_VOLUME           = 100;

    /**
     * Board colour from the arguments; onRefreshPracticeImage picks a placeholder for values 1, 2
     * and 3 and uses none for any other value.
     */
    private int                   mCurrentBoardType;

    /**
     * Only one of these adapters is created per mode, but both may exist after a mode change, so
     * hiding popups and refreshing go through whichever is non-null.
     */
    private CoursePracticeStudentAdapter mStudentAdapter;
    private CoursePracticeTeachGroupAdapter mTeachGroupAdapter;

    /**
     * Replaced by a new instance on every showExamAnswerStatus call, after the previous one is
     * dismissed.
     */
    private AnswerStatusPopupWindow mAnswerStatusPopupWindow;

    /**
     * Type of the shown question, copied in showExamInfo. Type 5 makes the answer-status button
     * open the question's class-work page and turns on the end-practice controls in showExamTime.
     */
    private int                   examType = 0;

    /**
     * Written by showStatus, showInitSyncStatus and showExamTime, and handed to
     * ClassWorkFragmentForQuestion when that page is opened.
     */
    private boolean isFinished ;            // true:: 考试结束了；

    /**
     * y_dp is the sum of the dy values the list has reported since its layout manager was last set,
     * and drives the scroll share.
     */
    private int y_dp = 0;// 累计滚动距离
    /**
     * Kept so setSpaceItemDecoration can take the previous decoration off before adding a new one;
     * otherwise spacing from each layout change would add up.
     */
    private RecyclerView.ItemDecoration mSpaceItemDecoration;
    /**
     * Measured once after each group-mode showStudentList layout pass; until then it is 0, and the
     * scroll share divides by sumHeight alone.
     */
    private int rv_height =0;// 视图高
    /**
     * Total content height from the presenter's group sort. Zero switches off the scroll-share
     * calculation, which is how list mode is told apart.
     */
    int sumHeight = 0;// 内容高
    /**
     * Four rows of group height, computed in showStudentList; the shown code only logs it.
     */
    private int singleHeight =0;// 固定四行高

    /**
     * True while the full-screen question dialog is up. It stops showProgressBar from putting a
     * progress dialog over that page, and the dialog's close callback clears it.
     */
    private boolean mInExamPage = false;

    /**
     * Packs the four values under the keys initData reads back; a fragment created without these
     * arguments skips all paper setup in initData.
     */
    public static Fragment newInstance(int paperId, String paperName, int boardType, int
            firstSyncFlag) {
        Bundle args = new Bundle();
        args.putInt("pager_id", paperId);
        args.putString("paper_name", paperName);
        args.putInt("pager_board_type", boardType);
        args.putInt("first_sync_flag", firstSyncFlag);
        Fragment fragment = new CoursePracticeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 试题的id和及试卷id
     */
    int paperId = -1;
    int examId = -1;

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        // Only binds views; listeners and data are attached later in initListeners and initData.
        mTitleTv = (TextView) view.findViewById(R.id.paper_name_tv);
        mBackIv = (ImageView) view.findViewById(R.id.back_iv);
        mRankIv = (ImageView) view.findViewById(R.id.rank_iv);
        mExamStemIv = (ImageView) view.findViewById(R.id.exam_stem_iv);
        mFullScreenIv = (ImageView) view.findViewById(R.id.html_exam_fs_iv);

        mPlayControlIv = (ImageView) view.findViewById(R.id.play_control_iv);
        mTurnDownVolumeIv = (ImageView) view.findViewById(R.id.turn_down_volume_iv);
        mTurnUpVolumeIv = (ImageView) view.findViewById(R.id.turn_up_volume_iv);
        mVolumeLl = (LinearLayout) view.findViewById(R.id.volume_ll);

        mExamIndexTv = (TextView) view.findViewById(R.id.exam_index_tv);

        mExamTimeTv = (TextView) view.findViewById(R.id.exam_time_tv);
        mExamTypeTv = (TextView) view.findViewById(R.id.exam_type_tv);
        mExamStatusRl = (RelativeLayout) view.findViewById(R.id.exam_status_rl);
        mPauseIconIv = (ImageView) view.findViewById(R.id.pause_icon_iv);
        mExamAnswerStatusTv = (TextView) view.findViewById(R.id.exam_answer_status_tv);
        mExamRestartTv = (TextView) view.findViewById(R.id.exam_restart_tv);
        mStudentAnswerListRv = (RecyclerView) view.findViewById(R.id.student_answer_list_rv);
        mAudioLl = (LinearLayout) view.findViewById(R.id.audio_Ll);
        mContentRl = view.findViewById(R.id.content_rl);
        mStudentScrollArrowIv = (ImageView) view.findViewById(R.id.student_scroll_arrow_iv);
        mNoAnswerThisTypeTipLl = (LinearLayout) view.findViewById(R.id.no_answer_this_type_ll);
        mExamAnswerNumTv = (TextView) view.findViewById(R.id.exam_answer_num_tv);
        mContentRootRl = (RelativeLayout) view.findViewById(R.id.content_root_rl);
        mClickView = (View) view.findViewById(R.id.click_view);

        note_iv = (ImageView) view.findViewById(R.id.note_iv);
        tv_end_practice = view.findViewById(R.id.tv_end_practice);
        tv_has_end_label=view.findViewById(R.id.tv_has_end_label);
    }

    @Override
    @RequiresApi(api = 23)
    public void initListeners() {

        // Every clickable control is routed to onClick here, which switches on the view id.
        tv_end_practice.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mRankIv.setOnClickListener(this);
        mExamStatusRl.setOnClickListener(this);
        mExamAnswerStatusTv.setOnClickListener(this);
        mExamRestartTv.setOnClickListener(this);
        mStudentScrollArrowIv.setOnClickListener(this);
        mPlayControlIv.setOnClickListener(this);
        mTurnDownVolumeIv.setOnClickListener(this);
        mTurnUpVolumeIv.setOnClickListener(this);
        mFullScreenIv.setOnClickListener(this);

        // Long press is turned off so a held finger does not fire a long-press event; only flings
        // and confirmed single taps reach the presenter.
        final GestureDetector detector = new GestureDetector(getContext(),
                mSimpleOnGestureListener);
        detector.setIsLongpressEnabled(false);

        // The gesture listener returns false for the down event, so being long-clickable lets the
        // root view's own touch handling claim the gesture and keep the later move and up events
        // coming to this listener.
        mContentRootRl.setLongClickable(true);
        mContentRootRl.setOnTouchListener((View v, MotionEvent event) -> detector
                .onTouchEvent(event));
        note_iv.setOnClickListener(this);
        // Any scroll of the student list closes open name popups first. In group mode it then
        // reports how far through the scrollable range the list is.
        mStudentAnswerListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideStudentPopupWindow();
                if(sumHeight == 0) {
                    return; // 非分组模式下不计算滚动比例
                }
                y_dp += dy;
                int percent = 0;
                l.i("getCountInLineByGroupList , y_dp:" + y_dp + ", rv_height:" + rv_height + ", sumHeight:" + sumHeight);
                l.i("getCountInLineByGroupList , singleHeight:" + singleHeight);
                if(sumHeight > rv_height){
                    // Share of the scrollable range. Example: sumHeight 2000, rv_height 800 and
                    // y_dp 600 give 600 / 1200 * 100 = 50. When the content fits (sumHeight <=
                    // rv_height) percent stays 0.
                    percent = (int) (y_dp * 1f / (sumHeight - rv_height) * 100);
                }
                l.i("getCountInLineByGroupList , percent:" + percent);
                if(presenter != null) {
                    presenter.scrollGroupStarPage(percent);
                }
            }
        });
    }
    @Override
    public void initData() {
        // The presenter is created and attached before the argument check, so it exists even when
        // there are no arguments.
        presenter = new CoursePracticeDetailPresenter(true);
        presenter.attachView(this);

        if (getArguments() == null) {
            return;
        }
        setTitle(getArguments().getString("paper_name"));
        // Board type and paper id go to the presenter before presenter.initData, so its first load
        // already knows which paper and board to use.
        mCurrentBoardType = getArguments().getInt("pager_board_type");
        presenter.setCurrentBoardType(mCurrentBoardType);
        presenter.setPaperId(getArguments().getInt("pager_id"));
        paperId = getArguments().getInt("pager_id");
        presenter.initData(getArguments().getInt("first_sync_flag"));
        // Starts from the work id saved in shared preferences; setWorkID and showExamInfo may
        // replace it later. The sync request uses this starting value.
        mWorkId = FTSharedPrefManager.getInstance().getKDPreferenceTempWorkGuideInfo().getQuestionWorkCurrentWorkId();
        presenter.requestSyncDataClasswork(mWorkId);
    }

    /**
     * Flings decide by the larger velocity axis and need more than 1000 px/s. A rightward fling
     * (positive x) shows the previous question and a leftward one the next; a downward fling asks
     * the PC page up and an upward one page down. Example: vx -1500, vy 300 gives the next
     * question. When the magnitudes are equal the vertical branch runs.
     */
    GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector
            .SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0 && Math.abs(velocityX) > 1000) {
                    presenter.showPreviousExam();
                } else if (velocityX < 0 && Math.abs(velocityX) > 1000) {
                    presenter.showNextExam();
                }
            } else {
                if (velocityY > 0 && Math.abs(velocityY) > 1000) {
                    presenter.notifyPcHtmlPageUp();
                } else if (velocityY < 0 && Math.abs(velocityY) > 1000) {
                    presenter.notifyPcHtmlPageDown();
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap, which a double tap never produces, asks the presenter for
            // the full-screen question view.
            presenter.requestHtmlExamFullScreen();
            return false;
        }
    };
    /**
     * Address of the latest stem image request; onResourceReady compares against it so a bitmap
     * from an earlier, slower request is not shown.
     */
    private String url = "";

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.student_scroll_arrow_iv && view.getId() != R.id
                .exam_answer_status_tv) {
            if (R.id.exam_restart_tv == view.getId()) {
                presenter.requestShowAllStu();
                mClickView.setOnClickListener(null);
                mClickView.setClickable(false);
                if (mAnswerStatusPopupWindow != null) {
                    mAnswerStatusPopupWindow.setOnDismissListener(null);
                }
            }
            hideAnswerStatusPopupWindow();
        }
        hideStudentPopupWindow();
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_iv:
                presenter.goBackMain();
                break;
            case R.id.rank_iv:
                presenter.showExamRank();
                break;
            case R.id.exam_status_rl:
                // Code 5 is the control type that showStatus treats as the question timer;
                // play_control_iv sends 4, the media control type.
                presenter.requestChangePlayStatus(5);
                break;
            case R.id.exam_answer_status_tv:
                // For type 5 the button opens the class-work page for mWorkId instead of the
                // statistics popup; for other types a second click closes the popup.
                if(examType == 5){
                    mSFFragmentManager.addFragment(ClassWorkFragmentForQuestion.newInstance(1, mWorkId,isFinished));
                }else{
                    if (mAnswerStatusPopupWindow != null && mAnswerStatusPopupWindow.isShowing()) {
                        hideAnswerStatusPopupWindow();
                    } else {
                        presenter.requestOpenAnswerStatus();
                    }
                }
                break;
            case R.id.exam_restart_tv:
                mPauseIconIv.setVisibility(View.GONE);
                presenter.restartExam();
                break;
            case R.id.student_scroll_arrow_iv:
                // A zero scroll range means the list is not laid out or has nothing to scroll, so
                // no scroll is requested.
                if (mStudentAnswerListRv != null && mStudentAnswerListRv
                        .computeVerticalScrollRange() != 0) {
                    presenter.scrollStuList();
                }
                break;
            case R.id.play_control_iv:
                presenter.requestChangePlayStatus(4);
                break;
            case R.id.turn_down_volume_iv:
                // 1 asks for a lower volume and 0 for a higher one.
                presenter.requestChangeVolume(1);
                break;
            case R.id.turn_up_volume_iv:
                presenter.requestChangeVolume(0);
                break;
            case R.id.note_iv:
                presenter.openComment();
                break;
            case R.id.tv_end_practice:
                presenter.endClassWork(StudyfunMessageProto.ClassWork.OP_TYPE.END, mWorkId);
                break;

        }
    }

    @Override
    public void showExamRank() {
       mSFFragmentManager.addFragment(CoursePracticeRankFragment.newInstance(presenter.getPaperId()));
        // The ready state is restored 300 ms after the rank page opens. The isAdded check keeps
        // this from touching views once the fragment is gone.
        mClickView.postDelayed(() -> {
            if (this.isAdded()) {
                showExamReady();
            }
        }, 300);
    }

    @Override
    public void goBackResList() {
        mSFFragmentManager.removeTopFragment();
    }



    /**
     * Class-work id sent with end-practice and used to open the question page. getKey in
     * showExamInfo sets it to -1 when no stored result matches the question.
     */
    private int mWorkId = 0;
    @Override
    public void showStudentList(HashMap<Integer, CoursePracticeStudent> mDataMap, int
            answerResultTab, boolean isTeachGroup, boolean isScrollTeaching) {

        if(isTeachGroup) {
            List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> notSortNotShowGroupInfoList = TeachGroupRepository.getInstance().getNotSortNotShowGroupInfoList();
            GroupSortInfo load = ((CoursePracticeDetailPresenter) presenter).getCountInLineByGroupList(notSortNotShowGroupInfoList);
            sumHeight = load.getViewHeight();
            singleHeight = load.getSingleLineHeight() * 4; // 固定四行高度

            if (mTeachGroupAdapter == null) {
                // A group count of 1 per line puts the adapter in single-line mode.
                mTeachGroupAdapter = new CoursePracticeTeachGroupAdapter(getContext(), mDataMap, notSortNotShowGroupInfoList, load.getGroupCountInLine() == 1, answerResultTab);
                mStudentAnswerListRv.setLayoutManager(new GridLayoutManager(getContext(), load.getGroupCountInLine()));
                setSpaceItemDecoration(new GridLayoutManagerSpaceItemDecoration(load.getGroupCountInLine(), load.getGroupDiverWidth(), DensityUtil.dip2px(1), false));
                mStudentAnswerListRv.setAdapter(mTeachGroupAdapter);
            } else {
                mTeachGroupAdapter.setType(answerResultTab);
                mTeachGroupAdapter.setmSingleLine( load.getGroupCountInLine() == 1);
                if(!isScrollTeaching) { // 非滚动教学的时候才进行布局的变更
                    y_dp = 0; // the new layout manager shows the list from its top
                    mStudentAnswerListRv.setLayoutManager(new GridLayoutManager(getContext(), load.getGroupCountInLine()));
                    setSpaceItemDecoration(new GridLayoutManagerSpaceItemDecoration(load.getGroupCountInLine(), load.getGroupDiverWidth(), DensityUtil.dip2px(1), false));
                }
                mTeachGroupAdapter.notifyDataSetChanged();
            }

            // A new one-shot listener is added on each group-mode call. It removes itself after
            // the next layout so rv_height holds the height of the re-laid-out list.
            mStudentAnswerListRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rv_height = mStudentAnswerListRv.getHeight();
                    mStudentAnswerListRv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    l.i("getCountInLineByGroupList Global height:" + rv_height);
                }
            });
        }else {
            sumHeight = 0; // 非分组模式不进行计算
            if (mStudentAdapter == null) {
                mStudentAdapter = new CoursePracticeStudentAdapter(getContext(), mDataMap, answerResultTab);
                mStudentAnswerListRv.setAdapter(mStudentAdapter);
                mStudentScrollArrowIv.setVisibility(mDataMap.size() > 60 ? View.VISIBLE : View.GONE);
            } else {
                mStudentAdapter.setType(answerResultTab);
                mStudentAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void showExamAnswerStatus(int type, StudyfunMessageProto.AnswerList answerList, int
            studentSize) {
        hideAnswerStatusPopupWindow();
        mAnswerStatusPopupWindow = new AnswerStatusPopupWindow(getContext(), type, answerList,
                studentSize);
        mAnswerStatusPopupWindow.setOnDismissListener(() -> {
            presenter.requestCloseAnswerStatus();
            presenter.requestShowAllStu();
            mClickView.setOnClickListener(null);
            mClickView.setClickable(false);
        });
        // Each option callback closes name popups before the presenter filters the student grid by
        // the chosen answers, the right answers, or all students.
        mAnswerStatusPopupWindow.setIOptionSelectListener(new AnswerStatusPopupWindow.IOptionSelectListener() {
            @Override
            public void optionSelect(List<Integer> answerList) {
                hideStudentPopupWindow();
                ((CoursePracticeDetailPresenter)presenter).requestShowSelectStu(answerList);
            }

            @Override
            public void optionRightSelect(List<Integer> answerList) {
                hideStudentPopupWindow();
                ((CoursePracticeDetailPresenter)presenter).requestRightSelect(answerList);
            }

            @Override
            public void optionSelectAll() {
                hideStudentPopupWindow();
                presenter.requestShowAllStu();
            }
        });
        mClickView.setClickable(true);
        mClickView.setOnClickListener(v -> {
            if (mAnswerStatusPopupWindow != null) {
                mAnswerStatusPopupWindow.dismiss();
            }
        });

        mAnswerStatusPopupWindow.show(mExamAnswerStatusTv);
    }

    /**
     * Dismisses whether or not the popup is showing; does nothing before the first popup exists.
     */
    private void hideAnswerStatusPopupWindow() {
        if (mAnswerStatusPopupWindow != null) {
            mAnswerStatusPopupWindow.dismiss();
        }
    }

    /**
     * Closes the per-student name popups in both adapters.
     */
    private void hideStudentPopupWindow() {
        if (mStudentAdapter != null) {
            mStudentAdapter.notifyHidePopupWindow();
        }
        if (mTeachGroupAdapter != null) {
            mTeachGroupAdapter.notifyHidePopupWindow();
        }
    }

    @Override
    public void scrollStuList(int type) {
        if (type == 2) {
            mStudentScrollArrowIv.setImageResource(R.drawable.exercises_bt_more_up_selector);
            mStudentAnswerListRv.post(() -> mStudentAnswerListRv.smoothScrollBy(0,
                    (mStudentAnswerListRv.computeVerticalScrollRange() - mStudentAnswerListRv
                            .computeVerticalScrollExtent())));
        } else {
            mStudentScrollArrowIv.setImageResource(R.drawable.exercises_bt_more_selector);
            mStudentAnswerListRv.post(() -> mStudentAnswerListRv.smoothScrollBy(0,
                    -(mStudentAnswerListRv.computeVerticalScrollRange() - mStudentAnswerListRv
                            .computeVerticalScrollExtent())));
        }
    }

    @Override
    public void showVolume(int volume, boolean show) {
        if (!show) {
            mAudioLl.setVisibility(View.GONE);
            return;
        }
        mAudioLl.setVisibility(View.VISIBLE);
        mVolumeLl.removeAllViews();
        for (int i = 0; i < MAX_VOLUME; i += 10) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil
                    .dip2px(5), DensityUtil.dip2px(11 + i / 10 * 2));
            if (i != 0) {
                layoutParams.leftMargin = DensityUtil.dip2px(3);
            }
            imageView.setLayoutParams(layoutParams);
            if (i < volume) {
                imageView.setBackgroundResource(R.drawable.volume2);
            } else {
                imageView.setBackgroundResource(R.drawable.volume1);
            }
            if (mVolumeLl instanceof LinearLayout) {
                mVolumeLl.addView(imageView);
            }
        }
        mPauseIconIv.setVisibility(View.GONE);
        showExamListen();
        mTurnDownVolumeIv.setImageResource(volume == 0 ? R.drawable.audio_disabled : R.drawable
                .audio_reduction);
    }

    @Override
    public void showStatus(int status, StudyfunMessageProto.Paper.Exam currentExam, int currentControlType, boolean
            finished) {

        l.i("showStatus currentStatus:" + status + ", getLefttime:" + currentExam.getLefttime() + ", currentStatusType:" + currentControlType + ", isSubjectFinished:" + finished);
        if (currentExam.getHasmedia() == 0 && currentControlType == 5) {
            if(finished) {
                isFinished = true;
            }else {
                //不为结束 则是未开始或者进行中
                isFinished = false;
                if (status == 1) {
                    mPauseIconIv.setVisibility(View.GONE);
                } else if (status == 2) {
                    mPauseIconIv.setVisibility(View.VISIBLE);
                }
            }
        } else if (currentExam.getHasmedia() == 1 && currentControlType == 4) {
            if (status == 1) {
                mPlayControlIv.setImageResource(R.drawable.audio_pause);
            } else if (status == 2) {
                mPlayControlIv.setImageResource(R.drawable.audio_play);
            }
        } else if (currentExam.getHasmedia() == 1 && currentControlType == 5) {
            if (status == 1) {
                mPauseIconIv.setVisibility(View.GONE);
            } else if (status == 2) {
                mPauseIconIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showInitSyncStatus(final int leftTime, final int status, StudyfunMessageProto.Paper.Exam
            currentExam, int currentControlType, boolean finished) {

        l.i("showInitSyncStatus leftTime:" + leftTime +", currentStatus:" + status + ", getLefttime:" + currentExam.getLefttime() + ", currentStatusType:" + currentControlType + ", isSubjectFinished:" + finished);
        if (currentExam.getHasmedia() == 0 && currentControlType == 5) {
            if (finished) {
                isFinished = true;
            }else {
                //不为结束 则是未开始或者进行中
                isFinished = false;
                if (status == 1) {
                    mPauseIconIv.setVisibility(View.GONE);
                } else if (status == 2 && leftTime > 0) {
                    mPauseIconIv.setVisibility(View.VISIBLE);
                } else {
                    mPauseIconIv.setVisibility(View.GONE);
                }
            }
        } else if (currentExam.getHasmedia() == 1 && currentControlType == 4) {
            if (status == 1) {
                mPlayControlIv.setImageResource(R.drawable.audio_pause);
            } else if (status == 2) {
                mPlayControlIv.setImageResource(R.drawable.audio_play);
            }
        } else if (currentExam.getHasmedia() == 1 && currentControlType == 5) {
            if (status == 1) {
                mPauseIconIv.setVisibility(View.GONE);
            } else if (status == 2) {
                mPauseIconIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void notifyStudentStatChange(HashMap<Integer, CoursePracticeStudent> mDataMap) {
        if (mStudentAdapter != null) {
            mStudentAdapter.notifyDataSetChanged();
        }
        if (mTeachGroupAdapter != null) {
            mTeachGroupAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showStudentAnsweredNum(int mTotalAnswered) {
        mExamAnswerNumTv.setText(getString(R.string.num_answer_this, mTotalAnswered));
    }

    @Override
    public void hideProgressBar() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void showProgressBar(int stringResId) {
        if (!mInExamPage) {
            mLayerHelper.showProgressDialog(stringResId);
        }
    }

    /**
     * Same suppression, with an empty message; used by onRefreshPracticeImage.
     */
    public void showProgressBar() {
        if (!mInExamPage) {
            mLayerHelper.showProgressDialog("");
        }
    }

    /**
     * Keeps exactly one spacing decoration on the list.
     */
    private void setSpaceItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (mSpaceItemDecoration != null) {
            mStudentAnswerListRv.removeItemDecoration(mSpaceItemDecoration);
        }
        mSpaceItemDecoration = decoration;
        mStudentAnswerListRv.addItemDecoration(decoration);
    }

    @Override
    public void initTeachGroupMode(boolean showTeachMode) {
        //小组模式为竖向排列，否则为网格排列
        if (showTeachMode) {
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mStudentAnswerListRv.setLayoutManager(layoutManager1);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 20);
            mStudentAnswerListRv.setLayoutManager(layoutManager);
            setSpaceItemDecoration(new StudentCircleSpaceItemDecoration(20, 10, 10, false));
        }
    }

    @Override
    public void closeAnswerStatusPopwindow() {
        if (mAnswerStatusPopupWindow != null && mAnswerStatusPopupWindow.isShowing()) {
            mAnswerStatusPopupWindow.dismiss();
        }
    }

    @Override
    public void closeStudentsNamePopwindow() {
        if (mStudentAdapter != null) {
            mStudentAdapter.notifyHidePopupWindow();
        }
        if (mTeachGroupAdapter != null) {
            mTeachGroupAdapter.notifyHidePopupWindow();
        }
    }

    @Override
    public void onExamFullScreen(int studentSize, ExamInfo examInfo) {
        CourseExamDetailFragment examDetailFragment = CourseExamDetailFragment.newInstance
                (studentSize, examInfo);
        examDetailFragment.setCallBack(new CourseExamDetailFragment.ExamDetailFragmentCallBack() {
            @Override
            public void onPageClose() {
                mInExamPage = false;
            }

            @Override
            public void onMediaPlayStatusChange(int status) {
                presenter.receiveMediaStatusFromExamDetail(status);
                if (status == 1) {
                    mPauseIconIv.setVisibility(View.GONE);
                } else if (status == 2) {
                    mPauseIconIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMediaVolumeChange(int volume, boolean needToshow) {
                presenter.receiveMediaVolumeFromExamDetail(volume);
                showVolume(volume, needToshow);
            }
        });
        examDetailFragment.show(getFragmentManager(), CourseExamDetailFragment.class.getSimpleName());
        mInExamPage = true;

    }

    @Override
    public void onRefreshPracticeImage(String imgUrl, boolean isHtml) {
        l.i("onRefreshPracticeImage:" + imgUrl);
        showProgressBar();
        if (GeneralUtils.isNotNullOrEmpty(imgUrl)) {
            // Clears the previous request on this view so its result cannot land after the new
            // one.
            Glide.with(SFApplication.getContext()).clear(mExamStemIv);
            RequestOptions options = new RequestOptions();
            options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            switch (mCurrentBoardType) {
                case 1:
                    options = options.placeholder(R.drawable.exercise_bg_blackboad_black);
                    break;
                case 2:
                    options = options.placeholder(R.drawable.exercise_bg_blackboad_cyan);
                    break;
                case 3:
                    options = options.placeholder(R.drawable.exercise_bg_blackboad_white);
                    break;
            }

            url = UserSession.getInstance().getHttpAdd()
                    + "/static"
                    + imgUrl;
            Glide.with(SFApplication.getContext())
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap>
                                target, boolean isFirstResource) {
                            if (!isHtml) {
                                ToastUtil.showToast(getContext(), getString(R.string.load_fail));
                            }
                            mLayerHelper.hideProgressDialog();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap>
                                target, DataSource dataSource, boolean isFirstResource) {
                            // Ignores results for any address but the latest; a matching bitmap is
                            // set and Glide's memory cache is emptied. Returning false still lets
                            // Glide deliver it into the target.
                            if (url.equals(model)) {
                                mExamStemIv.setImageBitmap(resource);
                                Glide.get(SFApplication.getContext()).clearMemory();
                                mLayerHelper.hideProgressDialog();
                            }

                            return false;
                        }
                    }).into(mExamStemIv);
        } else {
            hideProgressBar();
        }
    }

    @Override
    public boolean isInExamDetailPage() {
        return mInExamPage;
    }

    @Override
    public void endClassWork() {
        mExamTimeTv.setText("结束");
        tv_end_practice.setText("已结束");
    }

    @Override
    public void setWorkID(int mWorkID) {
        mWorkId = mWorkID;
    }

    private void setTitle(String title) {
        mTitleTv.setText(title);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            presenter.requestOpenResDetail();
        }

        if (hidden) {
            if (mAnswerStatusPopupWindow != null && mAnswerStatusPopupWindow.isShowing()) {
                mAnswerStatusPopupWindow.dismiss();
            }

            hideStudentPopupWindow();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hideAnswerStatusPopupWindow();
        hideStudentPopupWindow();
    }

    @Override
    public int getBackgroundResId() {
        return R.drawable.home_bg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_practice_detail;
    }

    @Override
    public String getName() {
        return "课堂练习详情";
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager sfFragmentManager) {
        this.mSFFragmentManager = sfFragmentManager;
    }

    @Override
    public void showExamInfo(StudyfunMessageProto.Paper.Exam currentExam, int currentExamIdx, int
            totalExam) {
        hideStudentPopupWindow();
        mExamIndexTv.setText(getString(R.string.exam_index, (currentExamIdx + 1), totalExam));
        showExamType(currentExam.getType());
        hideAudioComponent();
        showExamReady();
        l.i("====                                                       ====");
        String key = CoursePracticeRepository.getInstance().getImageName(presenter.getPaperId(), presenter.getExamId());
        if (!currentExam.getIsHtml()) {
            l.i(" showExamInfo ExamId:" + presenter.getExamId() + ", fileName:" + key);
            onRefreshPracticeImage(key, currentExam.getIsHtml());
        // An HTML question whose picture comes after this is shown when it comes (CoursePracticeImgEvent).
        }else if(key != null && key.length() <= "/screenshot/1000.jpg".length()) {
            l.i(" showExamInfo ExamId:" + presenter.getExamId() + ", fileName:" + key);
            onRefreshPracticeImage(key, currentExam.getIsHtml());
        }
        examId = presenter.getExamId(); // 获取试题id
        examType = currentExam.getType(); // 获取试题类型
        // The end-practice button and its "ended" label are hidden for every type but 5. For type 5
        // showExamTime shows one of them.
        if(examType !=5){
            tv_end_practice.setVisibility(View.GONE);
            tv_has_end_label.setVisibility(View.GONE);
        }
        // Key used to find this question's class-work id; the lookup runs only when results are
        // stored, otherwise mWorkId keeps its earlier value.
        ExamInfoForQuestion examInfoForQuestion = new ExamInfoForQuestion(examId,paperId);
        Log.d("dev_user", "size:"+
                ClassWorkResultRepository.getInstance().getMap().size());
        if (ClassWorkResultRepository.getInstance().getMap().size() != 0) {
            mWorkId = getKey(ClassWorkResultRepository.getInstance().getMap(), examInfoForQuestion);
        }
    }

    /**
     * Scans every entry and keeps the last one, in iteration order, whose exam id and paper id
     * both match; returns -1 when none matches or the map is empty.
     */
    private static int getKey(Map<Integer, ExamInfoForQuestion> map, ExamInfoForQuestion examInfoForQuestion) {
        int result = -1;
        for (Map.Entry<Integer, ExamInfoForQuestion> entry : map.entrySet()) {
            if (examInfoForQuestion.getExamId() == entry.getValue().getExamId() && examInfoForQuestion.getPaperId() == entry.getValue().getPaperId()) {
                result = entry.getKey();
            }
        }
        return result;
    }


    /**
     * Resets audio to its default: row hidden and play control showing the pause image.
     */
    private void hideAudioComponent() {
        mAudioLl.setVisibility(View.GONE);
        mPlayControlIv.setImageResource(R.drawable.audio_pause);
    }

    private void showExamReady() {
        // The status area is disabled in the ready state, so tapping it sends no timer control
        // until showExamTime enables it.
        mExamStatusRl.setEnabled(false);
        mExamTimeTv.setTextSize(24);
        mExamTimeTv.setText(getString(R.string.exam_ready));
        tv_end_practice.setText("结束答题");
    }

    private void showExamListen() {
        mExamTimeTv.setTextSize(24);
        mExamTimeTv.setText(R.string.listener_exam);
    }

    private void showExamFinish() {
        mExamTimeTv.setTextSize(24);
        mExamTimeTv.setText(R.string.finish);
    }

    private void showExamType(int examType) {
        // Types 0 to 5 have labels; any other type passes null into the exam_type format string.
        String type = null;
        switch (examType) {
            case 0:
                type = getString(R.string.exam_single_choose);
                break;
            case 1:
                type = getString(R.string.exam_multiple_choose);
                break;
            case 2:
                type = getString(R.string.exam_choose_into_blank);
                break;
            case 3:
                type = getString(R.string.exam_choose_true_or_false);
                break;
            case 4:
                type = "无答案";
                break;
            case 5:
                type = "问答题";
                break;
            default:
                break;
        }

        mExamTypeTv.setText(getString(R.string.exam_type, type));
    }

    @Override
    public void showExamTime(int time, int controlStatusType, boolean finished) {
        l.i("showExamTime leftTime:" + time + ", finished" + finished);
        mExamStatusRl.setEnabled(true);
        hideAudioComponent();
        mPauseIconIv.setVisibility(View.GONE);

        if (examType == 5) {
            if (finished) {
                isFinished = true;
                tv_end_practice.setVisibility(View.GONE);
                tv_has_end_label.setVisibility(View.VISIBLE);
            }else{
                isFinished = false;
                tv_end_practice.setVisibility(View.VISIBLE);
                tv_has_end_label.setVisibility(View.GONE);
            }
            if (time > 0) {
                mExamTimeTv.setTextSize(20);
                mExamTimeTv.setText(TimeHelper.converLongTimeToStr2(time * 1000));
            } else {
                showExamReady();
            }
        } else {
            if (time == 0) {
                showExamFinish();
            } else if (time <= 60 && time >= 0) {
                mExamTimeTv.setTextSize(30);
                mExamTimeTv.setText(String.valueOf(time));
            } else {
                showExamReady();
            }
        }
    }

    @Override
    public void showFinished(){
        tv_end_practice.setVisibility(View.GONE);
        if(examType==5){
            tv_has_end_label.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void showExamPauseIcon() {
        mPauseIconIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRestartExam() {
        showExamReady();
        hideAudioComponent();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

    }

    @Override
    public void onPageFailed(WebView webView) {
        mLayerHelper.hideProgressDialog();
        mFullScreenIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        mLayerHelper.hideProgressDialog();
        mFullScreenIv.setVisibility(View.VISIBLE);
    }
}
