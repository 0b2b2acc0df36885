/*
 * Collects class-work messages received during a session in an in-memory singleton. Incoming
 * ClassWorkReply messages are deduplicated by workId into one general list and split by use type.
 * FOR_FREE_QUESTION replies go to a question list and FOR_TEMP_WORK replies to a class-work list,
 * and each temp-work reply with a sync bean also produces an end-state entry. ClassWorkResult
 * messages are kept in their own list. They are matched to replies by workId, and the workId's
 * classification (question 2, class work 1, neither -1) decides which lookups return them. The
 * getters return the stored lists themselves.
 */
package com.prirator.android.studyfun.repository.sync;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.bean.ClassWorkReplyOfMine;
import com.prirator.android.studyfun.bean.ClassWorkSyncBean;
import com.prirator.android.studyfun.bean.ExamInfoForQuestion;
import com.prirator.android.studyfun.repository.BaseRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassWorkResultRepository extends BaseRepository {

    private static ClassWorkResultRepository Instance;
    /**
     * Results are matched to replies later purely by workId.
     */
    private List<StudyfunMessageProto.ClassWorkResult> classWorkResultList = new ArrayList<>();             //classworkresult集合
    private List<StudyfunMessageProto.ClassWorkReply> classWorkReplyList = new ArrayList<>();       // ClassWorkRply集合
    private List<StudyfunMessageProto.ClassWorkReply> classWorkReplyOfQuestion = new ArrayList<>(); //过渡临时保存
    private List<StudyfunMessageProto.ClassWorkReply> classWorkReplyOfClasswork = new ArrayList<>();
    /**
     * One entry per temp-work reply that came with a bean, carrying whether that work is already
     * ended. Entries are appended in arrival order.
     */
    private List<ClassWorkReplyOfMine> classWorkReplyOfMineArrayList = new ArrayList<>();
    /**
     * Maps workId to exam and paper numbers, filled by setCourseMap.
     */
    private Map<Integer, ExamInfoForQuestion> examAndExamMap = new HashMap<>();

    private ClassWorkResultRepository() {

    }

    public static ClassWorkResultRepository getInstance() {

        if (Instance == null) {

            Instance = new ClassWorkResultRepository();
        }

        return Instance;
    }

    public void setClassWorkResultList(StudyfunMessageProto.ClassWorkResult ter) {
        // Uses List.contains, so a message equal to one already stored is not added twice.
        if (!classWorkResultList.contains(ter)) {
            classWorkResultList.add(ter);
        }
    }

    /**
     * A reply is stored at most once per workId in each of the three reply lists. A workId already
     * present is skipped, whatever the new message's other fields.
     */
    public void setClassWorkReplyList(StudyfunMessageProto.ClassWorkReply ter, ClassWorkSyncBean bean, long timeStamp) {
        /**
         * 收到的分不同的ClassWorkRpley类型
         */
        if (GeneralUtils.isNotNullOrZeroSize(classWorkReplyList)) {
            boolean isExit = false;
            for (int i = 0; i < classWorkReplyList.size(); i++) {
                if (ter.getWorkId() == classWorkReplyList.get(i).getWorkId()) {
                    isExit = true;
                    break;
                }
            }
            if (!isExit) {
                classWorkReplyList.add(ter);
            }
        } else {
            classWorkReplyList.add(ter);
        }
        /**
         * 为自由问题清洗Relpy的数据
         */

        if (ter.getUseType() == StudyfunMessageProto.ClassWorkReply.USE_TYPE.FOR_FREE_QUESTION) {
            if (GeneralUtils.isNotNullOrZeroSize(classWorkReplyOfQuestion)) {
                boolean isExit = false;
                for (int i = 0; i < classWorkReplyOfQuestion.size(); i++) {
                    if (ter.getWorkId() == classWorkReplyOfQuestion.get(i).getWorkId()) {
                        isExit = true;
                        break;
                    }
                }
                if (!isExit) {
                    classWorkReplyOfQuestion.add(ter);
                }
            } else {
                classWorkReplyOfQuestion.add(ter);
            }
        }

        // Temp-work replies feed the class-work list and also the end-state list.
        if (ter.getUseType() == StudyfunMessageProto.ClassWorkReply.USE_TYPE.FOR_TEMP_WORK) {
            if (GeneralUtils.isNotNullOrZeroSize(classWorkReplyOfClasswork)) {
                boolean isExit = false;
                for (int i = 0; i < classWorkReplyOfClasswork.size(); i++) {
                    if (ter.getWorkId() == classWorkReplyOfClasswork.get(i).getWorkId()) {
                        isExit = true;
                        break;
                    }
                }
                if (!isExit) {
                    classWorkReplyOfClasswork.add(ter);
                }
            } else {
                classWorkReplyOfClasswork.add(ter);
            }
            // Without a bean there is no creation time to compare, so no end-state entry is made.
            if (null == bean) {
                return;
            }
            // This entry is appended on every call with a bean, even when the workId was already
            // in the class-work list.
            ClassWorkReplyOfMine classWorkReplyOfMine = new ClassWorkReplyOfMine();
            // Ended when the bean was created before timeStamp. When the times are equal, it is
            // ended only if the bean has a nonzero end time. A later creation time means still
            // open. For example, createTime 100 with timeStamp 200 is ended, and createTime 200
            // with timeStamp 200 and endTime 0 is open.
            if (null != bean && bean.getCreateTime() < timeStamp) {//一定是已经结束的
                classWorkReplyOfMine.setEnd(true);
            } else if (null != bean && bean.getCreateTime() == timeStamp) {
                if (bean.getEndTime() == 0) {
                    classWorkReplyOfMine.setEnd(false);
                } else {
                    classWorkReplyOfMine.setEnd(true);
                }

            } else {
                classWorkReplyOfMine.setEnd(false);
            }
            classWorkReplyOfMine.setClassWorkReply(ter);
            classWorkReplyOfMineArrayList.add(classWorkReplyOfMine);
        }
    }

    /**
     * Checks only the general reply list, across both use types.
     */
    public boolean isHasThisWorkID(StudyfunMessageProto.ClassWorkReply classWorkReply) {
        for (int i = 0; i < classWorkReplyList.size(); i++) {
            if (classWorkReplyList.get(i).getWorkId() == classWorkReply.getWorkId()) {
                return true;
            }
        }
        return false;
    }

    public List<StudyfunMessageProto.ClassWorkReply> getClassWorkReplyOfClasswork() {

        return classWorkReplyOfClasswork;
    }


    public List<ClassWorkReplyOfMine> getInitClassWorkReplyOfClassworkOfMine() {
        return classWorkReplyOfMineArrayList;
    }

    public void updateWorkReplyOfClassworkState(int workNo) {

        // Marks each end-state entry as ended, whatever its workId.
        for (int i = 0; i < classWorkReplyOfMineArrayList.size(); i++) {
            getInitClassWorkReplyOfClassworkOfMine().get(i).setEnd(true);
        }

    }
    public void updateWorkReplyOfClassworkStateOfRestartClasswork(int workNo) {

        // Marks every entry except the last as ended. With three entries, indexes 0 and 1 become
        // ended and index 2 keeps its state.
        for (int i = 0; i < classWorkReplyOfMineArrayList.size(); i++) {
            if (classWorkReplyOfMineArrayList.size()-1!=i) {
                getInitClassWorkReplyOfClassworkOfMine().get(i).setEnd(true);
            }
        }

    }


    /**
     * Returns the state of the first entry with this workId, and false when none matches.
     */
    public boolean getIsEndByWorkId(int workId) {
        for (int i = 0; i < getInitClassWorkReplyOfClassworkOfMine().size(); i++) {
            if (workId == getInitClassWorkReplyOfClassworkOfMine().get(i).getClassWorkReply().getWorkId()) {
                return getInitClassWorkReplyOfClassworkOfMine().get(i).isEnd();
            }

        }
        return false;
    }

    public List<StudyfunMessageProto.ClassWorkResult> getClassWorkResultList() {
        return classWorkResultList;
    }

    public List<StudyfunMessageProto.ClassWorkReply> getClassWorkReplyList() {
        return classWorkReplyList;
    }


    public List<StudyfunMessageProto.ClassWorkReply> getClassWorkReplyOfQuestion() {
        return classWorkReplyOfQuestion;
    }

    //一个replylist
    public List<StudyfunMessageProto.ClassWorkReply> getClassWorkReplyListForPopwindow() {
        // Builds the class-work replies to show. Earlier replies are kept only if they have
        // class-work results, and the newest-received reply is always kept. The result is sorted
        // by operTime, latest first. Example: received A(5), B(9), C(7), with results only for A.
        // The loop keeps A, C is appended, and sorting gives [C, A].
        List<StudyfunMessageProto.ClassWorkReply> workReplyList = new ArrayList<>();
        if (classWorkReplyOfClasswork.size() == 0) {
            return workReplyList;
        }
        // Stops before the last element because that one is added unconditionally below.
        for (int i = 0; i < ((classWorkReplyOfClasswork.size()) - 1); i++) {
            if (GeneralUtils.isNotNullOrZeroSize(getClassWorkResultListByWorkIdOfClasswork(classWorkReplyOfClasswork.get(i).getWorkId()))) {
                workReplyList.add(classWorkReplyOfClasswork.get(i));
            }
        }

        workReplyList.add(classWorkReplyOfClasswork.get((classWorkReplyOfClasswork.size() - 1)));
        if (workReplyList.size() == 0) {
            return workReplyList;
        }
        workReplyList.sort(new Comparator<StudyfunMessageProto.ClassWorkReply>() {
            @Override
            public int compare(StudyfunMessageProto.ClassWorkReply o1, StudyfunMessageProto.ClassWorkReply o2) {
                long timeo1 = o1.getOperTime();
                long timeo2 = o2.getOperTime();
                if (timeo1 > timeo2) {

                    return -1;

                } else if (timeo1 < timeo2) {

                    return 1;

                } else {

                    return 0;
                }
            }
        });
        return workReplyList;

    }

    public List<StudyfunMessageProto.ClassWorkResult> getClassWorkResultAllInTempWork() {
        //用replylist简历reulstlist
        List<StudyfunMessageProto.ClassWorkResult> workResults = new ArrayList<>();
        // Output order follows the sorted popup list. For each reply, all results with its workId
        // are appended in storage order.
        for (int j = 0; j < getClassWorkReplyListForPopwindow().size(); j++) {
            for (int i = 0; i < classWorkResultList.size(); i++) {
                if (getClassWorkReplyListForPopwindow().get(j).getWorkId() == classWorkResultList.get(i).getWorkId()) {
                    workResults.add(classWorkResultList.get(i));

                }
            }
        }
        return workResults;

    }

    public List<StudyfunMessageProto.ClassWorkResult> getClassWorkResultListByWorkId(int WorkId) {
        List<StudyfunMessageProto.ClassWorkResult> workResults = new ArrayList<>();
        for (int i = 0; i < classWorkResultList.size(); i++) {
            if (classWorkResultList.get(i).getWorkId() == WorkId) {

                workResults.add(classWorkResultList.get(i));
            }

        }

        return workResults;
    }

    public List<StudyfunMessageProto.ClassWorkResult> getClassWorkResultListByWorkIdOfQuestion(int WorkId) {
        List<StudyfunMessageProto.ClassWorkResult> workResults = new ArrayList<>();
        for (int i = 0; i < classWorkResultList.size(); i++) {
            // Yields an empty list unless this workId is classified as a free question.
            if (classWorkResultList.get(i).getWorkId() == WorkId && getIsQuestinOrClassworkByWorkID(WorkId) == 2) {

                workResults.add(classWorkResultList.get(i));
            }

        }

        return workResults;
    }

    public List<StudyfunMessageProto.ClassWorkResult> getClassWorkResultListByWorkIdOfClasswork(int WorkId) {
        List<StudyfunMessageProto.ClassWorkResult> workResults = new ArrayList<>();
        try {
            for (int i = 0; i < classWorkResultList.size(); i++) {
                // Only workIds found in the class-work reply list pass, so results of question or
                // unknown work are excluded.
                if (classWorkResultList.get(i).getWorkId() == WorkId && getIsQuestinOrClassworkByWorkID(WorkId) == 1) {
                    workResults.add(classWorkResultList.get(i));

                }

            }

        } catch (Exception e) {
            // return what was collected so far
        }


        return workResults;
    }

    /**
     * The question list is checked first, so a workId present in both lists is reported as 2.
     */
    public int getIsQuestinOrClassworkByWorkID(int WorkId) {
        for (int i = 0; i < classWorkReplyOfQuestion.size(); i++) {
            if (WorkId == classWorkReplyOfQuestion.get(i).getWorkId()) {
                return 2;
            }

        }
        for (int i = 0; i < classWorkReplyOfClasswork.size(); i++) {
            if (WorkId == classWorkReplyOfClasswork.get(i).getWorkId()) {
                return 1;
            }

        }
        return -1;


    }

    @Override
    public void clear() {
        // The workId-to-exam map is left as is.
        classWorkResultList.clear();
        classWorkReplyList.clear();
        classWorkReplyOfQuestion.clear();
        classWorkReplyOfClasswork.clear();
        classWorkReplyOfMineArrayList.clear();
    }

    public void setCourseMap(StudyfunMessageProto.ClassWorkReply classWorkReplyOfQuestion) {
        ExamInfoForQuestion examInfoForQuestion = new ExamInfoForQuestion(classWorkReplyOfQuestion.getExamNo(), classWorkReplyOfQuestion.getPaperNo());
        //Key值是WorkID
        examAndExamMap.put(classWorkReplyOfQuestion.getWorkId(), examInfoForQuestion);
    }

    public Map<Integer, ExamInfoForQuestion> getMap() {
        return examAndExamMap;
    }


}
