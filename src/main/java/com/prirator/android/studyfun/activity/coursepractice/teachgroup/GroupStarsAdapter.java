/*
 * Shows one row per StarCount in a shared list, each with its count and minus and add buttons. In
 * scan mode, a button click only posts SEND_SCAN_CLICK on the default EventBus and, 5000 ms later,
 * SEND_CLOSE_SCAN_CLICK. Otherwise the click builds a TeachingGroupStarCount message holding the
 * groupNo, the direction, and one StarCount for the clicked row. That StarCount has its type set
 * from the row position and its count moved by one, and the message is handed to the presenter.
 * The adapter never writes to the list, so the counts on screen follow whatever the list holds
 * when rows are rebound.
 */
package com.prirator.android.studyfun.activity.coursepractice.teachgroup;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.UserSession;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Function : 分组星星的适配器
 */
public class GroupStarsAdapter extends RecyclerView.Adapter<GroupStarsAdapter.ViewHolder> {

    /**
     * Used only to get the LayoutInflater for rows.
     */
    private Context mContext;

    /**
     * The same list reference the caller passed in. A row's position picks its star type in the
     * click handlers: 0 to 3 map to four fixed types.
     */
    List<StudyfunMessageProto.StarCount> starCountsList;
    private GroupEvaluationPresenter presenter;
    /**
     * Copied into every outgoing TeachingGroupStarCount, so all messages from this adapter name
     * the same group.
     */
    private int groupNo = 0;

    public GroupStarsAdapter(Context context, List<StudyfunMessageProto.StarCount> starCountsList, GroupEvaluationPresenter presenter, int groupNo) {
        this.mContext = context;
        this.starCountsList = starCountsList;
        this.presenter = presenter;
        this.groupNo = groupNo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_group_evaluation_star, parent, false);
        ViewHolder mHolder = new ViewHolder(itemView);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Position is always below getItemCount, which is the list size, so the get stays in
        // range.
        StudyfunMessageProto.StarCount starCount = starCountsList.get(position);
        // Appending "" turns the count into text, so TextView uses its text overload instead of
        // the one that takes a resource id.
        holder.tv_star_count.setText(starCount.getCount() + "");

