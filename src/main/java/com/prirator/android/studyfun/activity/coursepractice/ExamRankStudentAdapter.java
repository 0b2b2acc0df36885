/*
 * Shows the student ids of one rank block as a grid of numbered circles and pops up the matching
 * student name, looked up in StudentListRepository, when a circle is tapped.
 * CoursePracticeRankFragment creates one adapter per rank block with that rank's uid list. Every
 * tap builds a new popup that is not kept, so nothing here dismisses it later.
 */
package com.prirator.android.studyfun.activity.coursepractice;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.util.DensityUtil;

import java.util.List;

class ExamRankStudentAdapter extends RecyclerView.Adapter<ExamRankStudentAdapter.ViewHolder> {

    private Context mContext;
    private List<Integer> mUidsList;

    public ExamRankStudentAdapter(Context context, List<Integer> uids) {
        this.mContext = context;
        this.mUidsList = uids;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_student, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_uncheck_bg);
        holder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_txt_color));
        // The circle shows the raw id from the list, not a seat number, and every item uses the
        // unchecked style.
        holder.mStuNoTv.setText(String.valueOf(mUidsList.get(position)));
        holder.mStuNoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the list again when tapped, using the position captured when the row was
                // bound.
                showPopupWindow(mUidsList.get(position), view);
            }
        });
    }

    /**
     * The popup is 104dp by 40dp and is created focusable.
     */
    protected void showPopupWindow(int studentId, View clickView) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_student_name_popupwindow, null);
        ((TextView) view).setText(StudentListRepository.getInstance().getStudentNameById(studentId));
        PopupWindow popupWindow = new PopupWindow(view, DensityUtil.dip2px(104), DensityUtil.dip2px(40), true);
        // Centres the popup over the view; for example, with 104dp at 208px and a view 40px wide,
        // xoff = -(104 - 20) = -84.
        int xoff = -(DensityUtil.dip2px(104) / 2 - clickView.getWidth() / 2);
        // showAsDropDown places the popup below the anchor, so shifting it up by its own height
        // plus the view height puts its bottom edge on the view's top.
        int yoff = -(DensityUtil.dip2px(40) + clickView.getHeight());
        popupWindow.showAsDropDown(clickView, xoff, yoff);
    }

    @Override
    public int getItemCount() {
        return mUidsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mStuNoTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mStuNoTv = (TextView) itemView.findViewById(R.id.stu_no_stv);
        }
    }
}
