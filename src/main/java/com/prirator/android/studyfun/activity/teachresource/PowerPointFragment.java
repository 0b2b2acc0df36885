/*
 * Shows one slide image of a presentation handled by PowerPointPresenter and turns touch gestures
 * into presenter commands. newInstance stores the resource id, name and first-sync flag in the
 * arguments. initData reads them back, creates and attaches the presenter, sets up the header and
 * gesture detectors, shows a loading dialog and then starts the presenter. The presenter reports
 * back through showPPtCurrentPage, showPPtThumbnailDialog and showThumbnailBtnEnable. On the root
 * layout, horizontal flings page forward or back, a pinch-in asks for thumbnails, and a tap on the
 * slide area is sent on as a point on a 1024 by 768 grid.
 */
package com.prirator.android.studyfun.activity.teachresource;

import android.content.Context;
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
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.biz.teachresource.IPowerPointView;
import com.prirator.android.studyfun.biz.teachresource.PowerPointPresenter;
import com.prirator.android.studyfun.constant.CommentEvent;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.BigDecimalUtils;
import com.prirator.android.studyfun.util.UserSession;

import org.greenrobot.eventbus.EventBus;

public class PowerPointFragment extends BaseTeachSourceFragment<PowerPointPresenter> implements IPowerPointView, View.OnTouchListener {
    private static final String RESOURCE_ID = "RESOURCE_ID";
    private static final String RESOURCE_NAME = "RESOURCE_NAME";
    private ImageView mPowerPointIv;
    private LinearLayout mPowerPointLl;
    private TextView mPageNoTv;
    private GestureDetector mGestureDetector;// 手势检测器
    private ScaleGestureDetector mScaleGestureDetector;
    private ConstraintLayout mRootCl;
    /**
     * Url of the last slide requested; it starts empty so the first call always loads, since every
     * built url contains at least "/static".
     */
    private String mLastUrl = "";

    /**
     * The flag goes under the literal key FIRST_SYNC_FLAG, which initData reads back with the same
     * string, so the two spellings must stay in step.
     */
    public static PowerPointFragment newInstance(int resourceId, String resourceName, int mIsFirstSync) {
        Bundle args = new Bundle();
        args.putInt(RESOURCE_ID, resourceId);
        args.putString(RESOURCE_NAME, resourceName);
        args.putInt("FIRST_SYNC_FLAG", mIsFirstSync);
        PowerPointFragment fragment = new PowerPointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_powerpoint;
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mPowerPointIv = view.findViewById(R.id.powerpoint_display_iv);
        mPowerPointLl = view.findViewById(R.id.powerpoint_screenshot_ll);
        mPageNoTv = view.findViewById(R.id.powerpoint_page_no_tv);
        mRootCl = view.findViewById(R.id.root_cl);
    }

