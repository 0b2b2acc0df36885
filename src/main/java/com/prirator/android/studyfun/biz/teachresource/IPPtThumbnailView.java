/*
 * View for the PowerPoint thumbnail grid. It shows the list, refreshes all items or one item by
 * image number, and closes the page.
 */
package com.prirator.android.studyfun.biz.teachresource;

import com.prirator.android.studyfun.bean.image.Thumbnail;
import com.prirator.android.studyfun.biz.base.IMvpView;

import java.util.List;

/**
 * 显示Pad端ppt缩略图(多页预览模式)
 */
public interface IPPtThumbnailView extends IMvpView {
    void showThumbnail(List<Thumbnail> imageInfoList);
    void notifyDataSetChanged();
    void closeThumbnailPage();
    void notifyItemChanged(int imageNo);
}
