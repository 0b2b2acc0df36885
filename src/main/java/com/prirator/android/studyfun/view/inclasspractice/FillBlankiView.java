/*
 * Builds a fill-in-the-blank answer of up to five letters from the buttons A to E. Each tap puts
 * the tapped letter in the first empty slot of a five-element array, copies the array into five
 * display fields, and sends all the letters joined together to the registered listener. The clear
 * icon empties the array and sends an empty string. setAnswers preloads the array from a letter
 * string and sets how the clear icon looks. A listener must be registered before any tap, because
 * both handlers call it without a check.
 */
package com.prirator.android.studyfun.view.inclasspractice;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.studyfun.R;

/**
 * describe:填空
 */
public class FillBlankiView extends LinearLayout implements View.OnClickListener {

    /**
     * Display slots 0 to 4 show strings[0] to strings[4] in order, so a letter's place depends on
     * when it was tapped, not on which letter it is.
     */
    private TextView tv_show_0, tv_show_1, tv_show_2, tv_show_3, tv_show_4;
    /**
     * Letter buttons; every tap adds that letter again, so one letter can fill several slots.
     */
    private TextView tv_a, tv_b, tv_c, tv_d, tv_e;
    private ImageView iv_clear;
    /**
     * Letters chosen so far, packed from index 0, with null marking an empty slot; five entries
     * cap the answer at five letters.
     */
    private String[] strings = new String[5];
    private String answers;

    public FillBlankiView(Context context) {
        super(context);
        initView(context);
    }

    public FillBlankiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view itself and wires every letter button and the clear icon
     * to onClick; both constructors call it so the child lookups work however the view is created.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fill_blank, this);
        tv_show_0 = (TextView) findViewById(R.id.tv_show_a);
        tv_show_1 = (TextView) findViewById(R.id.tv_show_b);
        tv_show_2 = (TextView) findViewById(R.id.tv_show_c);
        tv_show_3 = (TextView) findViewById(R.id.tv_show_d);
        tv_show_4 = (TextView) findViewById(R.id.tv_show_e);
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
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each letter button passes its letter and its position 0 to 4; the clear icon resets
        // everything.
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
            case R.id.iv_clear:
                setContentClear();
                break;
        }
    }

    private void setCustomSelected(View view, boolean selected, String string, int i) {
        // Any tap gives the clear icon its active background, because the answer is no longer
        // empty.
        iv_clear.setBackgroundResource(R.drawable.bg_inclass_fill_blank_clear_selector);
        // 要保存下来
        for (int j = 0; j < strings.length; j++) {
            if (strings[j] == null) {
                strings[j] = string;
                break;
            }
        }
        tv_show_0.setText(strings[0]);
        tv_show_1.setText(strings[1]);
        tv_show_2.setText(strings[2]);
        tv_show_3.setText(strings[3]);
        tv_show_4.setText(strings[4]);

        // Joins the filled slots in order, so the example above reports "BAB".
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < strings.length; j++) {
            if (strings[j] != null) {
                builder.append(strings[j]);
            }
        }
        onSelectedFillBlankListener.onSelectedABCDE(builder.toString());
    }

    /**
     * Empties every slot, blanks the displays, reports "" and greys the clear icon; the next tap
     * starts again at slot 0.
     */
    private void setContentClear() {
        for (int i = 0; i < strings.length; i++) {
            strings[i] = null;
        }
        tv_show_0.setText("");
        tv_show_1.setText("");
        tv_show_2.setText("");
        tv_show_3.setText("");
        tv_show_4.setText("");
        onSelectedFillBlankListener.onSelectedABCDE("");
        iv_clear.setBackgroundResource(R.drawable.practice_answer_result_option_bt_delete_disabled);
    }

    /**
     * Receives the whole current answer after every change, never a single letter.
     */
    public interface OnSelectedFillBlankListener {
        void onSelectedABCDE(String key);
    }

    private OnSelectedFillBlankListener onSelectedFillBlankListener;

    public void setOnSelectedFillBlankListener(OnSelectedFillBlankListener onSelectedFillBlankListener) {
        this.onSelectedFillBlankListener = onSelectedFillBlankListener;
    }

    /**
     * Copies one character into each slot, e.g. "AC" sets slots 0 and 1 to A and C and leaves the
     * other slots unchanged. Only the array and the clear icon change here; the display fields
     * keep their text until the next tap or clear.
     */
    public void setAnswers(String answers) {
        this.answers = answers;
        for (int j = 0; j < answers.length(); j++) {
            strings[j] = answers.charAt(j) + "";
        }
        // The clear icon is active when a preset answer exists and greyed otherwise.
        if (!TextUtils.isEmpty(answers)) {
            iv_clear.setBackgroundResource(R.drawable.bg_inclass_fill_blank_clear_selector);
        } else {
            iv_clear.setBackgroundResource(R.drawable.practice_answer_result_option_bt_delete_disabled);
        }
    }
}
