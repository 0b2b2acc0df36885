/*
 * A two-button switch between the single-choice/true-false question type and the fill-in-blank
 * type. A click recolors both buttons, then switchTab compares the tab with mcurrentTab. Only a
 * real change clears both selections, selects the clicked button and sends the matching protocol
 * practice type to the listener. The first button starts selected, and mcurrentTab starts at that
 * same tab, so the two agree until setMcurrentTab is called from outside.
 */
package com.prirator.android.studyfun.view.inclasspractice;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto;

/**
 * describe:问题类型
 */
public class QuestionTypeView extends LinearLayout implements View.OnClickListener {
    private Button btn_single_or_multi, btn_fill_in_blank;
    /**
     * Tab ids compared against mcurrentTab: 0 for single-choice/true-false, 1 for fill-in-blank.
     */
    public static class QuestionTab {
        public static int tab_single_multi = 0;                   // 单选/判断
        public static int tab_fill_in_blank = 1;                //填空
    }

    public QuestionTypeView(Context context) {
        super(context);
        initView(context);
    }

    public QuestionTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the layout into this view; the first button starts selected so that it matches
        // the starting value of mcurrentTab.
        LayoutInflater.from(context).inflate(R.layout.view_set_question_type, this);
        btn_single_or_multi = (Button) findViewById(R.id.btn_single_or_multi);
        btn_single_or_multi.setOnClickListener(this);
        btn_fill_in_blank = (Button) findViewById(R.id.btn_fill_in_blank);
        btn_fill_in_blank.setOnClickListener(this);
        //默认选择判断题
        btn_single_or_multi.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Text colors are set here even when the tab does not change; switchTab may then set them
        // again.
        switch (v.getId()) {
            case R.id.btn_single_or_multi:
                btn_single_or_multi.setTextColor(Color.WHITE);
                btn_fill_in_blank.setTextColor(getResources().getColor(R.color.inclass_font));

                switchTab(QuestionTab.tab_single_multi, v);
                break;
            case R.id.btn_fill_in_blank:
                btn_single_or_multi.setTextColor(getResources().getColor(R.color.inclass_font));
                btn_fill_in_blank.setTextColor(Color.WHITE);
                switchTab(QuestionTab.tab_fill_in_blank, v);
                break;
        }
    }

    /**
     * The tab last reported; clicking this same tab does nothing beyond the recoloring in onClick.
     */
    private int mcurrentTab = QuestionTab.tab_single_multi;

    /**
     * Changes only the stored tab; button selection and colors stay as they are, and the next
     * click is compared with this value.
     */
    public void setMcurrentTab(int mcurrentTab) {
        this.mcurrentTab = mcurrentTab;
    }

    /**
     * Returns early for the same tab so the listener hears only real changes, e.g. tapping
     * fill-in-blank twice reports PRACTICETYPE_OPTION once.
     */
    private void switchTab(int tab, View v) {
        if (mcurrentTab == tab) {
            return;
        }
        // reset runs before the clicked view is selected, so only one button ends up selected.
        reset();
        mcurrentTab = tab;
        v.setSelected(true);
        if (mcurrentTab == QuestionTab.tab_single_multi) {
            btn_single_or_multi.setTextColor(getResources().getColor(R.color.white));
            btn_fill_in_blank.setTextColor(getResources().getColor(R.color.inclass_font));
            // The listener must be set before the first real change of tab.
            onSelectedQuestionTypeListener.selectedQuestionType(StudyfunInClassPracticeMessageProto.PracticeType.PRACTICETYPE_SINGLEORMULTI);
        }
        if (mcurrentTab == QuestionTab.tab_fill_in_blank) {
            btn_single_or_multi.setTextColor(getResources().getColor(R.color.inclass_font));
            btn_fill_in_blank.setTextColor(getResources().getColor(R.color.white));
            // The fill-in-blank tab maps to PRACTICETYPE_OPTION.
            onSelectedQuestionTypeListener.selectedQuestionType(StudyfunInClassPracticeMessageProto.PracticeType.PRACTICETYPE_OPTION);
        }
    }

    /**
     * Deselects both buttons; mcurrentTab and the colors are not touched.
     */
    public void reset() {
        btn_single_or_multi.setSelected(false);
        btn_fill_in_blank.setSelected(false);
    }

    public interface OnSelectedQuestionTypeListener {
        void selectedQuestionType(StudyfunInClassPracticeMessageProto.PracticeType practiceType);
    }

   private OnSelectedQuestionTypeListener onSelectedQuestionTypeListener;

    public void setOnSelectedQuestionTypeListener(OnSelectedQuestionTypeListener onSelectedQuestionTypeListener) {
        this.onSelectedQuestionTypeListener = onSelectedQuestionTypeListener;
    }
}
