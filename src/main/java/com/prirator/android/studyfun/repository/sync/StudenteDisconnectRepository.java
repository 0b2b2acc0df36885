/*
 * Tracks which users are online from UserStatus messages. Status 1 adds the message if its userNo
 * is not yet listed. Status 2 removes every listed entry with that userNo. Other status values
 * change nothing. Membership is decided by userNo alone, so the list holds at most one status per
 * user when it is filled only through setUserSstausList.
 */
package com.prirator.android.studyfun.repository.sync;

import com.prirator.android.studyfun.repository.BaseRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.util.ArrayList;
import java.util.List;

public class StudenteDisconnectRepository extends BaseRepository {

    private static StudenteDisconnectRepository Instance;
    /**
     * Holds the latest online message per userNo, and this exact list is returned by
     * getUserStatusList.
     */
    private List<StudyfunMessageProto.UserStatus> userStatusList = new ArrayList<>();                                  // 谁在线

    private StudenteDisconnectRepository() {

    }

    public static StudenteDisconnectRepository getInstance() {

        if (Instance == null) {

            Instance = new StudenteDisconnectRepository();
        }

        return Instance;
    }

    public void setUserSstausList(StudyfunMessageProto.UserStatus status) {

        if (status.getStatus() == 1) {//学生的在线状态
            if (!isInStudentList(status)) {
                userStatusList.add(status);
            }
        }

        if (status.getStatus() == 2) {//学生的离线状态
            // Walking backwards keeps indices valid while removing. For example, removing index 3
            // of 5 leaves indices 0 to 2 unchanged for the next steps.
            if (isInStudentList(status)) {
                // the stored entry is removed by userNo, so other fields need not match.
                for (int i = userStatusList.size() - 1; i >= 0; i--) {
                    if (userStatusList.get(i).getUserNo() == status.getUserNo()) {
                        userStatusList.remove(i);
                    }
                }
            }

        }
    }

    public List<StudyfunMessageProto.UserStatus> getUserStatusList() {

        return userStatusList;
    }

    /**
     * Compares userNo only, so an entry counts as present whatever its status or other fields.
     */
    public boolean isInStudentList(StudyfunMessageProto.UserStatus status) {
        for (int i = 0; i < userStatusList.size(); i++) {
            if (userStatusList.get(i).getUserNo() == status.getUserNo()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {

        userStatusList.clear();
    }
}
