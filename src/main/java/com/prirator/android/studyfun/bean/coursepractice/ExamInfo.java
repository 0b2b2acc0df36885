/*
 * Serializable holder for the state of one exam-style exercise: which paper it belongs to and its
 * position there, a main status with a pause/end sub-status, remaining seconds, submit count,
 * media flag, and a volume and board type for a flow-chart title. Every field is a private int
 * reached through a plain getter/setter pair with no checks, so a caller fills it field by field
 * and reads back exactly what it stored.
 */
package com.prirator.android.studyfun.bean.coursepractice;

import java.io.Serializable;

/**
 * ExamInfo ExamInfo
 */
public class ExamInfo implements Serializable {

    /**
     * 当前形考所属的作业组Id
     */
    private int paperId;
    /**
     * 当前形考试题在作业组中的顺序
     */
    private int examIndex;
    /**
     * 当前形考的状态
     * 0:待形考
     * 1:形考中
     * 2:形考结束
     */
    private int examStatus;
    /**
     * 当前形考暂停或结束的子状态
     * 00:待机态
     * 01:暂停
     * 02:结束
     */
    private int examStatusType;
    /**
     * 当前考试剩余时间
     */
    private int examLeftSecond;
    /**
     * 形考提交人数
     */
    private int examStuCount;
    /**
     * 形考是否包含音频
     */
    private int hasMedia;
    /**
     * 业务流程图title的音量
     */
    private int currentVolume;
    /**
     * 业务流程图title的版块类型
     */
    private int currontBoardType;

    /*======================   get set   =======================*/

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public int getExamIndex() {
        return examIndex;
    }

    public void setExamIndex(int examIndex) {
        this.examIndex = examIndex;
    }

    public int getExamStatus() {
        return examStatus;
    }

    /**
     * No range check: a value outside the documented 0 to 2 is stored unchanged.
     */
    public void setExamStatus(int examStatus) {
        this.examStatus = examStatus;
    }

    public int getExamStatusType() {
        return examStatusType;
    }

    public void setExamStatusType(int examStatusType) {
        this.examStatusType = examStatusType;
    }

    public int getExamLeftSecond() {
        return examLeftSecond;
    }

    /**
     * The value is only stored; nothing in this class counts the seconds down.
     */
    public void setExamLeftSecond(int examLeftSecond) {
        this.examLeftSecond = examLeftSecond;
    }

    public int getExamStuCount() {
        return examStuCount;
    }

    public void setExamStuCount(int examStuCount) {
        this.examStuCount = examStuCount;
    }

    public int getHasMedia() {
        return hasMedia;
    }

    public void setHasMedia(int hasMedia) {
        this.hasMedia = hasMedia;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }

    public int getCurrontBoardType() {
        return currontBoardType;
    }

    /**
     * Default Java serialization keys on field names, so renaming currontBoardType breaks reading
     * instances written before the rename.
     */
    public void setCurrontBoardType(int currontBoardType) {
        this.currontBoardType = currontBoardType;
    }
}
