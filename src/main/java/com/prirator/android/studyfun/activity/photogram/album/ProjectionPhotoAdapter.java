/*
 * Shows a grid of ProjectionImage thumbnails loaded with Glide and lets the user toggle up to four
 * of them as selected. The check flag lives on each image, count holds how many are selected, and
 * mCurrentSelectImages keeps them in the order they were picked. The click handler calls the
 * listener without a null check, so setOnItemClickListener must be called before any item is
 * tapped. resetSelect clears all three together.
 */
package com.prirator.android.studyfun.activity.photogram.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.album.ProjectionImage;

import java.util.ArrayList;
import java.util.List;

class ProjectionPhotoAdapter extends RecyclerView.Adapter<ProjectionPhotoAdapter.ViewHolder> {

    private Context mContext;
    private List<ProjectionImage> mPaths;
    private OnItemSelectedListener mOnItemClickListener;
    public int count = 0;
    private List<ProjectionImage> mCurrentSelectImages = new ArrayList<>();

    public ProjectionPhotoAdapter(Context context, List<ProjectionImage> paths) {
        super();
        mContext = context;
        // Keeps the caller's list, so selection flags set on its images persist across rebinding
        // and are visible to the caller.
        this.mPaths = paths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_projection_photo, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        ProjectionImage image = mPaths.get(i);
        Glide.with(mContext).load(mPaths.get(i).getPath()).into(holder.mPhotoIv);
        // The icon is taken from the image's flag so that a recycled holder never shows the
        // previous item's state.
        holder.mPhotoSelectIv.setImageResource(image.isCheck() ? R.drawable.btn_video_choose_selected : R.drawable.btn_video_choose_normal);
        // The lambda captures this position's image and holder, and each bind replaces the
        // listener, so taps always act on the image that is currently bound.
        holder.itemView.setOnClickListener(view -> {
            if (image.isCheck()) {
                mCurrentSelectImages.remove(image);
                image.setCheck(false);
                // The listener receives the count after the decrement; deselecting the only pick
                // reports 0.
                count--;
                mOnItemClickListener.onItemSelectedListener(image.getPath(), count);
                holder.mPhotoSelectIv.setImageResource(R.drawable.btn_video_choose_normal);
            } else {
                // The cap is four: with four already picked, a fifth tap only reports
                // onSelectedMaxNum and changes nothing.
                if (count == 4) {
                    mOnItemClickListener.onSelectedMaxNum();
                    return;
                }
                count++;
                mCurrentSelectImages.add(image);
                image.setCheck(true);
                holder.mPhotoSelectIv.setImageResource(R.drawable.btn_video_choose_selected);
                mOnItemClickListener.onItemSelectedListener(image.getPath(), count);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mPhotoIv;
        ImageView mPhotoSelectIv;

        public ViewHolder(View itemView) {
            super(itemView);
            mPhotoIv = (ImageView) itemView.findViewById(R.id.photo_iv);
            mPhotoSelectIv = (ImageView) itemView.findViewById(R.id.photo_select_iv);
        }
    }

    /**
     * Clears every flag, the selection list and count together so they stay consistent, then
     * redraws every icon.
     */
    public void resetSelect() {
        for (ProjectionImage image : mPaths) {
            image.setCheck(false);
        }
        mCurrentSelectImages.clear();
        count = 0;
        notifyDataSetChanged();
    }

    /**
     * Paths come back in the order they were selected, because select appends to the list and
     * deselect removes from it.
     */
    public List<String> getSelectPaths() {
        List<String> paths = new ArrayList<>();
        for (ProjectionImage image : mCurrentSelectImages) {
            paths.add(image.getPath());
        }
        return paths;
    }

    public void setOnItemClickListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemClickListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        public void onItemSelectedListener(String path, int count);

        public void onSelectedMaxNum();
    }
}
