/*
 * Shows the current question's position, counted from 1, out of a total, and lets the user step
 * back, step forward or finish. The constructor sets the layout first, then looks up the views and
 * paints the position, because updateLastOrNextIcon needs both the views and the stored total.
 * Each step changes currentQuestionIndex by one, refreshes the counter and the button states, then
 * passes the new index to the listener. Finish tells the listener and closes the dialog. A
 * listener must be set before any button is tapped, since every handler calls it without a check.
 */
package com.prirator.android.studyfun.view.inclasspractice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.studyfun.R;

/**
 * describe:上一题/下一题对话框
 */
public class LastOrNextQuestionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OnClickLastOrNextQuestionDialogListener onClickLastOrNextQuestionDialogListener;
    private LinearLayout ll_last_question, ll_next_question;
    private TextView tv_current_question_index, tv_total_question, tv_last, tv_next;
    private ImageView iv_last, iv_next;
    private Button btn_finish;

    /**
     * Position shown in the counter, counted from 1. It stays within 1..questionNumber if it
     * starts there, because steps are blocked at both ends.
     */
    private int currentQuestionIndex;
    private int questionNumber;   //题目总数

    /**
     * setContentView runs before initView so the lookups find the dialog's children, and the index
     * and total are stored before initData reads them.
     */
    public LastOrNextQuestionDialog(@NonNull Context context, int currentQuestionIndex, int questionNumber) {
        super(context);
        setContentView(R.layout.dialog_last_or_next_question);
        this.context = context;
        this.currentQuestionIndex = currentQuestionIndex;
        this.questionNumber = questionNumber;

        initView();
        initData();
    }

    private void initView() {
        ll_last_question = (LinearLayout) findViewById(R.id.ll_last_question);
        ll_last_question.setOnClickListener(this);
        ll_next_question = (LinearLayout) findViewById(R.id.ll_next_question);
        ll_next_question.setOnClickListener(this);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);

        tv_current_question_index = (TextView) findViewById(R.id.tv_current_question_index);
        tv_total_question = (TextView) findViewById(R.id.tv_total_question);
        iv_last = (ImageView) findViewById(R.id.iv_last);
        iv_next = (ImageView) findViewById(R.id.iv_next);

        tv_last = (TextView) findViewById(R.id.tv_last);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    /**
     * Shows the starting position and the total as plain numbers, e.g. question 3 of 10 shows 3
     * and 10, then sets which arrows are usable.
     */
    private void initData() {
        tv_current_question_index.setText(currentQuestionIndex + "");
        tv_total_question.setText(questionNumber + "");
        //根据currentQuestionIndex判断上一题还是下一页按钮是不是不能点了
        updateLastOrNextIcon(currentQuestionIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Copy of the index taken before any change, used for the boundary checks below.
        int currentQuestionIndexS = currentQuestionIndex;
        switch (v.getId()) {
            case R.id.btn_finish:
                // The listener is told before the dialog is dismissed.
                onClickLastOrNextQuestionDialogListener.onClickFinish();
                dismiss();
                break;
            case R.id.ll_last_question:
                // At the first question the tap is ignored; updateLastOrNextIcon has also disabled
                // this control there, and a disabled view does not fire clicks.
                if (currentQuestionIndexS == 1) {
                    return;
                }
                // Steps back one, e.g. from 4 to 3, repaints the counter and the buttons, then
                // reports 3 to the listener.
                currentQuestionIndex--;
                tv_current_question_index.setText(currentQuestionIndex + "");
                updateLastOrNextIcon(currentQuestionIndex);
                onClickLastOrNextQuestionDialogListener.onClickLastQuestion(currentQuestionIndex);
                break;
            case R.id.ll_next_question:
                // At the last question the tap is ignored, so with a total of 10 forward steps
                // stop at 10.
                if (currentQuestionIndexS == questionNumber) {
                    return;
                }
                // Steps forward one; the listener gets the new index only after the buttons are
                // repainted.
                currentQuestionIndex++;
                tv_current_question_index.setText(currentQuestionIndex + "");
                updateLastOrNextIcon(currentQuestionIndex);
                onClickLastOrNextQuestionDialogListener.onClickNextQuestion(currentQuestionIndex);
                break;

        }
    }

    /**
     * 监听器
     */
    public interface OnClickLastOrNextQuestionDialogListener {
        void onClickFinish();

        /**
         * Receives the index after the step back, which the counter already shows.
         */
        void onClickLastQuestion(int currentQuestionIndex);

        /**
         * Receives the index after the step forward, which the counter already shows.
         */
        void onClickNextQuestion(int currentQuestionIndex);
    }

    public void setOnClickLastOrNextQuestionDialogListener(OnClickLastOrNextQuestionDialogListener onClickLastOrNextQuestionDialogListener) {
        this.onClickLastOrNextQuestionDialogListener = onClickLastOrNextQuestionDialogListener;
    }

    /**
     * Greys and disables the back control only when the index equals 1, and the forward control
     * only when it equals questionNumber; otherwise each is enabled with its normal look. With a
     * total of 1, both are disabled at once. Because these are equality tests, an index outside
     * 1..total leaves both enabled.
     */
    private void updateLastOrNextIcon(int currentQuestionIndex) {
        //根据currentQuestionIndex判断上一题还是下一页按钮是不是不能点了
        if (currentQuestionIndex == 1) {
            ll_last_question.setEnabled(false);
            //置灰
            ll_last_question.setBackgroundResource(R.drawable.btn_network_resources_bg_diasbled);
            iv_last.setBackgroundResource(R.drawable.bt_icon_pre_disabled);
            // Resources.getColor with a theme argument requires API level 23 or newer.
            tv_last.setTextColor(getContext().getResources().getColor(R.color.app_main_color_disabled, null));
        } else {
            ll_last_question.setEnabled(true);
            ll_last_question.setBackgroundResource(R.drawable.btn_network_resources_bg_selector);
            iv_last.setBackgroundResource(R.drawable.bt_icon_pre_normal);
            tv_last.setTextColor(getContext().getResources().getColor(R.color.app_main_color, null));
        }
        if (currentQuestionIndex == questionNumber) {
            ll_next_question.setEnabled(false);
            //置灰
            ll_next_question.setBackgroundResource(R.drawable.btn_network_resources_bg_diasbled);
            iv_next.setBackgroundResource(R.drawable.bt_next_icon_disabled);
            tv_next.setTextColor(getContext().getResources().getColor(R.color.app_main_color_disabled, null));
        } else {
            ll_next_question.setEnabled(true);
            ll_next_question.setBackgroundResource(R.drawable.btn_network_resources_bg_selector);
            iv_next.setBackgroundResource(R.drawable.bt_next_icon_normal);
            tv_next.setTextColor(getContext().getResources().getColor(R.color.app_main_color, null));
        }
    }
}