        // Each bind replaces the listener, so a recycled holder always reports the position it was
        // last bound to.
        holder.iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //投屏模式扫描
                if (UserSession.getInstance().isScanMode()) {
                    // In scan mode the click is consumed as a scan signal and no star change is
                    // sent.
                    EventBus.getDefault().post(Event.SEND_SCAN_CLICK);
                    //5秒后发消息让页面返回
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The Handler was created on the thread that handled the click, so
                            // this post runs on that thread's looper after 5000 ms.
                            EventBus.getDefault().post(Event.SEND_CLOSE_SCAN_CLICK);
                        }
                    }, 5000);
                    // Returning here skips building the message, so the presenter hears nothing in
                    // scan mode.
                    return;
                }

                // The message carries the group, the direction and one StarCount. The new count is
                // absolute, not a delta.
                StudyfunMessageProto.TeachingGroupStarCount.Builder teachingGroupStarCountBuilder = StudyfunMessageProto.TeachingGroupStarCount.newBuilder();
                teachingGroupStarCountBuilder.setGroupNo(groupNo);
                teachingGroupStarCountBuilder.setIncreaseOrDecrease(Constants.IncreaseOrDecrease.DECREASE);
                // The loop only finds the entry at the clicked position. Other entries are read
                // but never added.
                for(int i = 0; i < starCountsList.size(); ++i) {
                    StudyfunMessageProto.StarCount tempStarCount = starCountsList.get(i);
                    // Position 0 gets STAR_LEARN_ALONE, 1 STAR_COOPERATION, 2 STAR_COMMUNICATION
                    // and 3 STAR_APPLICATION. A position of 4 or more keeps whatever type the
                    // StarCount already had.
                    if(position == i) {
                        if(i == 0) {
                            tempStarCount = tempStarCount.toBuilder().setType(StudyfunMessageProto.TeachingGroupStarType.STAR_LEARN_ALONE).build();
                        } else if (i == 1) {
                            tempStarCount = tempStarCount.toBuilder().setType(StudyfunMessageProto.TeachingGroupStarType.STAR_COOPERATION).build();
                        }else  if (i == 2) {
                            tempStarCount = tempStarCount.toBuilder().setType(StudyfunMessageProto.TeachingGroupStarType.STAR_COMMUNICATION).build();
                        }else if(i==3){
                            tempStarCount = tempStarCount.toBuilder().setType(StudyfunMessageProto.TeachingGroupStarType.STAR_APPLICATION).build();
                        }
                        // The count comes from the list value, not the built copy. A stored count
                        // of 3 is sent as 2.
                        tempStarCount = tempStarCount.toBuilder().setCount(starCountsList.get(i).getCount() - 1).build();
                        teachingGroupStarCountBuilder.addStarCount(tempStarCount);
                        // Breaking after the match means the message holds exactly one StarCount.
                        break;
                    }
                }

                StudyfunMessageProto.TeachingGroupStarCount teachingGroupStarCount = teachingGroupStarCountBuilder.build();
                // This rebinds every row from the list as it is now. The list is not changed here,
                // so the shown counts only move if the list's contents change elsewhere.
                notifyDataSetChanged();
                // The minus message goes to notifyPCMinusStar, and the add path below uses
                // notifyPCAddStar.
                presenter.notifyPCMinusStar(teachingGroupStarCount);
            }
        });

        // Mirrors the minus handler, with INCREASE and a count of one more.
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //投屏模式扫描
                if (UserSession.getInstance().isScanMode()) {
                    EventBus.getDefault().post(Event.SEND_SCAN_CLICK);
                    //5秒后发消息让页面返回
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(Event.SEND_CLOSE_SCAN_CLICK);
                        }
                    }, 5000);
                    return;
                }

                StudyfunMessageProto.TeachingGroupStarCount.Builder teachingGroupStarCountBuilder = StudyfunMessageProto.TeachingGroupStarCount.newBuilder();
                teachingGroupStarCountBuilder.setGroupNo(groupNo);
                teachingGroupStarCountBuilder.setIncreaseOrDecrease(Constants.IncreaseOrDecrease.INCREASE);
                for(int i = 0; i < starCountsList.size(); ++i) {
                    StudyfunMessageProto.StarCount tempStarCount = starCountsList.get(i);
                    if(position == i) {
                        if(i == 0) {
                            tempStarCount = tempStarCount.toBuilder().setType(StudyfunMessageProto.TeachingGroupStarType.STAR_LEARN_ALONE).build();
                        } else if (i == 1) {
                            tempStarCount = tempStarCount.toBuilder().setType(StudyfunMessageProto.TeachingGroupStarType.STAR_COOPERATION).build();
                        }else  if (i == 2) {
                            tempStarCount = tempStarCount.toBuilder().setType(StudyfunMessageProto.TeachingGroupStarType.STAR_COMMUNICATION).build();
                        }else if(i==3){
                            tempStarCount = tempStarCount.toBuilder().setType(StudyfunMessageProto.TeachingGroupStarType.STAR_APPLICATION).build();
                        }
                        // For example, a stored count of 3 is sent as 4.
                        tempStarCount = tempStarCount.toBuilder().setCount(starCountsList.get(i).getCount() + 1).build();
                        teachingGroupStarCountBuilder.addStarCount(tempStarCount);
                        break;
                    }
                }

                StudyfunMessageProto.TeachingGroupStarCount teachingGroupStarCount = teachingGroupStarCountBuilder.build();
                notifyDataSetChanged();
                presenter.notifyPCAddStar(teachingGroupStarCount);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Rows follow the list size, so an empty list shows nothing.
        return starCountsList.size();
    }

    /**
     * Looks up the count text and both buttons once per inflated row, so binding does no view
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_star_count;
        ImageView iv_minus, iv_add;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_star_count = (TextView) itemView.findViewById(R.id.tv_star_count);
            iv_minus = (ImageView) itemView.findViewById(R.id.iv_minus);
            iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
        }
    }

}
