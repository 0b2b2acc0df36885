/*
 * Shows teaching groups as RecyclerView cells, each with a group name label and a nested
 * NoScrollGridView of that group's students. The constructor turns the protobuf student list into
 * a map from student number to Student. Every group's inner MainPageItemGroupAdapter shares this
 * map to resolve the numbers in the group's stuNoList. Binding sets a side margin by column, the
 * name, a background chosen by group number, and a fresh inner adapter.
 */
package com.prirator.android.studyfun.activity.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.user.Student;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.view.gridview.NoScrollGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页教学分组 Adapter
 *
 */

public class MainPageTeachGroupAdapter extends RecyclerView.Adapter<MainPageTeachGroupAdapter.ViewHolder> {

    private Context mContext;
    private int mGroupCount;
    private List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> mGroupInfoList;
    /**
     * Keyed by student number. If a number appears twice, the last Student put for it wins.
     */
    private Map<Integer,Student> mStudentMap = new HashMap<Integer, Student>();
    private boolean isEbag;

    public MainPageTeachGroupAdapter(Context context, int groupCount,List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groupInfoList, List<StudyfunMessageProto.StudentList.Student> studentList, boolean isEbag){
        mContext = context; mGroupCount = groupCount; mGroupInfoList = groupInfoList;
        mStudentMap.clear();
        initData(studentList);
        this.isEbag = isEbag;
    }

    private void initData(List<StudyfunMessageProto.StudentList.Student> studentList){
        mStudentMap.clear();
        for( StudyfunMessageProto.StudentList.Student student : studentList ){
            // Each protobuf student is copied into a Student with its id, number, status and name.
            // The map is rebuilt wholesale.
            mStudentMap.put(student.getStuno(),new Student(student.getId(),student.getStuno(),student.getStatus(),student.getName()));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_main_page_teach_group, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new LayoutParams is made on every bind, so a recycled holder never keeps the other
        // column's margin. Even positions sit in the left column of the fragment's two-column grid
        // and get a 64-pixel left margin, and odd ones get it on the right. For example, position
        // 3 gives 3 % 2 = 1, so that cell gets a right margin of 64. The values are raw pixels,
        // not dp.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        if(position%2 == 0){
            layoutParams.setMargins(64, 0, 0, 0);
            holder.fl_group_item.setLayoutParams(layoutParams);
        }else{
            layoutParams.setMargins(0, 0, 64, 0);
            holder.fl_group_item.setLayoutParams(layoutParams);
        }

        // The position indexes mGroupInfoList directly, so each position below mGroupCount must
        // have a GroupInfo in the list.
        StudyfunMessageProto.TeachingGroupInfos.GroupInfo groupInfo = mGroupInfoList.get(position);
        showGroupName(holder.mGroupNameTv, groupInfo.getGroupName());
        showGroupBackground(holder.mGroupNameTv, groupInfo.getGroupNo());
        showStudentsInGroup(position, holder.mGroupItemView, groupInfo.getStuNoList());

    }

    private void showGroupBackground(TextView textView , int groupNo){
        // Group number 0 gets group_name_r, and every other number gets group_name.
        if(groupNo == 0){
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.group_name_r));
        }else{
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.group_name));
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the constructor's groupCount, not from the list size.
        return mGroupCount;
    }

    private void showGroupName(TextView groupNameTv, String groupName){
        groupNameTv.setText(groupName);
    }

    private void showStudentsInGroup(int groupPosition, NoScrollGridView groupItemView, List<Integer> stuNoList){
        // The transparent selector, background and cache color hint stop the inner grid from
        // drawing its own highlight over the group cell. A new inner adapter on each bind makes a
        // recycled cell show the right group's students.
        groupItemView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        groupItemView.setBackgroundColor(Color.TRANSPARENT);
        groupItemView.setCacheColorHint(Color.TRANSPARENT);
        groupItemView.setGravity(Gravity.CENTER);
        groupItemView.setNumColumns(2);
        groupItemView.setAdapter(new MainPageItemGroupAdapter(mContext, mStudentMap, stuNoList,isEbag));
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        FrameLayout fl_group_item;
        TextView mGroupNameTv;
        NoScrollGridView mGroupItemView;
        public ViewHolder(View itemView) {
            super(itemView);
            fl_group_item = (FrameLayout)itemView.findViewById(R.id.fl_group_item);
            mGroupNameTv = (TextView)itemView.findViewById(R.id.group_name_tv);
            mGroupItemView = (NoScrollGridView)itemView.findViewById(R.id.group_nsgv);
        }
    }
}
