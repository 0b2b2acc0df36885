/*
 * Shows classwork answer photos in a RecyclerView, one row per ClassWorkResultOfMine, with the
 * student name looked up by user number and the image loaded by Glide from the teacher's upload
 * folder on the server. Tapping a row's select icon toggles that item's check flag and its place
 * in mCurrentSelectImages, keeping count in step and refusing a fifth pick. Tapping the photo
 * itself hands the item, both lists and the count to the listener. The check flag lives on the
 * data items, so selection survives view recycling, and resetSelect clears it. A listener must be
 * set with setOnItemClickListener before any tap.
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
import com.prirator.android.studyfun.bean.ClassWorkResultOfMine;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.util.UserSession;

import java.util.ArrayList;
import java.util.List;

public class SelectAnswerPhotoAdapter extends RecyclerView.Adapter<SelectAnswerPhotoAdapter.ViewHolder> {

    /**
     * Number of items currently selected, between 0 and 4; it is raised and lowered together with
     * mCurrentSelectImages in the click handler.
     */
    public int count = 0;
    private Context mContext;
    private List<ClassWorkResultOfMine> classWorkResultList;
    /**
     * Selected items in the order they were tapped; the getters below build their results from
     * this list, not from the check flags.
     */
    private List<ClassWorkResultOfMine> mCurrentSelectImages = new ArrayList<ClassWorkResultOfMine>();
    /**
     * Called on every tap without a null check, so a tap before setOnItemClickListener throws
     * NullPointerException.
     */
    private OnItemSelectedListener mOnItemClickListener;
    private int usetype;

    /**
     * Keeps the caller's list reference, so changes the caller makes to it show up on the next
     * notify.
     */
    public SelectAnswerPhotoAdapter(Context context, List<ClassWorkResultOfMine> classWorkResultList, int usetype) {
        this.mContext = context;
        this.classWorkResultList = classWorkResultList;
        this.usetype = usetype;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_class_work_result_of_answer_photo, parent, false);
        ViewHolder selectImageHolder = new ViewHolder(view);
        return selectImageHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ClassWorkResultOfMine projectionImage = classWorkResultList.get(position);
        // An empty or unknown name is whatever StudentListRepository returns for this user number.
        holder.tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(projectionImage.getUserNo()));
        // Both caches are skipped, so each bind fetches the photo again from the server and always
        // shows its current content.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        // The URL is host + "/static/" + teacher user name + "/upload/" + image id; for example
        // host "h", teacher "t1" and image "a.jpg" give "h/static/t1/upload/a.jpg".
        Glide.with(SFApplication.getContext()).applyDefaultRequestOptions(options).load(UserSession.getInstance().getHttpAdd()+"/static/"+ UserSession.getInstance().getTeacherInfo().getUserName()+
                "/upload/"+projectionImage.getIamgeId()).into(holder.iv_result);
        holder.photo_select_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked item is unselected: it leaves the list, count drops by one and the
                // listener gets the new count.
                if (projectionImage.isCheck()) {
                    mCurrentSelectImages.remove(projectionImage);
                    projectionImage.setCheck(false);
                    count--;
                    mOnItemClickListener.onItemSelectedListener(projectionImage.getIamgeId(), count);
                    holder.mPhotoSelectIv.setImageResource(R.drawable.btn_video_choose_normal);
                } else {
                    // At four picks a new selection is refused: the listener is told the maximum
                    // is reached and nothing changes.
                    if (count == 4) {
                        mOnItemClickListener.onSelectedMaxNum();
                        return;
                    }
                    count++;
                    mCurrentSelectImages.add(projectionImage);
                    projectionImage.setCheck(true);
                    holder.mPhotoSelectIv.setImageResource(R.drawable.btn_video_choose_selected);
                    mOnItemClickListener.onItemSelectedListener(projectionImage.getIamgeId(), count);
                }
            }
        });
        holder.iv_result.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
                // Passes the live adapter lists, not copies, so the listener can read the full
                // list and current selection.
                mOnItemClickListener.onItemSelectPicListener(position, projectionImage.getIamgeId(), count,projectionImage,classWorkResultList,mCurrentSelectImages);
            }
        });
        // Restores the icon from the item's own flag, because a recycled holder may still show
        // another item's state.
        holder.mPhotoSelectIv.setImageResource(projectionImage.isCheck() ? R.drawable.btn_video_choose_selected : R.drawable.btn_video_choose_normal);
    }


    @Override
    public int getItemCount() {
        // One row per result item; an empty list shows no rows.
        return classWorkResultList.size();
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 重置选择
     */
    public void resetSelect() {
        // Clears the flags on every item, not only selected ones, then empties the selection and
        // rebinds all rows so icons reset.
        for(ClassWorkResultOfMine item:classWorkResultList){
            item.setCheck(false);
        }
        mCurrentSelectImages.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取选择图片的路径
     */
    public List<String> getSelectPaths() {
        // Returns image ids in selection order; empty when nothing is selected.
        List<String> paths = new ArrayList<>();
        for (ClassWorkResultOfMine info : mCurrentSelectImages) {
            paths.add(info.getIamgeId());
        }
        return paths;
    }
    /**
     * Returns the user numbers of the selected items in selection order, the same values
     * getSelectUserNo gives.
     */
    public ArrayList<Integer> getmCurrentSelectImages() {
        ArrayList<Integer> mImags = new ArrayList<>();
        for (ClassWorkResultOfMine info : mCurrentSelectImages) {
            mImags.add(Integer.valueOf(info.getUserNo()));
        }
        return mImags;
    }
    public List<Integer> getSelectUserNo(){
        List<Integer> paths = new ArrayList<>();
        for (ClassWorkResultOfMine info : mCurrentSelectImages) {
            paths.add(Integer.valueOf(info.getUserNo()));
        }
        return paths;
    }
    /**
     * 单击监听接口
     */
    public interface OnItemSelectedListener {

        /**
         * 选择某个
         *
         * @param path
         * @param count //已选中的数量
         */
        void onItemSelectedListener(String path, int count);

        /**
         * 点击某张图片
         */
        void onItemSelectPicListener(int position, String path, int count,ClassWorkResultOfMine classWorkResultOfMine,List<ClassWorkResultOfMine> classWorkResultList,List<ClassWorkResultOfMine>  mCurrentSelectImages);


        /**
         * 选择的数量达到上限
         */
        void onSelectedMaxNum();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        //选中标记按钮
        ImageView photo_select_iv;
        //显示的图片
        ImageView iv_result;
        //展示图片对应的学生名称
        TextView tv_student_name;

        ImageView mPhotoSelectIv;

        public ViewHolder(View itemView) {
            super(itemView);
            photo_select_iv = itemView.findViewById(R.id.photo_select_iv);
            iv_result = itemView.findViewById(R.id.iv_result);
            tv_student_name = itemView.findViewById(R.id.tv_student_name);
            // Looks up the same view id as photo_select_iv, so both fields refer to one ImageView.
            mPhotoSelectIv = itemView.findViewById(R.id.photo_select_iv);
        }

    }
}
