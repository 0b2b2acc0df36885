/*
 * Binds one row per teaching group: the group name plus a nested list of that group's student
 * numbers, drawn by a new CoursePracticeTeachGroupStudentAdapter built from the shared student
 * map. The single-line flag and the type are stored here and read on each bind, so the setters
 * affect only rows bound afterwards.
 */
package com.prirator.android.studyfun.activity.coursepractice.teachgroup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.prirator.android.studyfun.bean.user.CoursePracticeStudent;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.util.HashMap;
import java.util.List;

/**
 * 授课讨论组学生名单序号列表适配器
 */
public class CoursePracticeTeachGroupAdapter
    extends TeachGroupAdapter
{

    // true: 单行显示, false: 多行显示
    private boolean mSingleLine;

    private int mType;

    public CoursePracticeTeachGroupAdapter(Context context, HashMap<Integer, CoursePracticeStudent> studentMap,
        List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groupList, boolean isSingleLine, int type)
    {
        super(context, studentMap, groupList);
        mSingleLine = isSingleLine;
        mType = type;
    }

    public void setmSingleLine(boolean singleLine)
    {
        mSingleLine = singleLine;
    }

    public void setType(int type)
    {
        mType = type;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        StudyfunMessageProto.TeachingGroupInfos.GroupInfo groupInfo = mGroupInfoList.get(position);
        List<Integer> stuNolist = groupInfo.getStuNoList();
        holder.mGroupNameTv.setText(groupInfo.getGroupName());

        // Passing this adapter as the callback routes every student click in the group back to it,
        // and mType is handed down so the badges can pick their style.
        CoursePracticeTeachGroupStudentAdapter adapter =
            new CoursePracticeTeachGroupStudentAdapter(mContext, (HashMap) mStudentMap,
                stuNolist, this, mType);
        // Only in multi-line mode is a horizontal LinearLayoutManager installed; in single-line
        // mode the inner list keeps whatever layout manager its holder already has.
        if (!mSingleLine)
        {
            LinearLayoutManager lm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.mGroupRv.setLayoutManager(lm);
        }
        holder.mGroupRv.setAdapter(adapter);
    }
}
