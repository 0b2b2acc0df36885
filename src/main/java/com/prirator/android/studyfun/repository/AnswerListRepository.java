/*
 * A process-wide singleton cache for the full list of practice answers. The list is replaced as a
 * whole by its setter and dropped by clear. It is null before the first set and after clear, so
 * callers of the getter must handle null.
 */
package com.prirator.android.studyfun.repository;

import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnswerListRepository extends BaseRepository {

    private Logger mLogger = LoggerFactory.getLogger(AnswerListRepository.class.getSimpleName());

    private AnswerListRepository() {

    }

    /**
     * The field is volatile so that the double-checked lock in getInstance publishes a fully built
     * instance to other threads. Only the first caller to get past the inner null check creates
     * it.
     */
    private static volatile AnswerListRepository mInstance;

    public static AnswerListRepository getInstance() {
        if (mInstance == null) {
            synchronized (AnswerListRepository.class) {
                if (mInstance == null) {
                    mInstance = new AnswerListRepository();
                }
            }
        }

        return mInstance;
    }

    /**
     * 本次记录版本上所有的 StudyfunInClassPractice.OnePracticeAnswer 列表
     */
    private List<StudyfunInClassPracticeMessageProto.OnePracticeAnswer> allPracticeAnswerList;

    /**
     * 全量更新 StudyfunInClassPractice.OnePracticeAnswer 列表的集合
     * @param allPracticeAnswerList 最终集合结果
     */
    public void  setAllPracticeAnswerList(List<StudyfunInClassPracticeMessageProto.OnePracticeAnswer> allPracticeAnswerList) {
        // The caller's list is kept by reference, so later changes the caller makes to that list
        // are seen by every reader.
        this.allPracticeAnswerList = allPracticeAnswerList;
    }

    public List<StudyfunInClassPracticeMessageProto.OnePracticeAnswer>  getAllPracticeAnswerList() {
        return allPracticeAnswerList;
    }

    @Override
    public void clear() {
        this.allPracticeAnswerList = null;
    }
}
