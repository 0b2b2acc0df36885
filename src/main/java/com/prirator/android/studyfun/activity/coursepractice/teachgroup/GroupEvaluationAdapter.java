/*
 * Shows one card per teaching group with its name, a four-column grid of star counts, and the sum
 * of those counts. Each bind builds a new GroupStarsAdapter for the group, handing it the
 * presenter and the group number.
 */
package com.prirator.android.studyfun.activity.coursepractice.teachgroup;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.view.itemdecoration.GridLayoutManagerSpaceItemDecoration;

import java.util.List;

/**
 * 组成员星星点评适配器
 */
public class GroupEvaluationAdapter
    extends RecyclerView.Adapter<GroupEvaluationAdapter.ViewHolder>
{
    private Context mContext;
    private GroupEvaluationPresenter presenter;
    private List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> teachingGroupInfos;

    public GroupEvaluationAdapter(GroupEvaluationPresenter presenter, Context context,
        List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> teachingGroupInfos)
    {
        mContext = context;
        this.teachingGroupInfos = teachingGroupInfos;
        this.presenter = presenter;
    }

    /**
     * Swaps the backing list without notifying the RecyclerView. Callers such as
     * GroupEvaluationFragment follow with notifyDataSetChanged.
     */
    public void setTeachingGroupInfos(List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> teachingGroupInfos)
    {
        this.teachingGroupInfos = teachingGroupInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_evaluation, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount()
    {
        return teachingGroupInfos.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        StudyfunMessageProto.TeachingGroupInfos.GroupInfo groupInfo = teachingGroupInfos.get(position);
        List<StudyfunMessageProto.StarCount> starCountList = groupInfo.getStarCountList();
        // The total is the plain sum of every StarCount's count. For example, counts 2, 0 and 3
        // show as 5, and an empty star list shows 0.
        int totalCount = 0;
        for (int i = 0; i < starCountList.size(); i++)
        {
            totalCount += starCountList.get(i).getCount();
        }
        holder.tv_group_name.setText(groupInfo.getGroupName());
        GroupStarsAdapter groupStarsAdapter =
            new GroupStarsAdapter(mContext, starCountList, presenter, groupInfo.getGroupNo());
        holder.mGroupRv.setAdapter(groupStarsAdapter);
        // Concatenating with an empty string selects the CharSequence setText; an int alone would
        // be read as a resource id.
        holder.tv_total_count.setText(totalCount + "");
    }

    /**
     * Non-static so the constructor can reach the adapter's mContext when it builds the grid
     * layout manager.
     */
    public class ViewHolder
        extends RecyclerView.ViewHolder
    {

        TextView tv_group_name;
        RecyclerView mGroupRv;
        TextView tv_total_count;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_group_name = (TextView) itemView.findViewById(R.id.tv_group_name);
            mGroupRv = (RecyclerView) itemView.findViewById(R.id.teach_group_list_rv);
            // The layout manager and spacing decoration are set once per holder here, not in
            // onBindViewHolder, so rebinding a recycled holder does not stack decorations.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
            mGroupRv.setLayoutManager(gridLayoutManager);
            mGroupRv.addItemDecoration(new GridLayoutManagerSpaceItemDecoration(
                4, DensityUtil.dip2px(0), DensityUtil.dip2px(0), false));
            tv_total_count = (TextView) itemView.findViewById(R.id.tv_total_count);
        }
    }

}
