/*
 * Base seat-grid adapter: it maps each grid position to a student number through a map keyed by
 * 1-based number and tapping a seat toggles a small name popup above it. The item count is the
 * highest key, so gaps in the numbering show as invisible cells. Only one popup is kept at a time,
 * held in mPopupWindow so subclasses and callers can close it through notifyHidePopupWindow.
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
import com.prirator.android.studyfun.bean.user.Student;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.view.textview.StudentTextView;

import java.util.HashMap;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.ViewHolder> {

    private PopupWindow mPopupWindow;

    protected Context mContext;
    protected HashMap<Integer, ? extends Student> mStudentMap;
    /**
     * Highest student number in the map, worked out once in the constructor; for example keys {1,
     * 2, 5} give 5 cells, with cells 3 and 4 blank. An empty map gives 0.
     */
    private int count = 0;

    public StudentAdapter(Context context, HashMap<Integer, ? extends Student> studentMap) {
        this.mContext = context;
        this.mStudentMap = studentMap;
        // The map is scanned only here, so numbers added to the map later do not grow the grid.
        for (Integer stuNo : mStudentMap.keySet()) {
            if (stuNo > count) {
                count = stuNo;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_student, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Student student = mStudentMap.get(position + 1);
        if (student == null || !student.isVisible()) {
            viewHolder.mStuNoTv.setVisibility(View.INVISIBLE);
            viewHolder.itemView.setOnClickListener(null);
        } else {
            viewHolder.itemView.setOnClickListener(view -> showPopupWindow(student, view));
            viewHolder.mStuNoTv.setVisibility(View.VISIBLE);
            if (student.isCheck()) {
                viewHolder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                viewHolder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_check_bg);
            } else {
                viewHolder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_txt_color));
                viewHolder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_uncheck_bg);
            }
            viewHolder.mStuNoTv.setText(String.valueOf(student.getNo()));
        }
    }

    protected void showPopupWindow(final Student student, View clickView) {
        // Tapping the student whose name is already showing closes the popup, so a second tap
        // toggles it off; the match is made on the displayed name text.
        if (mPopupWindow != null && student != null && mPopupWindow.isShowing()) {
            TextView v = (TextView) mPopupWindow.getContentView();
            if (student.getName().equals(v.getText().toString())) {
                notifyHidePopupWindow();
                return;
            }
        }
        // Any other open popup is closed first, so at most one name bubble is shown.
        notifyHidePopupWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_student_name_popupwindow, null);
        ((TextView) view).setText(student.getName());
        // Created non-focusable, unlike the popup in ExamRankStudentAdapter.
        mPopupWindow = new PopupWindow(view, DensityUtil.dip2px(104), DensityUtil.dip2px(40), false);
        int xoff = -(DensityUtil.dip2px(104) / 2 - clickView.getWidth() / 2);
        // Same centring as in the rank adapter, plus an extra 5dp gap above the tapped cell.
        int yoff = -(DensityUtil.dip2px(40) + clickView.getHeight() + DensityUtil.dip2px(5));
        mPopupWindow.showAsDropDown(clickView, xoff, yoff);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        StudentTextView mStuNoTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mStuNoTv = (StudentTextView) itemView.findViewById(R.id.stu_no_stv);
        }
    }

    /**
     * Safe to call when no popup has been created or it is already closed; it only dismisses a
     * popup that is showing.
     */
    public void notifyHidePopupWindow() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }
}
