/*
 * Renders one cell per student number, looking each number up in the shared map. A student that is
 * present and visible shows its number, colored by checked state, and reports its name and cell
 * view to the ItemClickCallBack when tapped. A number with no Student, or a hidden one, leaves a
 * blank cell that still takes its grid slot.
 */
package com.prirator.android.studyfun.activity.coursepractice.teachgroup;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.user.Student;
import com.prirator.android.studyfun.view.textview.StudentTextView;

import java.util.HashMap;
import java.util.List;

/**
 * 授课-分组
 */
public class TeachGroupStudentAdapter extends RecyclerView.Adapter<TeachGroupStudentAdapter.ViewHolder>{

    protected Context mContext;
    /**
     * The order of numbers gives the order of cells. A number missing from the map still takes a
     * cell.
     */
    protected List<Integer> mStuNoList;
    protected HashMap<Integer, ? extends Student> mStudentMap;
    /**
     * May be null; clicks are then ignored.
     */
    protected ItemClickCallBack mCallback;
    private int heightTextView;

    public interface ItemClickCallBack{
        void onClick(String text, View view);
    }
    public TeachGroupStudentAdapter(Context context, HashMap<Integer, ? extends Student> studentMap,
                                    List<Integer> mStuNoList, ItemClickCallBack callback){
        this.mContext = context;
        this.mStudentMap = studentMap;
        this.mStuNoList = mStuNoList;
        this.mCallback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_student, parent, false);
        ViewHolder mHolder = new ViewHolder(itemView);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int stuNo = mStuNoList.get(position);
        Student student = mStudentMap.get(stuNo);
        // A missing or hidden student goes to the else branch.
        if(student != null && student.isVisible()){
            // The lambda captures this bind's Student, so the name sent is the one shown.
            holder.itemView.setOnClickListener(view -> {
                if(mCallback != null){
                    mCallback.onClick(student.getName(), view);
                }
            });
            // Reset to VISIBLE because a recycled holder may have been made invisible by an
            // earlier bind.
            holder.mStuNoTv.setVisibility(View.VISIBLE);
            // Checked students get white text on the checked circle. Unchecked ones get the main
            // text color on the unchecked circle.
            if(student.isCheck()){
                holder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_check_bg);
            } else {
                holder.mStuNoTv.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_txt_color));
                holder.mStuNoTv.setBackgroundResource(R.drawable.student_circle_uncheck_bg);
            }
            // Shows the Student's own number rather than the map key.
            holder.mStuNoTv.setText(String.valueOf(student.getNo()));
        } else{
            // INVISIBLE rather than GONE keeps the cell's space, so the other cells stay in their
            // grid positions.
            holder.mStuNoTv.setVisibility(View.INVISIBLE);
            // Clears the listener so a recycled cell does not report the student it showed before.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mStuNoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        StudentTextView mStuNoTv;

        public ViewHolder(View view) {
            super(view);
            mStuNoTv = (StudentTextView)view.findViewById(R.id.stu_no_stv);
        }
    }
}
