/*
 * Fills one group's small grid with student cells. Each position holds a student number, which is
 * looked up in a shared number-to-student map to get the number, name and status to show. Views
 * are reused through a ViewHolder stored in the view's tag.
 */
package com.prirator.android.studyfun.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.user.Student;
import com.prirator.android.studyfun.view.gridview.NoScrollGridView;

import java.util.List;
import java.util.Map;

/**
 * 主页的分组Item Adapter
 *
 */

public class MainPageItemGroupAdapter extends BaseAdapter {

    private List<Integer> mStuNoList;
    private Context mContext;
    /**
     * Shared with the parent group adapter. Every number in mStuNoList must have an entry here,
     * otherwise the lookup in getView returns null.
     */
    private Map<Integer,Student> mStudentMap;
    private boolean isEbag;

    public MainPageItemGroupAdapter(Context context, Map<Integer,Student> studentMap, List<Integer> stuNoList,boolean isEbag){
        mContext = context;
        mStudentMap = studentMap;
        mStuNoList = stuNoList;
        this.isEbag = isEbag;
    }

    @Override
    public int getCount() {
        return mStuNoList.size();
    }

    @Override
    public Integer getItem(int i) {
        return mStuNoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_main_page_student, viewGroup , false );
            viewHolder.mStudentNoTv = (TextView)view.findViewById(R.id.student_no_tv);
            viewHolder.mStudentNameTv = (TextView)view.findViewById(R.id.student_name_tv);
            viewHolder.iv_connect = (ImageView)view.findViewById(R.id.iv_connect);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        // While NoScrollGridView is only measuring, the cell is returned unbound. This skips the
        // map lookup and the text updates for that pass.
        if( ((NoScrollGridView) viewGroup).isOnMeasure ){
            return view;
        }

        Student student = mStudentMap.get(mStuNoList.get(i));
        viewHolder.mStudentNoTv.setText(student.getNo() + "");
        viewHolder.mStudentNameTv.setText(student.getName());
        // The connect icon is visible only for status 1 in an ebag class. Otherwise it is hidden
        // while keeping its space.
        if( student.getStatus() == 1 && isEbag ){
            viewHolder.iv_connect.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_connect.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    class ViewHolder{
        TextView mStudentNoTv;
        TextView mStudentNameTv;
        ImageView iv_connect;
    }
}
