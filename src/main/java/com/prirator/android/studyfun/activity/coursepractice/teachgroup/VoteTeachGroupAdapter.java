/*
 * Adapts the group list for the voting page. Tapping a group name reports the position, group
 * number, view and hasClick list to the four-argument callback. When the presenter's current step
 * is 3, hasClick and mSelectedPosition decide the looks: with no clicks every group shows its
 * students, and otherwise only the selected group shows them, on the selected background. Student
 * cells use VoteTeachGroupStudentAdapter with mType, and student taps still reach the inherited
 * popup logic. The setters only change fields, so they show on screen at the next bind.
 */
package com.prirator.android.studyfun.activity.coursepractice.teachgroup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.user.Student;
import com.prirator.android.studyfun.biz.vote.VotePresenter;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 作答-分组
 */
public class VoteTeachGroupAdapter extends TeachGroupAdapter {

    /**
     * The callback for group-name taps, using the four-argument interface declared in this class.
     */
    protected ItemClickCallBack mCallback;
    private boolean mSingleLine;
    private int mType;
    /**
     * -1 matches no position, so with clicks recorded and nothing selected, every group is hidden
     * in step 3.
     */
    private int mSelectedPosition = -1;//默认-1，未选中
    private VotePresenter presenter;//作答页的presenter
    /**
     * Only its size is read here. The same reference goes to the callback, and setHasClick
     * replaces it.
     */
    private List<Integer> hasClick = new ArrayList<>();
    public VoteTeachGroupAdapter(VotePresenter presenter, Context context, HashMap<Integer, Student> studentMap,
                                 List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> mGroupInfoList,
                                 boolean singleLine, int type, ItemClickCallBack callback) {
        super(context, studentMap, mGroupInfoList);
        this.mSingleLine = singleLine;
        this.mType = type;
        this.mCallback = callback;
        this.presenter = presenter;
    }

    public void setmSingleLine(boolean mSingleLine) {
        this.mSingleLine = mSingleLine;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(TeachGroupAdapter.ViewHolder holder, final int position) {
        StudyfunMessageProto.TeachingGroupInfos.GroupInfo groupInfo = mGroupInfoList.get(position);
        List<Integer> stuNoList = groupInfo.getStuNoList();
        holder.mGroupNameTv.setText(groupInfo.getGroupName());
        // The lambda captures this bind's position and group number.
        holder.mGroupNameTv.setOnClickListener(v -> {
            if(mCallback != null){
                mCallback.onClick(position,groupInfo.getGroupNo(), v,hasClick);
            }
        });
        //步骤3时默认全部展示，选中后隐藏其他
        if(presenter.getCurrentStep()==3){
            // For example, with hasClick empty every group is visible on the plain background.
            // With hasClick nonempty and mSelectedPosition at 2, only row 2 shows students, on
            // bg_vote_group_sel.
            if(hasClick.size()==0){
                holder.mGroupRv.setVisibility(View.VISIBLE);
                holder.ll_item_vote.setBackground(mContext.getResources().getDrawable(R.drawable.bg_vote_group));
            }else{
                if(mSelectedPosition!=position){
                    // INVISIBLE keeps the row's height, so rows do not shift when others are
                    // hidden.
                    holder.mGroupRv.setVisibility(View.INVISIBLE);
                    holder.ll_item_vote.setBackground(mContext.getResources().getDrawable(R.drawable.bg_vote_group));
                }else{
                    holder.mGroupRv.setVisibility(View.VISIBLE);
                    holder.ll_item_vote.setBackground(mContext.getResources().getDrawable(R.drawable.bg_vote_group_sel));
                }
            }
        }
        // The constructor only accepts HashMap<Integer, Student>, so this cast matches the map
        // stored by super. Passing this routes student taps to the inherited showPopupWindow.
        VoteTeachGroupStudentAdapter studentAdapter = new VoteTeachGroupStudentAdapter(mContext, (HashMap<Integer, Student>) mStudentMap,
                                                                                       stuNoList, this, mType);
        // In single-line mode the 18-column grid from the holder constructor is kept. Otherwise
        // the grid is swapped for a horizontal list.
        if(!mSingleLine){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.mGroupRv.setLayoutManager(linearLayoutManager);
        }
        holder.mGroupRv.setAdapter(studentAdapter);
    }

    public interface ItemClickCallBack{
        void onClick(int pos,int groupNo, View view, List<Integer> hasClick);
    }

    /**
     * Does not notify, so the caller must refresh the list for the new selection to show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    public void setHasClick(List<Integer> hasClick) {
        this.hasClick = hasClick;
    }
}
