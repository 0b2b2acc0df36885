/*
 * Binds class work results to grid cells, each showing the submitting student's name and the
 * uploaded answer image, and forwards image taps to one registered listener. The list is held by
 * reference, so callers that change it must call notifyDataSetChanged themselves. Images are
 * loaded with Glide with memory and disk caching turned off, so each bind fetches the image from
 * the network again.
 */
package com.prirator.android.studyfun.activity.classwork;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.UserSession;

import java.util.List;

public class ClassWorkResultAdapter extends RecyclerView.Adapter<ClassWorkResultAdapter.ViewHolder> {
    private List<StudyfunMessageProto.ClassWorkResult> classWorkResultList;
    private Context mContext;
    /**
     * This value is passed back unchanged as useType in every onClickImage call.
     */
    private int usetype;

    public ClassWorkResultAdapter(Context mContext,List<StudyfunMessageProto.ClassWorkResult> classWorkResultList,int usetype) {
        this.mContext = mContext;
        this.classWorkResultList = classWorkResultList;
        this.usetype = usetype;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_class_work_result,parent,false);
        return new ViewHolder(mView);
    }

    /**
     * Only swaps the reference and does not notify, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setClassWorkResultList(List<StudyfunMessageProto.ClassWorkResult> classWorkResultList){
        this.classWorkResultList = classWorkResultList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final StudyfunMessageProto.ClassWorkResult classWorkResult = classWorkResultList.get(position);
        // The name is looked up from the result's user number in StudentListRepository.
        holder.tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(classWorkResult.getUserNo()));
        // The URL is built as the session's HTTP address, then "/static/", the teacher's user
        // name, "/upload/" and the result's image id.
        Glide.with(SFApplication.getContext())
                .load(UserSession.getInstance().getHttpAdd() + "/static/" + UserSession.getInstance().getTeacherInfo().getUserName() + "/upload/" + classWorkResult.getIamgeId())
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(holder.iv_result);
        // A new listener is set on every bind and captures this position and result.
        // onClickImageLitener must be set before the first tap.
        holder.iv_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickImageLitener.onClickImage(position,classWorkResult.getWorkId(), usetype,classWorkResult.getUserNo());
            }
        });
    }

    @Override
    public int getItemCount() {
        return classWorkResultList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_result;
        TextView tv_student_name;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_result = itemView.findViewById(R.id.iv_result);
            tv_student_name = itemView.findViewById(R.id.tv_student_name);
        }
    }

    /**
     * There is one listener slot, so a second call to the setter replaces the first listener.
     */
    private OnClickImageLitener onClickImageLitener;
    public void setOnClickImageLitener(OnClickImageLitener onClickImageLitener) {
        this.onClickImageLitener = onClickImageLitener;
    }

    public interface OnClickImageLitener
    {
         void onClickImage(int position,int workId,int useType,int studentId);
    }
}
