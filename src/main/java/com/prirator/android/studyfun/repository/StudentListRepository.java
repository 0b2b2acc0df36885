/*
 * Keeps one shared copy of the class's student list, plus a map of each student's last status, so
 * that online students can be counted even when the list itself lacks that status. Status pushes
 * go through updateStudentStatus, which rebuilds the immutable list and records the status in the
 * map. updateStudentToNormalById only records status 2 in the map. getBindStudentNum reads both
 * sources, and clear empties both.
 */
package com.prirator.android.studyfun.repository;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.StudentList;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.UserStatus;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StudentListRepository extends BaseRepository {

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes other threads see
     * a fully built instance before the outer null check lets them through.
     */
    private static volatile StudentListRepository mInstance;
    private StudentList mStudentList;
    private Logger mLogger = LoggerFactory.getLogger(StudentListRepository.class.getSimpleName());
    /**
     * Maps a student id to the last status pushed or set for it. Replacing the list through
     * setStudentList leaves it untouched; only clear empties it.
     */
    private HashMap<Integer, Integer> mStudentLastStatus = new HashMap<>();


    private StudentListRepository() {
    }

    public static StudentListRepository getInstance() {
        if (mInstance == null) {
            synchronized (StudentListRepository.class) {
                if (mInstance == null) {
                    mInstance = new StudentListRepository();
                }
            }
        }
        return mInstance;
    }

    public StudentList getStudentList() {
        return mStudentList;
    }

    public void setStudentList(StudentList studentList) {
        this.mStudentList = studentList;
    }

    //获取在班的人数
    public int getBindStudentNum() {
        // A student counts when its status in the list is 2 or, failing that, its last recorded
        // status is 2. For example, statuses 2, 0 and 1, with the second student's id recorded as
        // 2, give 2. A null list gives 0.
        int num = 0;
        if (mStudentList != null) {
            for (StudentList.Student mStudent : mStudentList.getStudentsList()) {
                //在线状态
                if (mStudent.getStatus() == 2) {
                    num++;
                }
                //在线状态没搜到 查找上次状态
                else if (mStudentLastStatus.get(mStudent.getId()) != null && mStudentLastStatus.get(mStudent.getId()) == 2) {
                    num++;
                }
            }
        }
        return num;
    }

    @Override
    public void clear() {
        mStudentList = null;
        mStudentLastStatus.clear();
    }

    public String getStudentNameById(int id) {
        if (mStudentList != null) {
            for (StudentList.Student mStudent : mStudentList.getStudentsList()) {
                if (mStudent.getId() == id) {
                    return mStudent.getName();
                }
            }
        }
        // An unknown id or a missing list yields an empty string rather than null.
        return "";
    }

    public void updateStudentToNormalById(Integer id) {
        mLogger.info("updateStudentToNormalById:" + id);
        if (id != null && mStudentList != null) {
            for (StudentList.Student mStudent : mStudentList.getStudentsList()) {
                if (mStudent.getId() == id) {
                    // Only the status map changes; the student's status inside the list stays as
                    // it was, so the count picks the student up through the map. Ids not found in
                    // the list are ignored.
                    mStudentLastStatus.put(id, 0x02);
                }
            }
        }
    }


    public void updateStudentStatus(UserStatus userStatus) {
        if (userStatus != null) {
            mLogger.info("updateStudentStatus:" + "userNo" + userStatus.getUserNo() + " status:" + userStatus.getStatus());
        }
        if (userStatus != null && mStudentList != null) {
            // Proto messages are immutable, so the whole list is rebuilt. Every student whose id
            // equals the pushed userNo is replaced by a copy carrying the new status, and that
            // status is also recorded in the map.
            StudentList.Builder builder = StudentList.newBuilder();
            for (int i = 0; i < mStudentList.getStudentsList().size(); i++) {
                StudentList.Student student = mStudentList.getStudents(i);
                // The pushed userNo is the student's id, as in the rest of the app.
                if (student.getId() == userStatus.getUserNo()) {
                    mStudentLastStatus.put(student.getId(), userStatus.getStatus());
                    student = student.toBuilder().setStatus(userStatus.getStatus()).build();
                }
                builder.addStudents(student);
            }
            mStudentList = builder.build();
        }
    }
}
