/*
 * Shows a popup of answer statistics for one question, either as a list of options with choice
 * counts and bars (types 0, 1 and 3) or as a swipeable view of per-blank results (type 2). User
 * actions send requests through SFApplication.sdkService. A main-thread receipt callback then
 * updates local state such as the selection, the panel shown or the blank counter. The statistics
 * themselves arrive separately as an EventBus event handled by onMessageReceive, which matches
 * them to this popup by paper and exam id. Response index 0 is reserved for the whole-question
 * correct answer, and blanks are sent as their position plus one. Results leave through
 * IOptionSelectListener, and the EventBus subscription lasts from show until the window is
 * dismissed.
 */
package com.prirator.android.studyfun.activity.coursepractice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.constant.AnswerCodeValueMap;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.processor.ResBlankAnswerStatProcessor;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 答案统计弹窗
 *
 */

public class AnswerStatusPopupWindow {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private List<StudyfunMessageProto.AnswerList.Option> optionsList;
    private View rootView;
    RelativeLayout answerStatusRl;
    private TextView answerRightRateTv;
    private TextView rightAnswersTv;
    private ImageView backIv;
    RelativeLayout rightAnswerRl;
    private Button rightBtn;
    private LinearLayout blankOptionsLl;
    private TextView indexTv;
    private TextView rightAnswerTv;
    private LinearLayout indicatorLl;
    /**
     * Zero-based position of the blank currently shown. Requests send it plus one, and swipes keep
     * it between 0 and the last option position.
     */
    AtomicInteger index = new AtomicInteger(0);
    LinearLayout mOptionLl;
    private StudyfunMessageProto.AnswerList mAnswerList;
    /**
     * Statistics from the last blank response received, kept so the back button can report their
     * user ids again.
     */
    StudyfunMessageProto.ResBlankAnswerStat mResBlankAnswerStat;
    /**
     * Number of blanks; it sets the denominator of the counter text and how many indicator dots
     * are drawn.
     */
    private int mAnswerCount;
    private PopupWindow.OnDismissListener mOnDismissListener;
    /**
     * Question kind chosen at construction: 2 shows the blank view, 0, 1 and 3 show the option
     * list, and any other value fills neither panel.
     */
    int type;
    IOptionSelectListener mIOptionSelectListener;

    /**
     * Only stores its arguments; no view or window exists until show runs, so isShowing and
     * dismiss must not be called before that.
     */
    public AnswerStatusPopupWindow(Context context, int type, StudyfunMessageProto.AnswerList answerList, int answerCount) {
        this.type = type;
        this.optionsList = answerList.getOptionsList();
        this.mContext = context;
        this.mAnswerList = answerList;
        this.mAnswerCount = answerCount;
    }

