/*
 * Binds a list of student protobuf records to grid cells, each showing the student number, name
 * and account user name plus a reset button. The adapter reads the list it was given directly, so
 * the item count and the bound data always follow that list. A tap on a cell's reset button is
 * forwarded, with that student's id, to the listener registered through setListener, which must be
 * set before any button is tapped.
 */
package com.prirator.android.studyfun.activity.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.util.List;

class StudentAccountAdapter extends RecyclerView.Adapter<StudentAccountAdapter.ViewHolder> {

    private Context mContext;
    private List<StudyfunMessageProto.StudentList.Student> mStudentList;
    private OnClickStudentAccountRestPwdListener listener;

    public StudentAccountAdapter(Context context, List<StudyfunMessageProto.StudentList.Student> studentList) {
        mContext = context;
        mStudentList = studentList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_student_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.mStudentNoTv.setText(String.valueOf(mStudentList.get(position).getStuno()));
        holder.mStudentNameTv.setText(String.valueOf(mStudentList.get(position).getName()));
        holder.student_accout.setText(mStudentList.get(position).getUserName());

        // The handler captures the position at bind time and reads the id from the list only when
        // tapped, so it reports the student that sat at this position when the cell was bound.
        holder.btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickResetPwd(mStudentList.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStudentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mStudentNoTv;
        TextView mStudentNameTv;
        TextView student_accout;
        Button btn_reset;

        /**
         * The four child views are looked up once per holder, so each later bind only sets text
         * and a listener.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mStudentNoTv = (TextView) itemView.findViewById(R.id.student_no_tv);
            mStudentNameTv = (TextView) itemView.findViewById(R.id.student_name_tv);
            student_accout = (TextView) itemView.findViewById(R.id.student_accout);
            btn_reset = (Button) itemView.findViewById(R.id.btn_reset);
        }
    }

    /**
     * Implemented by the hosting fragment, which turns the id into a password reset request.
     */
    public interface OnClickStudentAccountRestPwdListener {
        void onClickResetPwd(int studentId);
    }

    public void setListener(OnClickStudentAccountRestPwdListener listener) {
        this.listener = listener;
    }

}
