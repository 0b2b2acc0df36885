/*
 * Shows a full-screen dialog with a four-column grid of slide thumbnails for one resource and lets
 * the user jump to a page. initData builds a PPtThumbnailPresenter from the resource id, requests
 * thumbnail data and sets up the grid. It then asks the presenter to show the list for the passed
 * page number and total page count, and to sync. The presenter replies through showThumbnail,
 * which creates the adapter, and through the notify methods, which refresh it. Clicking a
 * thumbnail and closing the page both end in presenter.jumpToPPtPage.
 */
package com.prirator.android.studyfun.activity.teachresource;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseDialogFragment;
import com.prirator.android.studyfun.bean.image.Thumbnail;
import com.prirator.android.studyfun.biz.teachresource.IPPtThumbnailView;
import com.prirator.android.studyfun.biz.teachresource.PPtThumbnailPresenter;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.util.DensityUtil;

import java.util.List;

public class PPtThumbnailFragment extends BaseDialogFragment<PPtThumbnailPresenter> implements IPPtThumbnailView, ThumbnailAdapter.ItemClickCallback {

    private static final String PAGE_NO = "PAGE_NO";
    private static final String TOTAL_PAGE = "TOTAL_PAGE";
    private static final String RESOURCE_ID = "RESOURCE_ID";
    private static final String RESOURCE_NAME = "RESOURCE_NAME";
    private static final int SPAN_COUNT_PER_LINE = 4; // 缩略图每行显示4个

    private RecyclerView mPPtThumbnailRv;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Created only in showThumbnail; the notify methods use it, so they must not run before the
     * presenter has delivered a list.
     */
    private ThumbnailAdapter thumbnailAdapter;


    @Override
    public String getName() {
        return getString(R.string.ppt_thumbnail_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ppt_thumbnail;
    }

    public static PPtThumbnailFragment newInstance(int resId, String resName, int pageNo, int totalPage) {
        Bundle args = new Bundle();
        args.putInt(RESOURCE_ID, resId);
        args.putString(RESOURCE_NAME, resName);
        args.putInt(PAGE_NO, pageNo);
        args.putInt(TOTAL_PAGE, totalPage);
        PPtThumbnailFragment fragment = new PPtThumbnailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mPPtThumbnailRv = (RecyclerView) view.findViewById(R.id.ppt_thumbnail_rv);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        presenter = new PPtThumbnailPresenter(getArguments().getInt(RESOURCE_ID));
        presenter.attachView(this);
        presenter.requestPPtThumbnailData();
        mHeader.setFragmentTitleType(TabPage.TABPAGE_PPT_THUMBNAIL);
        mHeader.setTitle(getName());
        // Vertical grid with four items per row; 20dp is converted to pixels and passed as the
        // first ItemDecoration argument.
        mLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT_PER_LINE, GridLayoutManager.VERTICAL, false);
        mPPtThumbnailRv.setLayoutManager(mLayoutManager);
        mPPtThumbnailRv.addItemDecoration(new ThumbnailAdapter.ItemDecoration(DensityUtil.dip2px(getContext(), 20), 0, false));
        // The page number and total page count come from the arguments set in newInstance.
        presenter.showThumbnailList(getArguments().getInt(PAGE_NO), getArguments().getInt(TOTAL_PAGE));
        presenter.syncThumbnailData();
    }


    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void showThumbnail(List<Thumbnail> thumblist) {
        thumbnailAdapter = new ThumbnailAdapter(getContext(), thumblist, this);
        mPPtThumbnailRv.setAdapter(thumbnailAdapter);
    }

    @Override
    public void closeThumbnailPage() {
        // dismissAllowingStateLoss lets the dialog close even after the host's state has been
        // saved.
        this.dismissAllowingStateLoss();
    }


    @Override
    public void notifyDataSetChanged() {
        thumbnailAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChanged(int thumbnailPosition) {
        thumbnailAdapter.notifyItemChanged(thumbnailPosition);
    }

    /**
     * Closing without a selection jumps with page -1 and scrolling off.
     */
    @Override
    public void onClosePage() {
        // 关闭
        presenter.jumpToPPtPage(getArguments().getInt(RESOURCE_ID), -1, false);
    }

    /**
     * 选择缩略图item
     *
     * @param view
     * @param position 点击的缩略图下标
     * @param thumbnail
     */
    @Override public void ItemClick(View view, int position, Thumbnail thumbnail) {
        System.out.println("PPtThumbnail ItemClick(" + position + ")::" + thumbnail.toString());
       // changeCheckedThumbnail returns a position, and scrolling is requested only when it is
       // non-negative and differs from the clicked image number. For example, position 3 for image
       // 5 scrolls, while position 5 for image 5, or -1, does not.
       int thumbnailPosition =  presenter.changeCheckedThumbnail(thumbnail.getImageNo());
        boolean scrollTo = thumbnailPosition >= 0 && thumbnailPosition != thumbnail.getImageNo();
        presenter.jumpToPPtPage(getArguments().getInt(RESOURCE_ID), thumbnail.getImageNo(), scrollTo);
    }
}