    private void initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_answer_status, null);
        rightBtn = (Button) rootView.findViewById(R.id.right_answer_btn);
        rightBtn.setTypeface(Typeface.SERIF);//设置衬线字体
        answerStatusRl = (RelativeLayout) rootView.findViewById(R.id.answer_status_rl);
        rightAnswerRl = (RelativeLayout) rootView.findViewById(R.id.right_answer_rl);
        backIv = (ImageView) rootView.findViewById(R.id.back_iv);
        rightAnswersTv = (TextView) rootView.findViewById(R.id.right_answers_tv);
        answerRightRateTv = (TextView) rootView.findViewById(R.id.answer_right_rate_tv);
        mOptionLl = (LinearLayout) rootView.findViewById(R.id.options_ll);
    }

    private void initListener() {
        rightBtn.setOnClickListener(view -> {
            try {
                // Index 0 asks for the whole-question correct answer rather than a blank, so
                // onMessageReceive routes the reply to showRightAnswer.
                StudyfunMessageProto.ReqBlankAnswerStat reqBlankAnswerStat =
                        StudyfunMessageProto.ReqBlankAnswerStat.newBuilder()
                                .setPaperid(mAnswerList.getPaperid())
                                .setExamid(mAnswerList.getExamid())
                                .setIndex(0).build();
                SFApplication.sdkService
                        .requestWithCallback(SFCMD.C_S_REQ_BLANK_ANSWER_STAT.getValue(), reqBlankAnswerStat.toByteArray(),
                                new AMainThreadReqCallback() {
                                    @Override
                                    public void receiveReceiptOnMainThread() {
                                        // The receipt only switches panels and clears option
                                        // highlights; the answer text and rate are filled in when
                                        // the EventBus response arrives.
                                        if (rightAnswerRl != null) {
                                            rightAnswerRl.setVisibility(View.VISIBLE);
                                            answerStatusRl.setVisibility(View.GONE);
                                        }
                                        setViewAndChildSelect(mOptionLl,false);
                                    }
                                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
        backIv.setOnClickListener(view -> {
            try {
                // Carries no payload; the receipt restores the statistics panel and resets
                // highlights according to the question type.
                SFApplication.sdkService
                        .requestWithCallback(SFCMD.C_S_REQ_BACK_ANSWER_STATUS.getValue(), null,
                                new AMainThreadReqCallback() {
                                    @Override
                                    public void receiveReceiptOnMainThread() {
                                        if (type == 2) {
                                            index.set(0);
                                            // This requests the first blank's statistics. The
                                            // counter and dots redraw when the receipt arrives.
                                            requestShowBlankAnswerStatus(index.get());
                                            // Reports the user ids of the most recently received
                                            // blank statistics straight away; the reply to the
                                            // request above replaces them later through
                                            // showBlankAnswerStatusContent.
                                            if (mResBlankAnswerStat != null && mIOptionSelectListener != null) {
                                                mIOptionSelectListener.optionSelect(mResBlankAnswerStat.getUidsList());
                                            }
                                        }else {
                                            mIOptionSelectListener.optionSelectAll();
                                        }
                                        if (rightAnswerRl != null) {
                                            rightAnswerRl.setVisibility(View.GONE);
                                            answerStatusRl.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
        // Pairs with the unregister call in the dismiss listener set in show.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initData() {
        // Picks the panel by type and labels the toggle button to match; the blank type
        // immediately requests its first blank.
        if (this.type == 2) {
            showFillBlank();
            rightBtn.setText(R.string.all_answer);
        } else if (this.type == 0 ||
                this.type == 1 ||
                this.type == 3) {
            showSelectType();
            rightBtn.setText(R.string.right_answer);
        }
    }

    private void showSelectType() {
            mOptionLl.setVisibility(View.VISIBLE);
            // Despite its name, this ends up holding the largest single option count, not a sum,
            // so each bar is scaled against the most chosen option.
            int totalOptionsCount = 0;
            for (StudyfunMessageProto.AnswerList.Option option : optionsList) {
                if (option.getUidsCount() > totalOptionsCount) {
                    totalOptionsCount = option.getUidsCount();
                }
            }
            for (StudyfunMessageProto.AnswerList.Option option : optionsList) {
                View optionView = LayoutInflater.from(mContext).inflate(R.layout.item_exam_option, null);
                TextView optionNameTv = (TextView) optionView.findViewById(R.id.option_name_tv);
                TextView chooseNumTv = (TextView) optionView.findViewById(R.id.choose_num_tv);
                ProgressBar progressBar = (ProgressBar) optionView.findViewById(R.id.progressbar);
                if (totalOptionsCount != 0) {
                    // Integer percentage of that maximum. For example, counts 3, 6 and 0 give 50,
                    // 100 and 0. When every count is zero, the bars keep their default progress.
                    progressBar.setProgress(option.getUidsCount() * 100 / totalOptionsCount);
                }
                optionNameTv.setText(AnswerCodeValueMap.getValue(option.getOptionname()));
                chooseNumTv.setText(String.valueOf(option.getUidsCount()));
                mOptionLl.addView(optionView);
                optionView.setOnClickListener(view -> {
                    try {
                        // The option's position in optionsList is sent as bytes from
                        // ByteUtils.int2byte. indexOf returns the first equal element, so
                        // identical options would send the same position.
                        SFApplication.sdkService
                                .requestWithCallback(SFCMD.C_S_REQ_CHANGE_SELECT_ANSWER_STATUS.getValue(),
                                        ByteUtils.int2byte(optionsList.indexOf(option)), new AMainThreadReqCallback() {
                                            @Override
                                            public void receiveReceiptOnMainThread() {
                                                //取消掉其他的所有选
                                                setViewAndChildSelect(mOptionLl,false);
                                                //本个state
                                                view.setSelected(true);
                                                // setViewAndChildSelect never touches the group
                                                // itself, which is why the clicked row is selected
                                                // separately just before this call.
                                                setViewAndChildSelect((ViewGroup) view,true);
                                                mIOptionSelectListener.optionSelect(option.getUidsList());
                                            }
                                        });
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                });
            }

    }

    /**
     * Sets the selected state on every descendant of group, recursing through nested groups but
     * never on group itself; a null or empty group is left alone.
     */
    final void setViewAndChildSelect(ViewGroup group, boolean isSelect) {
        if (group != null && group.getChildCount() > 0) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                child.setSelected(isSelect);
                if (child instanceof ViewGroup) {
                    setViewAndChildSelect((ViewGroup) child,isSelect);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showFillBlank() {
        blankOptionsLl = (LinearLayout) rootView.findViewById(R.id.blank_options_ll);
        blankOptionsLl.setVisibility(View.VISIBLE);
        indexTv = (TextView) blankOptionsLl.findViewById(R.id.index_tv);
        rightAnswerTv = (TextView) blankOptionsLl.findViewById(R.id.right_answer_tv);
        indicatorLl = (LinearLayout) blankOptionsLl.findViewById(R.id.indicator_ll);
        // Asks for blank 0 first; the counter and dots appear only once the receipt comes back.
        requestShowBlankAnswerStatus(index.get());
        // Making the container long-clickable lets it consume the down event, so later move and up
        // events keep reaching the touch listener and the detector can recognise a fling.
        blankOptionsLl.setLongClickable(true);
        final GestureDetector gd = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings faster than 3000 px/s vertically are ignored. Otherwise a horizontal
                // speed above 500 px/s is needed: a rightward fling goes back one blank and a
                // leftward one goes forward.
                if (Math.abs(velocityY) < 3000) {
                    if (velocityX > 0 && Math.abs(velocityX) > 500) {
                        if (index.get() > 0) {
                            index.decrementAndGet();
                            requestShowBlankAnswerStatus(index.get());
                        }
                    } else if (velocityX < 0 && Math.abs(velocityX) > 500) {
                        // The upper bound comes from optionsList, so four options allow positions
                        // 0 to 3.
                        if (index.get() < optionsList.size() - 1) {
                            index.incrementAndGet();
                            requestShowBlankAnswerStatus(index.get());
                        }
                    }
                }
                return false;
            }
        });
        // With long press off, holding a finger down before swiping still ends in onFling instead
        // of being taken as a long press.
        gd.setIsLongpressEnabled(false);
        blankOptionsLl.setOnTouchListener((View v, MotionEvent event) -> gd.onTouchEvent(event));
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public void setIOptionSelectListener(IOptionSelectListener IOptionSelectListener) {
        this.mIOptionSelectListener = IOptionSelectListener;
    }

    /**
     * Setup runs in a fixed order, because listeners and data both need the views from initView.
     * The window is 250 by 286 dp and not focusable.
     */
    public void show(View anchor) {
        initView();
        initListener(); // subscribes before initData asks the PC for the first blank
        initData();
        mPopupWindow = new PopupWindow(rootView, DensityUtil.dip2px(250), DensityUtil.dip2px(286), false);
        // Offsets of 262 dp to the left and 190 dp upward place the window beside and above the
        // anchor rather than below it.
        mPopupWindow.showAsDropDown(anchor, -DensityUtil.dip2px(250 + 12), -DensityUtil.dip2px(177 + 13), Gravity.LEFT);
        mPopupWindow.setOnDismissListener(() -> {
            // After this, statistics events no longer reach this instance.
            EventBus.getDefault().unregister(this);
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Sends the one-based blank number, so blank 0 goes out as 1 and response index 0 stays free
     * for the whole-question answer. The receipt redraws the counter, while the statistics arrive
     * later through onMessageReceive.
     */
    private void requestShowBlankAnswerStatus(int index) {
        try {
            StudyfunMessageProto.ReqBlankAnswerStat reqBlankAnswerStat =
                    StudyfunMessageProto.ReqBlankAnswerStat.newBuilder()
                            .setPaperid(mAnswerList.getPaperid())
                            .setExamid(mAnswerList.getExamid())
                            .setIndex(index + 1).build();
            SFApplication.sdkService
                    .requestWithCallback(SFCMD.C_S_REQ_BLANK_ANSWER_STAT.getValue(), reqBlankAnswerStat.toByteArray(),
                            new AMainThreadReqCallback() {
                                @Override
                                public void receiveReceiptOnMainThread() {
                                    // Uses the parameter captured when the request was made, which
                                    // shadows the index field, not the field's current value.
                                    showBlankAnswerStatus(index);
                                }
                            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the counter text and dot row from scratch. For example, index 1 with three blanks
     * shows 2 of 3 and highlights the middle dot. With a count of zero or less, only the text is
     * set.
     */
    final void showBlankAnswerStatus(int index) {
        indexTv.setText(mContext.getString(R.string.fill_blank_index, index + 1, mAnswerCount));
        indicatorLl.removeAllViews();
        if (mAnswerCount > 0) {
            for (int i = 0; i < mAnswerCount; i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(6), DensityUtil
                        .dip2px(6));
                if (i != 0) {
                    // Each dot is 6 dp square, and every dot after the first gets a 12 dp left
                    // gap.
                    layoutParams.leftMargin = DensityUtil.dip2px(12);
                }
                if (index == i) {
                    imageView.setImageResource(R.drawable.course_practice_indicator_selected_bg);
                } else {
                    imageView.setImageResource(R.drawable.course_practice_indicator_bg);
                }
                imageView.setLayoutParams(layoutParams);
                indicatorLl.addView(imageView);
            }
        }
    }

    private void showBlankAnswerStatusContent(StudyfunMessageProto.ResBlankAnswerStat resBlankAnswerStat) {
        // Kept for the back button, which reports these user ids again.
        mResBlankAnswerStat = resBlankAnswerStat;
        rightAnswerTv.setText(AnswerCodeValueMap.getValue(resBlankAnswerStat.getCorrectAnswer()));
        mIOptionSelectListener.optionSelect(resBlankAnswerStat.getUidsList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(SFCMD data) {
        // Other commands are ignored. Responses for a different paper or exam are dropped, index 0
        // fills the correct-answer panel, and any other index fills the blank panel.
        if (data == SFCMD.S_C_RES_BLANK_ANSWER_STAT) {
            ResBlankAnswerStatProcessor processor = (ResBlankAnswerStatProcessor) data.getProcessor();
            StudyfunMessageProto.ResBlankAnswerStat resBlankAnswerStat = processor.getData();
            if (mAnswerList.getPaperid() != resBlankAnswerStat.getPaperid() || mAnswerList.getExamid() != resBlankAnswerStat
                    .getExamid()) {
                return;
            } else if (resBlankAnswerStat.getIndex() == 0) {
                showRightAnswer(resBlankAnswerStat.getCorrectAnswer(), resBlankAnswerStat.getUidsList());
            } else {
                showBlankAnswerStatusContent(resBlankAnswerStat);
            }
        }
    }

    private void showRightAnswer(String correctAnswer, List<Integer> rightUids) {
        // Comma-separated answer codes are each mapped and joined with no separator, so A,C
        // becomes the mapped text for A followed by that for C.
        String[] rightAnswer = correctAnswer.split(",");
        StringBuilder rightAnswerName = new StringBuilder();
        for (int i = 0; i < rightAnswer.length; i++) {
            rightAnswerName.append(AnswerCodeValueMap.getValue(rightAnswer[i]));
        }
        rightAnswersTv.setText(rightAnswerName.toString());
        // The rate text uses the number of user ids in the response and the check-in count from
        // the answer list.
        answerRightRateTv.setText(mContext.getString(R.string.course_practice_answer_rate, rightUids.size(), mAnswerList
                .getCheckins()));
        if (mIOptionSelectListener != null) {
            mIOptionSelectListener.optionRightSelect(rightUids);
        }
    }

    /**
     * optionSelect receives the user ids behind one option or blank, optionRightSelect receives
     * those from the whole-question correct-answer response, and optionSelectAll is called when an
     * option question returns to the statistics view.
     */
    public interface IOptionSelectListener {
        void optionSelect(List<Integer> rightUids);

        void optionSelectAll();

        void optionRightSelect(List<Integer> rightUids);
    }
}
