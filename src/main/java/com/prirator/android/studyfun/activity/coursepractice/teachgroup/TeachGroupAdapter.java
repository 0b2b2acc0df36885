/*
 * Shows one row per GroupInfo, with the group name and a nested 18-column grid of student numbers
 * backed by a TeachGroupStudentAdapter. This adapter passes itself as the students' click
 * callback, so a tap on a student comes back through onClick to showPopupWindow. That method keeps
 * at most one small name popup, placed just above the tapped cell. Tapping the same name while it
 * shows closes it, and a different name replaces it. The student map is handed unchanged to every
 * nested adapter, and notifyHidePopupWindow lets outside code dismiss the popup.
 */
package com.prirator.android.studyfun.activity.coursepractice.teachgroup;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.user.Student;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.view.itemdecoration.GridLayoutManagerSpaceItemDecoration;

import java.util.HashMap;
import java.util.List;

/**
 * 授课-分组
 */
public class TeachGroupAdapter extends RecyclerView.Adapter<TeachGroupAdapter.ViewHolder> implements TeachGroupStudentAdapter.ItemClickCallBack{

    protected Context mContext;
    protected List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> mGroupInfoList;
    /**
     * Maps a student number to its Student and is read by the nested adapters. The wildcard lets
     * callers pass a map of any Student subtype.
     */
    protected HashMap<Integer, ? extends Student> mStudentMap;
    /**
     * Holds the one popup currently or last shown, and is replaced on each new show.
     */
    protected PopupWindow mPopupWindow;

    public TeachGroupAdapter(Context context, HashMap<Integer, ? extends Student> studentMap,
                             List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> mGroupInfoList){
        this.mContext = context;
        this.mStudentMap = studentMap;
        this.mGroupInfoList = mGroupInfoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_teach_group, parent, false);
        ViewHolder mHolder = new ViewHolder(itemView);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each group's student-number list decides which cells the nested grid draws and in what
        // order.
        StudyfunMessageProto.TeachingGroupInfos.GroupInfo groupInfo = mGroupInfoList.get(position);
        List<Integer> stuNoList = groupInfo.getStuNoList();
        holder.mGroupNameTv.setText(groupInfo.getGroupName());
        // A new nested adapter is made on each bind, so the grid reflects the map and number list
        // as they are at bind time.
        TeachGroupStudentAdapter studentAdapter = new TeachGroupStudentAdapter(mContext, mStudentMap, stuNoList, this);
        // Nested scrolling is off so the outer list does the scrolling and the inner grid lays out
        // at full size.
        holder.mGroupRv.setHasFixedSize(true);
        holder.mGroupRv.setNestedScrollingEnabled(false);
        holder.mGroupRv.setAdapter(studentAdapter);
    }

    @Override
    public int getItemCount() {
        return mGroupInfoList.size();
    }

    @Override
    public void onClick(String text, View view) {
        showPopupWindow(text, view);
    }

    protected void showPopupWindow(String text, View view){
        // Toggle rule: if the open popup already shows this same text, the tap only closes it.
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            TextView popContentView = (TextView)mPopupWindow.getContentView();
            String oldText = popContentView.getText().toString();
            if(text.equals(oldText)){
                notifyHidePopupWindow();
                return;
            }
        }
        // Any other open popup is dismissed first, so at most one is ever showing.
        notifyHidePopupWindow();
        // There is no parent for popup content, so null is passed. The layout root must be a
        // TextView because the next line casts it.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_student_name_popupwindow, null);
        ((TextView)contentView).setText(text);
        // The popup is 104 by 40 dp and not focusable, so it does not take focus from the list.
        mPopupWindow = new PopupWindow(contentView, DensityUtil.dip2px(104), DensityUtil.dip2px(40), false);
        // Centers the popup over the cell. At density 2, the popup is 208 px wide, and for a 60 px
        // cell the offset is -(104 - 30) = -74. The popup's center then lands at the cell's left
        // edge plus 30, its center.
        int offsetX = -((DensityUtil.dip2px(104) / 2) - (view.getWidth() / 2));
        // showAsDropDown places the popup below the cell, so moving it up by popup height plus
        // cell height puts its bottom at the cell's top. For example, 80 + 60 gives -140.
        int offsetY = -((DensityUtil.dip2px(40) + view.getHeight()));
        mPopupWindow.showAsDropDown(view, offsetX, offsetY);
    }

    /**
     * Does nothing when no popup exists or it is already hidden.
     */
    public void notifyHidePopupWindow(){
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView mGroupNameTv;
        RecyclerView mGroupRv;
        /**
         * Not touched in this class's bind. The voting subclass uses it for the row background.
         */
        LinearLayout ll_item_vote;

        public ViewHolder(View view) {
            super(view);
            ll_item_vote = (LinearLayout) view.findViewById(R.id.ll_item_vote);
            mGroupNameTv = (TextView)view.findViewById(R.id.teach_group_name_tv);
            mGroupRv = (RecyclerView)view.findViewById(R.id.teach_group_list_rv);
            // The layout manager and spacing decoration are set once per holder, not per bind, so
            // rebinding never stacks extra decorations.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 18);
            mGroupRv.setLayoutManager(gridLayoutManager);
            mGroupRv.addItemDecoration(new GridLayoutManagerSpaceItemDecoration(18, DensityUtil.dip2px(6), DensityUtil.dip2px(6), false));
            mGroupRv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }
}