    @Override
    public void initData() {
        // The presenter is built here rather than in the constructor because it needs the resource
        // id from the arguments; attachView comes before presenter.initData so the presenter has a
        // view to report to.
        presenter = new PowerPointPresenter(getArguments().getInt(RESOURCE_ID));
        presenter.attachView(this);
        mHeader.setFragmentTitleType(TabPage.TABPAGE_TEACH_RES_PPT);
        mHeader.setTitle(getArguments().getString(RESOURCE_NAME));
        mGestureDetector = new GestureDetector(getContext(), new PPtOnGestureListener());
        // Long presses are not reported, so the detector only feeds the fling and tap handling
        // below.
        mGestureDetector.setIsLongpressEnabled(false);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new PPtOnScaleGestureListener());
        // Being long-clickable makes the root's own touch handling consume the down event when
        // onTouch returns false, so the rest of the gesture still reaches the detectors.
        mRootCl.setLongClickable(true);
        mRootCl.setOnTouchListener(this);
        // This dialog is hidden in showPPtCurrentPage once a slide image is ready.
        mLayerHelper.showCanCancelProgressDialog(R.string.teaching_resource_loading);
        presenter.initData(getArguments().getInt("FIRST_SYNC_FLAG"));
    }


    @Override
    public void initListeners() {
    }

    @Override
    public String getName() {
        return getString(R.string.ppt_control_title);
    }

    @Override
    public void showPPtCurrentPage(StudyfunMessageProto.ImageInfo imageInfo, int pageNo) {
        // pageNo is zero-based and shown one-based, so page 0 shows "1"; the label is updated even
        // when the image is unchanged.
        final String imageUrl = UserSession.getInstance().getHttpAdd() + "/static" + imageInfo.getFilename();
        mPageNoTv.setText(String.valueOf(pageNo + 1));
        // mLastUrl is updated before the load completes, so a repeated call with the same url
        // returns here even while the first load is still in flight.
        if (mLastUrl.equals(imageUrl)) {
            return;
        } else {
            mLastUrl = imageUrl;
        }
        System.out.println("****:start:" + imageUrl);
        // Disk and memory caches are both skipped so each new url is fetched from the server;
        // submit() has no view target, so the listener, not Glide, puts the drawable into
        // mPowerPointIv.
        mGlideManager.load(imageUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .apply(RequestOptions.noAnimation()).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mLayerHelper.hideProgressDialog();
                        showCommentBtnEnable(true);
                        mPowerPointIv.setImageDrawable(resource);
                        return false;
                    }
                }).submit();
    }

    @Override
    public void showPPtThumbnailDialog(int resourceId, int pageSize) {
        // The dialog gets this fragment's own resource id and name plus the id and page count
        // passed in by the presenter.
        PPtThumbnailFragment.newInstance(getArguments().getInt(RESOURCE_ID), getArguments().getString(RESOURCE_NAME), resourceId, pageSize)
                .show(getFragmentManager(), "pptThumbnailFragment");
    }

    @Override
    public void onClickPPtThumbnail() {
        // Only this header-button path posts a CommentEvent with code 5; the pinch path in
        // onScaleEnd opens thumbnails without it.
        EventBus.getDefault().post(new CommentEvent(5, ""));
        presenter.openPPtThumbnail();
    }


    @Override
    public void showThumbnailBtnEnable(boolean enable) {
        mHeader.setPPtThumbnailEnable(enable);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The non-short-circuit & makes sure the scale detector sees every event; with && it would
        // miss events whenever the gesture detector returned false. The result is true only when
        // both detectors consumed the event.
        boolean ges = mGestureDetector.onTouchEvent(event);
        return ges & mScaleGestureDetector.onTouchEvent(event);
    }

    /**
     * Enabled from onResourceReady, so comments become available once a slide has been shown.
     */
    public void showCommentBtnEnable(boolean enable) {
        mHeader.setCommentActionEnable(enable);
    }

    /**
     * 手势检测监听器
     */
    private class PPtOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 处理滑动的距离
         */
        private static final int FLING_MIN_DISTANCE = 20;
        /**
         * 处理滑动的速度
         */
        private static final int FLING_MIN_VELOCITY = 200;

        /**
         * 滑动时的事件
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 向左滑动
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // Example: a finger moving from x=300 to x=250 at -800 px/s passes both tests (50
                // > 20, 800 > 200) and shows the next page; the two distance tests cannot both
                // hold, so a fling changes the page at most once.
                presenter.showNextPPtPage();
            }

            // 向右滑动
            if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                presenter.showLastPPtPage();
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            System.out.println("PPt onSingleTapConfirmed event(" + e.getX() + ", " + e.getY() + ")");
            // 判断点击区域
            if (e.getX() >= mPowerPointLl.getLeft() && e.getX() <= mPowerPointLl.getRight()
                    && e.getY() >= mPowerPointLl.getTop() && e.getY() <= mPowerPointLl.getBottom()) {
                // 换算出平板界面的坐标
                int padOffsetX = BigDecimalUtils.convertsToInt(BigDecimalUtils.sub(e.getX(), mPowerPointLl.getLeft()));
                // Offsets are measured from the slide layout's top-left corner.
                int padOffsetY = BigDecimalUtils.convertsToInt(BigDecimalUtils.sub(e.getY(), mPowerPointLl.getTop()));
                System.out.println("PPt onSingleTapConfirmed padOffset(" + padOffsetX + ", " + padOffsetY + ")");
                // 换算出电脑界面的坐标
                int pcOffsetX = BigDecimalUtils.convertsToInt(BigDecimalUtils.mul(BigDecimalUtils.div(padOffsetX, mPowerPointLl.getWidth()), 1024.0));
                int pcOffsetY = BigDecimalUtils.convertsToInt(BigDecimalUtils.mul(BigDecimalUtils.div(padOffsetY, mPowerPointLl.getHeight()), 768.0));
                System.out.println("PPt onSingleTapConfirmed pcOffset(" + pcOffsetX + ", " + pcOffsetY + ")");
                // 向PC发送点击命令
                presenter.sendClickPcPoint(pcOffsetX, pcOffsetY);
            }
            // Returning false leaves the tap unconsumed whether or not a point was sent.
            return false;
        }
    }

    private class PPtOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // getScaleFactor here is the factor of the last scale step, so a pinch whose final
            // movement brings the fingers closer, giving a ratio below 1, opens the thumbnails.
            if (detector.getScaleFactor() < 1) {
                presenter.openPPtThumbnail();
            }
        }
    }
}
