package com.prirator.android.studyfun.bean.inclasspractice;

/**
 * The correct answer of one in-class practice question, stored as JSON in
 * OnePracticeAnswer.answer: "single" holds the choice answer (single or multiple), "blank" the
 * fill-in answer.
 */
public class Answer {
    private String single;
    private String blank;

    public String getSingle() {
        return single;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    public String getBlank() {
        return blank;
    }

    public void setBlank(String blank) {
        this.blank = blank;
    }
}
