/*
 * Shows document screenshots pushed by DocumentPresenter and turns touches on the page into
 * presenter commands. Vertical flings page up or down, horizontal flings move left or right,
 * single taps become mouse clicks scaled to a 1024×768 grid, and pinch-zoom becomes a zoom at the
 * focus point. A progress dialog opened in initData is closed when a screenshot arrives. Each new
 * screenshot URL is loaded through Glide with caching turned off.
 */
package com.prirator.android.studyfun.activity.teachresource;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.biz.teachresource.DocumentPresenter;
import com.prirator.android.studyfun.biz.teachresource.IDocumentView;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.BigDecimalUtils;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.UserSession;

public class DocumentFragment extends BaseTeachSourceFragment<DocumentPresenter>
        implements IDocumentView, View.OnTouchListener {

    private static final String  RESOURCE_ID   = "RESOURCE_ID";
    private static final String  RESOURCE_NAME = "RESOURCE_NAME";
    private static final String FILE_TYPE = "FILE_TYPE";

    private ImageView mDocumentIv;
    private LinearLayout mDocumentContainerLl;

    private GestureDetector      mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    private ConstraintLayout mRootCl;

    /**
     * URL of the last screenshot requested; showDocumentScreenshot skips a URL that equals it.
     */
    private String mLastUrl = "";

    public DocumentFragment() {
    }

    public static DocumentFragment newInstance(int resourceId, String resourceName,
            int fileType, int syncFlag) {
        DocumentFragment fragment = new DocumentFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(RESOURCE_ID, resourceId);
        bundle.putString(RESOURCE_NAME, resourceName);
        bundle.putInt(FILE_TYPE, fileType);
        bundle.putInt(FIRST_SYNC_FLAG, syncFlag);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mDocumentIv = (ImageView) view.findViewById(R.id.document_screenshot_iv);
        mDocumentContainerLl = (LinearLayout) view.findViewById(R.id.document_screenshot_ll);

        mRootCl = (ConstraintLayout) view.findViewById(R.id.root_cl);

    }

    @Override
    public void initData() {
        // The presenter receives the screen width and height in pixels as well as the resource id.
        presenter = new DocumentPresenter(getArguments().getInt(RESOURCE_ID),
                DensityUtil.getXScreenpx(getActivity()), DensityUtil.getYScreenpx(getActivity()));
        presenter.attachView(this);

        mHeader.setFragmentTitleType(TabPage.TABPAGE_TEACH_RES_DOC);
        mHeader.setTitle(getArguments().getString(RESOURCE_NAME));

        // Making the root long-clickable keeps the touch stream coming even when onTouch returns
        // false, so both detectors see the whole gesture.
        mRootCl.setOnTouchListener(this);
        mRootCl.setLongClickable(true);
        mGestureDetector = new GestureDetector(getContext(), new DocOnGestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new DocOnScaleGestureListener());

        // Opened before presenter.initData; closed in showDocumentScreenshot and again when Glide
        // delivers the image.
        mLayerHelper.showProgressDialog(R.string.teaching_resource_loading);

        presenter.initData(getArguments().getInt(FIRST_SYNC_FLAG), getArguments().getInt(FILE_TYPE));
    }

    @Override
    public void initListeners() {

    }

    @Override
    public String getName() {
        return getString(R.string.document_title);
    }

    @Override
    public void showDocumentScreenshot(StudyfunMessageProto.ImageInfo screenshot) {
        // The dialog is hidden even when the URL repeats and nothing is reloaded.
        mLayerHelper.hideProgressDialog();
        // The URL is the session's HTTP address followed by "/static" and the screenshot's
        // filename.
        String url = UserSession.getInstance().getHttpAdd() + "/static" + screenshot.getFilename();

        if (mLastUrl.equals(url)) {
            return;
        }
        mLastUrl = url;
        // Memory and disk caches are skipped so each new screenshot is fetched again. submit()
        // loads without a target, so the drawable is set on the ImageView in onResourceReady.
        // Returning false from onLoadFailed leaves the previous image in place.
        mGlideManager.load(url)
                .apply(RequestOptions.skipMemoryCacheOf(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .apply(RequestOptions.noAnimation())
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mLayerHelper.hideProgressDialog();
                        mDocumentIv.setImageDrawable(resource);
                        System.out.println("****:set:" + ((BitmapDrawable)resource).getBitmap().getByteCount());
                        return false;
                    }
                }).submit();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Both detectors are called before combining, so each sees every event. The result is true
        // only when both report the event handled.
        boolean b1 = mGestureDetector.onTouchEvent(motionEvent);
        boolean b2 = mScaleGestureDetector.onTouchEvent(motionEvent);

        return b1 & b2;
    }

    // 自定义手势
    private class DocOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A fling counts only above 200 px/s on its dominant axis and with more than 20 px of
         * travel between the start and end events.
         */
        private static final int FLING_MIN_DISTANCE = 20;
        private static final int FLING_MIN_VELOCITY = 200;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            System.out.println(
                    "e1 = onScroll[" + e1 + "], e2 = [" + e2 + "], distanceX = [" + distanceX + "], distanceY = [" + distanceY + "]");
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            System.out.println("e1 = onFling[" + e1 + "], e2 = [" + e2 + "], velocityX = [" + velocityX +
                    "], velocityY = [" + velocityY + "]");

            // 纵向滑动: 翻页
            if (Math.abs(velocityY) > Math.abs(velocityX)) {
                if (Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                    if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE) {
                        presenter.pageDown();
                    } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE) {
                        presenter.pageUp();
                    }
                }
            } else {
                // 横向滑动: 左右移动
                if (Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
                        presenter.moveRight();
                    } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {
                        presenter.moveLeft();
                    }
                }
            }

            return false;
        }

        // 单击
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // The tap is made relative to the document container's left edge and the header's
            // bottom, and negative values are clamped to 0.
            float mouseX = event.getX() - mDocumentContainerLl.getLeft();   // 相对文档区域的x

            float mouseY = event.getY() - mHeader.getBottom();              // 相对标题栏底部的y

            float x = mouseX > 0 ? mouseX : 0;

            float y = mouseY > 0 ? mouseY : 0;
            System.out.println("SimpleOnGestureListener onSingleTapConfirmed = [" + x + "," + y + "]");

            // 横向比例, 换算到1024宽度
            double rateX = BigDecimalUtils.div(BigDecimalUtils.mul(x, 1024.0), mDocumentContainerLl.getRight() - mDocumentContainerLl.getLeft());

            // 纵向比例, 换算到768高度
            double rateY = BigDecimalUtils.div(BigDecimalUtils.mul(y, 768.0), mDocumentContainerLl.getBottom() - mDocumentContainerLl.getTop());

            presenter.leftClickMouse(rateX, rateY);

            return false;
        }

    }

    // 缩放手势
    private class DocOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        public DocOnScaleGestureListener () {
            super();
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            System.out.println("onScaleEnd::scaleFactor = [" + detector.getScaleFactor() + "]");
            // Sent once, when the pinch ends, with the focus point in pixels and the scale factor
            // as a percentage, so 1.25 becomes 125.0.
            presenter.zoom((int)detector.getFocusX(), (int) detector.getFocusY(), detector.getScaleFactor() * 100d);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_document;
    }
}
