/*
 * Lists teaching groups by correctness ranking, one row per ScoreRate in the given order. Each row
 * looks up its group name through the group-number map and shows the right rate. Ranks 1 to 3 are
 * drawn as medal images and any other rank as text.
 */
package com.prirator.android.studyfun.activity.coursepractice.teachgroup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.util.List;
import java.util.Map;

/**
 * 考试正确率排名适配器
 */
public class ExamRankGroupAdapter
    extends RecyclerView.Adapter<ExamRankGroupAdapter.ViewHolder>
{
    private Context mContext;
    /**
     * Row order and count come from this list; getItemCount returns its size.
     */
    private List<StudyfunMessageProto.TeachingGroupScoreRates.ScoreRate> mScoreRates;
    /**
     * Keyed by group number. Every ScoreRate's group number is expected to be present, since the
     * result of the lookup in onBindViewHolder is used directly.
     */
    private Map<Integer, StudyfunMessageProto.TeachingGroupInfos.GroupInfo> mGroupMap;

    public ExamRankGroupAdapter(Context context, List<StudyfunMessageProto.TeachingGroupScoreRates.ScoreRate> scoreRates,
        Map<Integer, StudyfunMessageProto.TeachingGroupInfos.GroupInfo> notSortNotShowGroupInfoList)
    {
        mContext = context;
        mScoreRates = scoreRates;
        mGroupMap = notSortNotShowGroupInfoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still applying the parent's layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_teach_group_rank, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        StudyfunMessageProto.TeachingGroupScoreRates.ScoreRate scoreRate = mScoreRates.get(position);

        holder.mGroupNameTv.setText(mGroupMap.get(scoreRate.getGroupNo()).getGroupName());
        holder.mRightRateTv.setText(scoreRate.getRightRate());

        // Both rank views are set in every branch because holders are recycled. A row that showed
        // a medal may be rebound to rank 7, which must hide the image and show the text again.
        switch (scoreRate.getScoreRanking())
        {
            case 1:
                holder.mRankTv.setVisibility(View.GONE);
                holder.mRankIv.setVisibility(View.VISIBLE);
                holder.mRankIv.setImageResource(R.drawable.ranking_1);
                break;
            case 2:
                holder.mRankTv.setVisibility(View.GONE);
                holder.mRankIv.setVisibility(View.VISIBLE);
                holder.mRankIv.setImageResource(R.drawable.ranking_2);
                break;
            case 3:
                holder.mRankTv.setVisibility(View.GONE);
                holder.mRankIv.setVisibility(View.VISIBLE);
                holder.mRankIv.setImageResource(R.drawable.ranking_3);
                break;
            default:
                holder.mRankTv.setVisibility(View.VISIBLE);
                holder.mRankIv.setVisibility(View.GONE);
                // Appending an empty string selects the CharSequence overload of setText; an int
                // passed alone would be read as a string resource id.
                holder.mRankTv.setText(scoreRate.getScoreRanking() + "");
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        return mScoreRates.size();
    }

    /**
     * Static holder that caches the four views of item_teach_group_rank once, so binding does no
     * view lookups.
     */
    public static class ViewHolder
        extends RecyclerView.ViewHolder
    {
        TextView mRankTv;
        ImageView mRankIv;
        TextView mGroupNameTv;
        TextView mRightRateTv;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mRankTv = (TextView) itemView.findViewById(R.id.group_rank_no_tv);
            mRankIv = (ImageView) itemView.findViewById(R.id.group_rank_no_iv);
            mGroupNameTv = (TextView) itemView.findViewById(R.id.group_rank_name_tv);
            mRightRateTv = (TextView) itemView.findViewById(R.id.group_rank_rate_tv);
        }
    }
}
