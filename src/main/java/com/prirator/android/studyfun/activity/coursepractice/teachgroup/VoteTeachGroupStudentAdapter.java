/*
 * Overrides the cell binding for the voting page with a type switch. Type 5 shows every number,
 * even one with no Student, in grayed text on the unchecked circle. Any other type behaves like
 * the parent for hidden or missing students, and for visible ones it adds one twist. A checked
 * student in type 1 or 2 gets the check color as text on the unchecked circle, not white text on
 * the filled one.
 */
package com.prirator.android.studyfun.activity.coursepractice.teachgroup;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.user.Student;

import java.util.HashMap;
import java.util.List;

/**
 * 作答-分组
 */
public class VoteTeachGroupStudentAdapter extends TeachGroupStudentAdapter {

    /**
     * The display mode, which changes rendering at 5 and at 1 or 2. It is given on construction
     * and changed through setType.
     */
    private int mType;
    public VoteTeachGroupStudentAdapter(Context context, HashMap<Integer, Student> studentMap, List<Integer> mStuNoList,
                                        ItemClickCallBack callback, int type) {
        super(context, studentMap, mStuNoList, callback);
        this.mType = type;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // May be null. It is only used outside the type-5 branch.
        Student student = mStudentMap.get(mStuNoList.get(position));

        //类型5只显示学号，置灰
        if(mType == 5){
            // Takes the number straight from the list, so it shows even with no matching Student.
            holder.mStuNoTv.setText(String.valueOf(mStuNoList.get(position)));
            holder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_txt_color_enable_false));
            holder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_uncheck_bg);
            // This branch sets neither the cell's visibility nor its click listener.
            holder.mStuNoTv.setArguments(0,false);
        } else {
            if(student != null && student.isVisible()){
                holder.itemView.setOnClickListener(view -> {
                    if(mCallback != null){
                        mCallback.onClick(student.getName(), view);
                    }
                });
                holder.mStuNoTv.setVisibility(View.VISIBLE);
                if(student.isCheck()){
                    // In types 1 and 2, a checked student is marked only by text color. The
                    // background stays the unchecked circle.
                    if(mType == 2 || mType == 1) {
                        holder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.student_check_bg_color));
                        holder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_uncheck_bg);
                    } else {
                        holder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        holder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_check_bg);
                    }
                } else{
                    holder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_txt_color));
                    holder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_uncheck_bg);
                }

                // Shows the Student's own number, as the parent does.
                holder.mStuNoTv.setText(String.valueOf(student.getNo()));
            }else{
                // Hidden or missing students keep their slot but show nothing, and their stale
                // click listener is cleared.
                holder.mStuNoTv.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(null);
            }

        }
    }
}
