/*
 * Presents five tappable option labels, A to E, for a choice question and reports the chosen
 * letters as one string. Each click goes through onClick to setCustomSelected, which toggles that
 * label's selected state and text color. It then rebuilds the answer string in A-to-E order from
 * the strings array, stores it in answers and passes it to the registered listener. setAnswers
 * seeds answers, so the letters it holds are carried into the array on the next click. The
 * listener must be set before the first click, because setCustomSelected calls it without a check.
 */
package com.prirator.android.studyfun.view.inclasspractice;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.studyfun.R;

/****************************************************
 * 类名:SingleOrMultiView
 * 类已:单选题目或者多选题目界面
 ****************************************************
 */

public class SingleOrMultiView extends LinearLayout implements View.OnClickListener{
    //A选项
    private TextView tv_a;
    //B选项
    private TextView tv_b;
    //C选项
    private TextView tv_c;
    //D选项
    private TextView tv_d;
    //E选项
    private TextView tv_e;
    //选择的ABCDE答案数组
    private String[] strings = new String[5];
    //选择的ABCDE答案字符串
    private String answers = "";
    private OnSelectedSingleOrMultiListener onSelectedSingleOrMultiListener;

    public SingleOrMultiView(Context context) {
        super(context);
        initView(context);
    }

    public SingleOrMultiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the option layout into this view itself, then points each of the five labels at
     * this class's click handler; the layout must contain all five ids or the setOnClickListener
     * calls fail.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_single_or_multi_question_type, this);
        tv_a = (TextView) findViewById(R.id.tv_a);
        tv_a.setOnClickListener(this);
        tv_b = (TextView) findViewById(R.id.tv_b);
        tv_b.setOnClickListener(this);
        tv_c = (TextView) findViewById(R.id.tv_c);
        tv_c.setOnClickListener(this);
        tv_d = (TextView) findViewById(R.id.tv_d);
        tv_d.setOnClickListener(this);
        tv_e = (TextView) findViewById(R.id.tv_e);
        tv_e.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each label id to its letter and array slot, so slot 0 holds A through slot 4
        // holding E; the selected state read here decides whether the click selects or clears.
        switch (v.getId()) {
            case R.id.tv_a:
                setCustomSelected(tv_a, tv_a.isSelected(), "A", 0);
                break;
            case R.id.tv_b:
                setCustomSelected(tv_b, tv_b.isSelected(), "B", 1);
                break;
            case R.id.tv_c:
                setCustomSelected(tv_c, tv_c.isSelected(), "C", 2);
                break;
            case R.id.tv_d:
                setCustomSelected(tv_d, tv_d.isSelected(), "D", 3);
                break;
            case R.id.tv_e:
                setCustomSelected(tv_e, tv_e.isSelected(), "E", 4);
                break;
        }
    }

    /**
     * Re-seeds the array from answers first, so letters given through setAnswers appear in the
     * result even though no click set them here; for example, with answers "AC" and a click on an
     * unselected B, slots 0, 2 and 1 are filled and the result is "ABC".
     */
    private void setCustomSelected(TextView textView, boolean isSelected, String letter, int index) {
        if (answers.contains("A")) {
            strings[0] = "A";
        }
        if (answers.contains("B")) {
            strings[1] = "B";
        }
        if (answers.contains("C")) {
            strings[2] = "C";
        }
        if (answers.contains("D")) {
            strings[3] = "D";
        }
        if (answers.contains("E")) {
            strings[4] = "E";
        }
        if (isSelected) {
            textView.setSelected(false);
            // Clearing writes an empty string rather than null, so the slot adds nothing to the
            // joined result.
            strings[index] = "";
            textView.setTextColor(getResources().getColor(R.color.inclass_font, null));
        } else {
            textView.setSelected(true);
            strings[index] = letter;
            // Selected labels get opaque white text; clearing restores the inclass_font color.
            textView.setTextColor(0xffffffff);
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Skips slots that were never set and are still null; the output order follows slot order,
        // not click order.
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] != null) {
                stringBuilder.append(strings[i]);
            }
        }
        answers = stringBuilder.toString();
        onSelectedSingleOrMultiListener.onSelectedABCDE(stringBuilder.toString());
    }

    public void setOnSelectedSingleOrMultiListener(OnSelectedSingleOrMultiListener onSelectedSingleOrMultiListener) {
        this.onSelectedSingleOrMultiListener = onSelectedSingleOrMultiListener;
    }

    public interface OnSelectedSingleOrMultiListener {
        void onSelectedABCDE(String answers);
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }
}
