/*
 * Binds a fixed list of Thumbnail items into a RecyclerView grid of numbered cards, loading each
 * image with Glide and highlighting items whose checked flag is set. The item count is taken once
 * in the constructor, and taps on an image are reported through ItemClickCallback with the
 * holder's current adapter position. The nested ItemDecoration spaces the cells of a
 * GridLayoutManager evenly across columns, with or without spacing at the outer edges.
 */
package com.prirator.android.studyfun.activity.teachresource;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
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
import com.prirator.android.studyfun.bean.image.Thumbnail;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ViewHolder> {

    private Context mContext;
    private List<Thumbnail> thumbnails;
    /**
     * Set once at construction: a null list gives zero items, and later changes to the list's size
     * do not change getItemCount.
     */
    private final int totalCount;

    private int borderColor;
    private int shadowColor;

    private ItemClickCallback itemClickCallback;

    /**
     * position is the holder's adapter position read when the click happens.
     */
    public interface ItemClickCallback {
        void ItemClick(View view, int position, Thumbnail thumbnail);
    }

    public ThumbnailAdapter(Context context, List<Thumbnail> thumbnails, ItemClickCallback callback) {
        this.mContext = context;
        this.thumbnails = thumbnails;
        this.itemClickCallback = callback;
        totalCount = null != thumbnails ? thumbnails.size() : 0;

        borderColor = getColor(R.color.ppt_selected_image_inner_border);
        shadowColor = getColor(R.color.ppt_selected_image_shadow);
    }

    private int getColor(int resId) {
        // API 23 and later use the theme-aware overload with no theme; older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 23) {
            return mContext.getResources().getColor(resId, null);
        } else {
            return mContext.getResources().getColor(resId);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_thumbnail, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Thumbnail item = thumbnails.get(position);
        if (null == item) {
            return;
        }
        // A blank url shows the loading drawable directly; otherwise the same drawable is Glide's
        // placeholder until the image arrives. RESOURCE disk caching stores the decoded,
        // transformed image and the memory cache stays on, so scrolling back can reuse loaded
        // thumbnails.
        if (StringUtils.isBlank(item.getImageUrl())) {
            holder.mThumbnailIv.setImageResource(R.drawable.ppt_thumbnail_loading);
        } else {// 先去缓存中查找
            Glide.with(mContext).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.ppt_thumbnail_loading)).load(item.getImageUrl())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).skipMemoryCache(false)).into(holder.mThumbnailIv);
        }
        // The listener captures this bind's item but reads the position at click time, which can
        // differ from position if items moved after binding.
        holder.mThumbnailIv.setOnClickListener((view) -> {
            if (null != itemClickCallback) {
                itemClickCallback.ItemClick(view, holder.getAdapterPosition(), item);
            }
        });
        // Numbers are one-based, so the first thumbnail shows "1".
        holder.mThumbnailNoTv.setText(String.valueOf(position + 1));
        // 标记选中的缩略图
        if (item.isChecked()) {
            // The border color fills the card behind the image and the 6 px content padding lets
            // it show as a frame, raised with elevation 8 and, on API 28 and later, a tinted
            // shadow.
            holder.mCardView.setCardBackgroundColor(borderColor);
            if (Build.VERSION.SDK_INT >= 28) {
                holder.mCardView.setOutlineSpotShadowColor(shadowColor);
                holder.mCardView.setOutlineAmbientShadowColor(shadowColor);
            }
            holder.mCardView.setCardElevation(8F);
            holder.mCardView.setContentPadding(6, 6, 6, 6);
        } else {
            // Holders are recycled, so the background, elevation and padding set for a checked
            // card must be reset here; with elevation 0 the shadow colors no longer show.
            holder.mCardView.setCardBackgroundColor(0);
            holder.mCardView.setCardElevation(0);
            holder.mCardView.setContentPadding(0, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }

    /**
     * Holds the card, image and number views looked up once per inflated item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CardView mCardView;
        ImageView mThumbnailIv;
        TextView mThumbnailNoTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mCardView = itemView.findViewById(R.id.thumbnail_card_view);
            this.mThumbnailIv = itemView.findViewById(R.id.thumbnail_iv);
            this.mThumbnailNoTv = itemView.findViewById(R.id.thumbnail_no_tv);
        }
    }

    /**
     * Must be used with a GridLayoutManager, since getItemOffsets casts the layout manager to that
     * type; spacing values are in pixels.
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        int horizontalSpace;
        int verticalSpace;
        boolean includeEdge;

        int spanCount;

        public ItemDecoration(int horizontalSpace, int verticalSpace, boolean includeEdge) {
            this.horizontalSpace = horizontalSpace;
            this.verticalSpace = verticalSpace;
            this.includeEdge = includeEdge;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
            spanCount = lm.getSpanCount();
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column
            // Example with horizontalSpace 30 and spanCount 3: columns get left/right of 30/10,
            // 20/20 and 10/30, so every gap and both outer edges come to 30; integer division can
            // lose a pixel when the space is not a multiple of spanCount.
            if (includeEdge) {
                // spacing - column * ((1f / spanCount) * spacing)
                outRect.left = this.horizontalSpace - column * this.horizontalSpace / spanCount;
                // (column + 1) * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * this.horizontalSpace / spanCount;
                if (position < spanCount) {
                    // top edge
                    outRect.top = verticalSpace;
                }
                outRect.bottom = verticalSpace; // item bottom
            } else {
                // Without edges, the same 30 and 3 give 0/20, 10/10 and 20/0, so inner gaps are 30
                // and the outer edges are 0; only rows after the first get top space.
                outRect.left = column * this.horizontalSpace / spanCount;
                outRect.right = this.horizontalSpace - (column + 1) * this.horizontalSpace / spanCount;
                if (position >= spanCount) {
                    outRect.top = verticalSpace; // item top
                }
            }
        }
    }
}
