package com.prirator.android.studyfun.bean;

/**
 * The exam and paper a question-type classwork was given for.
 */
public class ExamInfoForQuestion {
    private int examId;
    private int paperId;

    public ExamInfoForQuestion(int examId, int paperId) {
        this.examId = examId;
        this.paperId = paperId;
    }

    public int getExamId() {
        return examId;
    }

    public int getPaperId() {
        return paperId;
    }
}
