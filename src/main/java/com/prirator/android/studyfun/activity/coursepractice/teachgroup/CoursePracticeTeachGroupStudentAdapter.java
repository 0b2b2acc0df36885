/*
 * Binds one student-number badge per entry of a group's number list, looking each number up in the
 * shared student map. Missing or hidden students leave an empty slot. Visible students get a click
 * listener that reports the student's name, and a badge whose colours depend on the count, the
 * checked state and mType.
 */
package com.prirator.android.studyfun.activity.coursepractice.teachgroup;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.user.CoursePracticeStudent;

import java.util.HashMap;
import java.util.List;

public class CoursePracticeTeachGroupStudentAdapter
    extends TeachGroupStudentAdapter
{
    private int mType;

    public CoursePracticeTeachGroupStudentAdapter(Context context, HashMap<Integer, CoursePracticeStudent> studentMap,
        List<Integer> stuNolist, ItemClickCallBack callback, int type)
    {
        super(context, studentMap, stuNolist, callback);
        mType = type;
    }

    public void setType(int type)
    {
        mType = type;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        final CoursePracticeStudent student = (CoursePracticeStudent) mStudentMap.get(mStuNoList.get(position));

        // A number with no entry in the map is treated the same as a student marked not visible.
        if (student != null && student.isVisible())
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mCallback != null)
                    {
                        mCallback.onClick(student.getName(), v);
                    }
                }
            });
            holder.mStuNoTv.setVisibility(View.VISIBLE);
            // There are three styles. Count 0 or unchecked gives the plain unchecked look. Checked
            // with a positive count and a type other than 1 or 2 gives white text on the checked
            // background. The remaining checked cases, for example count 3 with type 1, use the
            // check colour on the unchecked background and pass true to setArguments.
            if (0 == student.getCount() || !student.isCheck())
            {
                holder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_txt_color));
                holder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_uncheck_bg);
                holder.mStuNoTv.setArguments(student.getCount(), false);
            } else
            {
                if ((student.getCount() > 0) && (mType != 1 && mType != 2))
                {
                    holder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_check_bg);
                    holder.mStuNoTv.setArguments(student.getCount(), false);
                } else
                {
                    holder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.student_check_bg_color));
                    holder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_uncheck_bg);
                    holder.mStuNoTv.setArguments(student.getCount(), true);
                }
            }
            holder.mStuNoTv.setText(String.valueOf(student.getNo()));
        } else
        {
            // INVISIBLE keeps the slot's space so the row does not shift. The listener is cleared
            // because a recycled holder may still carry one from an earlier student.
            holder.mStuNoTv.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
        }
    }
}
