package com.prirator.android.studyfun.biz.classwork;

/**
 * Event carrying the PC's result of resetting one student's password.
 */
public class ResetPwdMessageEvent {
    private int result;
    private int studentId;

    public ResetPwdMessageEvent(int result, int studentId) {
        this.result = result;
        this.studentId = studentId;
    }

    public int getResult() {
        return result;
    }

    public int getStudentId() {
        return studentId;
    }
}
