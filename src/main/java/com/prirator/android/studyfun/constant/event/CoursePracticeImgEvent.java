/*
 * A mutable holder for a pager id, an exam id and an image file name, with the same shape as
 * CourseExamImgEvent but a separate type.
 */
package com.prirator.android.studyfun.constant.event;

public class CoursePracticeImgEvent {

    private int pagerId;
    private int examId;
    private String fileName;

    /**
     * No value is checked here, so fileName may be null and the ids may be any integer.
     */
    public CoursePracticeImgEvent(int pagerId, int examId, String fileName) {
        this.pagerId = pagerId;
        this.examId = examId;
        this.fileName = fileName;
    }

    public int getPagerId() {
        return pagerId;
    }

    public void setPagerId(int pagerId) {
        this.pagerId = pagerId;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
