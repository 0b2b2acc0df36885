/*
 * Draws the seat grid for practice and question-docking screens by extending StudentAdapter with a
 * three-way colour scheme based on each student's count, check flag and mType. The map is keyed by
 * 1-based seat number, and the item count and name popup come from the parent class. setType
 * changes only rows bound afterwards; rows already on screen keep their old look until they are
 * bound again.
 */
package com.prirator.android.studyfun.activity.coursepractice;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.user.CoursePracticeStudent;

import java.util.HashMap;

/**
 * 练习和对接题目列表课桌上的数字个数
 */
public class CoursePracticeStudentAdapter extends StudentAdapter {

    private int mType;

    public CoursePracticeStudentAdapter(Context context, HashMap<Integer, CoursePracticeStudent> studentMap, int type) {
        super(context, studentMap);
        this.mType = type;
    }

    /**
     * 设置type
     *
     * @param type
     */
    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Positions are 0-based and seats 1-based; an empty seat or a hidden student leaves a
        // blank, non-clickable cell so the grid spacing is kept.
        final CoursePracticeStudent coursePracticeStudent = (CoursePracticeStudent) mStudentMap.get(position + 1);
        if (coursePracticeStudent == null || !coursePracticeStudent.isVisible()) {
            viewHolder.mStuNoTv.setVisibility(View.INVISIBLE);
            viewHolder.itemView.setOnClickListener(null);
        } else {
            viewHolder.itemView.setOnClickListener(view -> showPopupWindow(coursePracticeStudent, view));
            viewHolder.mStuNoTv.setVisibility(View.VISIBLE);
            // Zero count or unchecked comes first, so a checked student with count 0 still gets
            // the unchecked look.
            if (coursePracticeStudent.getCount() == 0 || !coursePracticeStudent.isCheck()) {
                viewHolder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_txt_color));
                viewHolder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_uncheck_bg);
                //若type为通知学生，竞拍或抢答，则不区分是否点击
                viewHolder.mStuNoTv.setArguments(coursePracticeStudent.getCount(), false);
            } else if (coursePracticeStudent.getCount() <= 0 || mType == 1 || mType == 2) {
                //未和当前对接
                viewHolder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.student_check_bg_color));
                viewHolder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_uncheck_bg);
                //若type为通知学生，竞拍或抢答，则不区分是否点击
                viewHolder.mStuNoTv.setArguments(coursePracticeStudent.getCount(), true);
            } else {
                viewHolder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                viewHolder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_check_bg);
                //若type为通知学生，竞拍或抢答，则不区分是否点击
                viewHolder.mStuNoTv.setArguments(coursePracticeStudent.getCount(), false);
            }
            viewHolder.mStuNoTv.setText(String.valueOf(coursePracticeStudent.getNo()));
        }
    }
}
