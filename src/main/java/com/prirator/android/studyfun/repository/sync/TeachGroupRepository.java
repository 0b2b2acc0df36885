package com.prirator.android.studyfun.repository.sync;

import com.prirator.android.studyfun.repository.BaseRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.StarCount;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.TeachingGroupInfos.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the teaching groups pushed by the PC, their star counts and the groups' score rates.
 * Group number 0 is the "not sorted" group: the students in no group. Groups keep the PC's order.
 * Written from the SDK thread and read on the main thread, so access is synchronized and every
 * list returned is a copy.
 */
public class TeachGroupRepository extends BaseRepository {

    /**
     * 未分组的学生所在的组号
     */
    private static final int NOT_SORT_GROUP_NO = 0;

    private static volatile TeachGroupRepository mInstance;

    private List<GroupInfo> mGroupInfoList = new ArrayList<>();
    private StudyfunMessageProto.TeachingGroupScoreRates mScoreRates;

    private TeachGroupRepository() {
    }

    public static TeachGroupRepository getInstance() {
        if (mInstance == null) {
            synchronized (TeachGroupRepository.class) {
                if (mInstance == null) {
                    mInstance = new TeachGroupRepository();
                }
            }
        }
        return mInstance;
    }

    public synchronized void setTeachGroupInfo(StudyfunMessageProto.TeachingGroupInfos teachingGroupInfos) {
        mGroupInfoList = new ArrayList<>(teachingGroupInfos.getGroupInfoList());
    }

    /**
     * Every group, the not sorted one included, in the PC's order.
     */
    public synchronized List<GroupInfo> getGroupInfoList() {
        return new ArrayList<>(mGroupInfoList);
    }

    public synchronized int getGroupCount() {
        return mGroupInfoList.size();
    }

    /**
     * The groups without the not sorted group.
     */
    public synchronized List<GroupInfo> getNotSortNotShowGroupInfoList() {
        List<GroupInfo> result = new ArrayList<>();
        for (GroupInfo groupInfo : mGroupInfoList) {
            if (groupInfo.getGroupNo() != NOT_SORT_GROUP_NO) {
                result.add(groupInfo);
            }
        }
        return result;
    }

    /**
     * Every group, with the not sorted group moved to the end.
     */
    public synchronized List<GroupInfo> getNotSortInLastGroupInfoList() {
        List<GroupInfo> result = getNotSortNotShowGroupInfoList();
        result.addAll(getNotSortGroups());
        return result;
    }

    /**
     * Every group, with the not sorted group moved to the front.
     */
    public synchronized List<GroupInfo> getNotSortAtFirstGroupInfoList() {
        List<GroupInfo> result = getNotSortGroups();
        result.addAll(getNotSortNotShowGroupInfoList());
        return result;
    }

    private List<GroupInfo> getNotSortGroups() {
        List<GroupInfo> result = new ArrayList<>();
        for (GroupInfo groupInfo : mGroupInfoList) {
            if (groupInfo.getGroupNo() == NOT_SORT_GROUP_NO) {
                result.add(groupInfo);
            }
        }
        return result;
    }

    /**
     * Every group by its group number.
     */
    public synchronized Map<Integer, GroupInfo> getTeachGroupMap() {
        Map<Integer, GroupInfo> result = new HashMap<>();
        for (GroupInfo groupInfo : mGroupInfoList) {
            result.put(groupInfo.getGroupNo(), groupInfo);
        }
        return result;
    }

    /**
     * Sets the given star counts of one group, each replacing the group's count of the same star
     * type; a type the group does not have yet is appended.
     */
    public synchronized void updateScoreByGroupIdAndScoreType(int groupNo, List<StarCount> starCountList) {
        for (int i = 0; i < mGroupInfoList.size(); i++) {
            GroupInfo groupInfo = mGroupInfoList.get(i);
            if (groupInfo.getGroupNo() != groupNo) {
                continue;
            }
            GroupInfo.Builder builder = groupInfo.toBuilder();
            for (StarCount starCount : starCountList) {
                boolean found = false;
                for (int j = 0; j < builder.getStarCountCount(); j++) {
                    if (builder.getStarCount(j).getType() == starCount.getType()) {
                        builder.setStarCount(j, starCount);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    builder.addStarCount(starCount);
                }
            }
            mGroupInfoList.set(i, builder.build());
        }
    }

    /**
     * Sets every star count of every group to 0.
     */
    public synchronized void resetScoreToZero() {
        for (int i = 0; i < mGroupInfoList.size(); i++) {
            GroupInfo.Builder builder = mGroupInfoList.get(i).toBuilder();
            for (int j = 0; j < builder.getStarCountCount(); j++) {
                builder.setStarCount(j, builder.getStarCount(j).toBuilder().setCount(0).build());
            }
            mGroupInfoList.set(i, builder.build());
        }
    }

    public synchronized StudyfunMessageProto.TeachingGroupScoreRates getScoreRates() {
        return mScoreRates;
    }

    public synchronized void setScoreRates(StudyfunMessageProto.TeachingGroupScoreRates scoreRates) {
        mScoreRates = scoreRates;
    }

    @Override
    public synchronized void clear() {
        mGroupInfoList = new ArrayList<>();
        mScoreRates = null;
    }
}
