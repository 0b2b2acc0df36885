/*
 * Binds the flat student list to a RecyclerView, and each item shows a student number, name and
 * connect icon. The list reference and the ebag flag are fixed at construction, so new data needs
 * a new adapter, which MainPageFragment creates on every showStudentList call.
 */
package com.prirator.android.studyfun.activity.main;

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

/**
 * 主页 学生列表 Adapter
 *
 */

class MainPageStudentAdapter extends RecyclerView.Adapter<MainPageStudentAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Both the item count and the binding read this list, so position n shows the nth student.
     */
    private List<StudyfunMessageProto.StudentList.Student> mStudentList;
    private boolean isEbag;

    public MainPageStudentAdapter(Context context, List<StudyfunMessageProto.StudentList.Student> studentList, boolean isEbag){
        mContext = context;
        mStudentList = studentList;
        this.isEbag = isEbag;
    }

    @Override
    public MainPageStudentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_main_page_student, parent, false);
        MainPageStudentAdapter.ViewHolder vh = new MainPageStudentAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MainPageStudentAdapter.ViewHolder holder, int position) {
        // String.valueOf turns the number into text, so setText displays it instead of treating it
        // as a resource id.
        holder.mStudentNoTv.setText(String.valueOf(mStudentList.get(position).getStuno()));
        holder.mStudentNameTv.setText(String.valueOf(mStudentList.get(position).getName()));
        // The connect icon is visible only for status 1 when the class is ebag. Otherwise it is
        // hidden and keeps its space.
        if( mStudentList.get(position).getStatus() == 1 && isEbag ){
            holder.iv_connect.setVisibility(View.VISIBLE);
        }else{
            holder.iv_connect.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mStudentList.size();
    }

    /**
     * Looks up the three child views once per inflated item, so binding only sets text and
     * visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView mStudentNoTv;
        TextView mStudentNameTv;
        ImageView iv_connect;

        public ViewHolder(View itemView) {
            super(itemView);
            mStudentNoTv = (TextView)itemView.findViewById(R.id.student_no_tv);
            mStudentNameTv = (TextView)itemView.findViewById(R.id.student_name_tv);
            iv_connect = (ImageView)itemView.findViewById(R.id.iv_connect);
        }
    }
}
