/*
 * Shows one photo of a projection page in an SFPhotoView, with a numbered corner badge, a progress
 * bar, an upload-failed label and a rotate switch. A caller first picks the photo view's display
 * mode and stores the adapter through one of the setWidthAndHeightCallBack variants, then calls
 * setData. setData positions the badge and detail block from the page's photo count and this
 * item's index, then wires the listeners and loads the image file with Glide. The photo's upload
 * status decides which controls show, whether zoom is on and how the bitmap is applied. Pan, zoom
 * and rotation changes are written back into the ProjectionPhoto, and the repository's project
 * list cache is refreshed each time.
 */
package com.prirator.android.studyfun.view.photogram;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.photogram.album.PhotoGramPageAdapter_m;
import com.prirator.android.studyfun.bean.photogram.ProjectionPage;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.repository.PhotoGramRepository;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.photoview.SFPhotoView;

public class PhotoGramItemView_m extends RelativeLayout
{
    private final L l = new L(PhotoGramItemView_m.class.getSimpleName());
    private View view;
    private Context mContext;
    /**
     * pageCount, photoCountInPage, pageIndex and indexInPage are all filled by setData;
     * checkStatus sends the last three with an upload, and the switch click checks against
     * pageCount.
     */
    private int pageCount;// 面总数
    private int photoCountInPage;// 一面的图片数
    private int pageIndex;
    private int indexInPage;
    /**
     * Photo shown by this item, taken from the page list in setData; the change callback and the
     * retry click modify it in place.
     */
    private ProjectionPhoto mProjectPhoto;

    private LayoutInflater mInflater;

    private RelativeLayout detailRl;
    private RelativeLayout rl;
    private ProgressBar pb;
    private TextView indexTv;
    private SFPhotoView photoView;
    private LinearLayout mSwitchLl;
    private ImageView switchIv;
    private TextView mUploadFailTv;//上传失败
    boolean hasPic = false;
    /**
     * Each constructor inflates the layout and finds the child views; nothing is displayed until
     * setData runs.
     */
    public PhotoGramItemView_m(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
        hasPic = false;
    }

    public PhotoGramItemView_m(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
    }

    public PhotoGramItemView_m(Context context) {
        super(context);
        initView(context);
        initData();
    }

    /**
     * Inflating with attachToRoot true returns the root, so view is this item itself, not a
     * separate child.
     */
    private void initView(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.item_photo_gram, this, true);
        rl = view.findViewById(R.id.photoview_rl);
        detailRl = view.findViewById(R.id.photoview_detail_rl);
        photoView = view.findViewById(R.id.photoview);
        indexTv = view.findViewById(R.id.photo_index_tv);
        pb = view.findViewById(R.id.progressbar);
        mSwitchLl = view.findViewById(R.id.switch_ll);
        switchIv = view.findViewById(R.id.switch_iv);
        mUploadFailTv = view.findViewById(R.id.upload_fail_tv);
        // 4:3 mode is on by default until one of the setWidthAndHeightCallBack methods changes it.
        photoView.setNeedFourToThree(true);
    }

    private void initData() {

    }

    /**
     * 开启4:3显示模式，设置缩放范围并保存mAdapter
     *
     * @param mAdapter 点击图片时通过其CallBack回调
     */
    public void setWidthAndHeightCallBack(int mWidth, int mHeight, PhotoGramPageAdapter_m mAdapter) {
        // Both mode flags are set together so that only 4:3 mode is active; zoom is then limited
        // to 1x to 2.5x.
        photoView.setNeedFourToThree(true);
        photoView.setNeedTwo(false);
        photoView.setMaximumScale(2.5f);
        photoView.setMinimumScale(1f);
        this.mAdapter = mAdapter;
    }

    /**
     * 开启NeedTwo显示模式，设置缩放范围并保存mAdapter
     *
     * @param mAdapter 点击图片时通过其CallBack回调
     */
    public void setWidthAndHeightCallBack(int mTwoHeight, PhotoGramPageAdapter_m mAdapter) {
        // Mirror of the 4:3 variant: NeedTwo mode is turned on, 4:3 is turned off, and the same 1x
        // to 2.5x zoom range applies.
        photoView.setNeedFourToThree(false);
        photoView.setNeedTwo(true);
        photoView.setMaximumScale(2.5f);
        photoView.setMinimumScale(1f);
        this.mAdapter = mAdapter;
    }

    /**
     * 移动照片，设置本item的宽和高
     */
    public void setWidthAndHeightCallBackForDrag(int mWidth, int mHeight, PhotoGramPageAdapter_m mAdapter) {
        // Because view is this item, these are the params this item got from its parent, so the
        // cast requires that parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.height = mHeight;
        layoutParams.width = mWidth;
        view.setLayoutParams(layoutParams);
        // The photo view gets the same explicit size, centred in the item, and both preset modes
        // are switched off so that neither one applies.
        RelativeLayout.LayoutParams photoViewLayoutParams = (LayoutParams) photoView.getLayoutParams();
        photoViewLayoutParams.height = mHeight;
        photoViewLayoutParams.width = mWidth;
        photoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoView.setLayoutParams(photoViewLayoutParams);
        photoView.setNeedFourToThree(false);
        photoView.setNeedTwo(false);
        photoView.setMaximumScale(2.5f);

        photoView.setMinimumScale(1f);
        this.mAdapter = mAdapter;
    }

    /**
     * 设置图片数据及序号角标的位置
     *
     * @param pageCount     面总数
     * @param photoCount    这一面的图片数
     * @param pageIndex     第几面
     * @param indexInPage   这一面的第几个item
     */
    public void setData(int pageCount, int photoCount, int pageIndex, int indexInPage, ProjectionPage page) {
        // The image and page numbers are 1-based, while the indices are 0-based; for example,
        // indexInPage 0 on pageIndex 2 gives image 1 on page 3.
        photoView.setService(2);
        photoView.setImageIndex(indexInPage + 1);
        photoView.setPageNo(pageIndex + 1);
        this.pageCount = pageCount;
        this.photoCountInPage = photoCount;
        this.pageIndex = pageIndex;
        this.indexInPage = indexInPage;
        // The page list must hold at least indexInPage + 1 entries, and the entry at that index
        // must be a ProjectionPhoto, or this line throws.
        mProjectPhoto = (ProjectionPhoto) page.getProjectPage().get(indexInPage);
        // The photo count and position choose the badge's text, background and alignment and the
        // side of the detail block. Counts other than 1 to 4, or an index that no inner case
        // matches, leave both layouts as they were. addRule only adds to the existing params;
        // rules set by an earlier call on this view are not cleared here.
        switch (photoCount) {
            case 1:
                RelativeLayout.LayoutParams indexLayoutParams1 = (LayoutParams) indexTv.getLayoutParams();
                indexLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                indexTv.setLayoutParams(indexLayoutParams1);
                indexTv.setBackgroundResource(R.drawable.whole_half);
                indexTv.setText("1");
                indexTv.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams params1 = (LayoutParams) detailRl.getLayoutParams();
                params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                detailRl.setLayoutParams(params1);
                break;
            case 2:
                // With two photos, the first has its badge and detail block on the right, and the
                // second keeps the default badge position with its detail block on the left.
                switch (indexInPage) {
                    case 0:
                        RelativeLayout.LayoutParams indexLayoutParams2 = (LayoutParams) indexTv.getLayoutParams();
                        indexLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        indexTv.setLayoutParams(indexLayoutParams2);
                        indexTv.setBackgroundResource(R.drawable.left_down);
                        indexTv.setText("1");
                        indexTv.setVisibility(VISIBLE);
                        RelativeLayout.LayoutParams params2 = (LayoutParams) detailRl.getLayoutParams();
                        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params2.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(params2);
                        break;
                    case 1:
                        RelativeLayout.LayoutParams indexLayoutParams3 = (LayoutParams) indexTv.getLayoutParams();
                        indexTv.setLayoutParams(indexLayoutParams3);
                        indexTv.setText("2");
                        indexTv.setBackgroundResource(R.drawable.right_down);
                        indexTv.setVisibility(VISIBLE);
                        RelativeLayout.LayoutParams params3 = (LayoutParams) detailRl.getLayoutParams();
                        params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params3.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(params3);
                        break;
                }
                break;
            case 3:
                // With three photos, the first two get bottom-aligned badges (right, then default
                // side), and the third is centred like a single photo.
                switch (indexInPage) {
                    case 0:
                        RelativeLayout.LayoutParams indexLayoutParams4 = (LayoutParams) indexTv.getLayoutParams();
                        // Passing RelativeLayout.TRUE has the same effect as the one-argument
                        // addRule used elsewhere.
                        indexLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        indexLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        indexTv.setLayoutParams(indexLayoutParams4);
                        indexTv.setText("1");
                        indexTv.setBackgroundResource(R.drawable.left_up);
                        indexTv.setVisibility(VISIBLE);
                        RelativeLayout.LayoutParams params4 = (LayoutParams) detailRl.getLayoutParams();
                        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params4.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(params4);
                        break;
                    case 1:
                        RelativeLayout.LayoutParams indexLayoutParams5 = (LayoutParams) indexTv.getLayoutParams();
                        indexLayoutParams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        indexTv.setLayoutParams(indexLayoutParams5);
                        indexTv.setText("2");
                        indexTv.setBackgroundResource(R.drawable.right_up);
                        indexTv.setVisibility(VISIBLE);
                        RelativeLayout.LayoutParams params5 = (LayoutParams) detailRl.getLayoutParams();
                        params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params5.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(params5);
                        break;
                    case 2:
                        RelativeLayout.LayoutParams indexLayoutParams6 = (LayoutParams) indexTv.getLayoutParams();
                        indexLayoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        indexTv.setLayoutParams(indexLayoutParams6);
                        indexTv.setText("3");
                        indexTv.setBackgroundResource(R.drawable.whole_half);
                        indexTv.setVisibility(VISIBLE);
                        RelativeLayout.LayoutParams params6 = (LayoutParams) detailRl.getLayoutParams();
                        params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        detailRl.setLayoutParams(params6);
                        break;
                }
                break;
            case 4:
                // With four photos, indices 0 and 1 get bottom-aligned badges and 2 and 3 do not.
                // Even indices put the badge and detail block on the right, odd indices keep the
                // default badge side and put the detail block on the left.
                switch (indexInPage) {
                    case 0:
                        RelativeLayout.LayoutParams indexLayoutParams7 = (LayoutParams) indexTv.getLayoutParams();
                        indexLayoutParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        indexLayoutParams7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        indexTv.setLayoutParams(indexLayoutParams7);
                        indexTv.setText("1");
                        indexTv.setBackgroundResource(R.drawable.left_up);
                        indexTv.setVisibility(VISIBLE);
                        RelativeLayout.LayoutParams params7 = (LayoutParams) detailRl.getLayoutParams();
                        params7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params7.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(params7);
                        break;
                    case 1:
                        RelativeLayout.LayoutParams indexLayoutParams8 = (LayoutParams) indexTv.getLayoutParams();
                        indexLayoutParams8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        indexTv.setLayoutParams(indexLayoutParams8);
                        indexTv.setText("2");
                        indexTv.setBackgroundResource(R.drawable.right_up);
                        indexTv.setVisibility(VISIBLE);
                        RelativeLayout.LayoutParams params8 = (LayoutParams) detailRl.getLayoutParams();
                        params8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params8.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(params8);
                        break;
                    case 2:
                        RelativeLayout.LayoutParams indexLayoutParams9 = (LayoutParams) indexTv.getLayoutParams();
                        indexLayoutParams9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        indexTv.setLayoutParams(indexLayoutParams9);
                        indexTv.setText("3");
                        indexTv.setBackgroundResource(R.drawable.left_down);
                        indexTv.setVisibility(VISIBLE);
                        RelativeLayout.LayoutParams params9 = (LayoutParams) detailRl.getLayoutParams();
                        params9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params9.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(params9);
                        break;
                    case 3:
                        RelativeLayout.LayoutParams indexLayoutParams10 = (LayoutParams) indexTv.getLayoutParams();
                        indexTv.setLayoutParams(indexLayoutParams10);
                        indexTv.setText("4");
                        indexTv.setBackgroundResource(R.drawable.right_down);
                        indexTv.setVisibility(VISIBLE);
                        RelativeLayout.LayoutParams params10 = (LayoutParams) detailRl.getLayoutParams();
                        params10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params10.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(params10);
                        break;
                }
                break;
        }
        // The photo count goes in as initPicAndStatus's pageNo argument and reaches the adapter
        // callback under that name.
        initPicAndStatus(photoCount, pageIndex, indexInPage);
    }

    /**
     * 设置点击及图片变化的回调，并显示图片
     *
     * @param pageNo      这一面的图片数，不为0
     * @param pageIndex   第几面
     * @param indexOnPage 这一面的第几个item
     */
    private void initPicAndStatus(int pageNo, int pageIndex, int indexOnPage) {
        // The tap listener is installed only if the adapter and its mCallBack exist at the time
        // setData runs; one set later is not picked up.
        if (mAdapter != null) {
            if (mAdapter.mCallBack != null) {
                photoView.setOnPhotoTapListener((view, x, y) -> {
                    // Taps are ignored unless the photo has an image name and status 2, which is
                    // the uploaded-successfully value in checkStatus.
                    if (!GeneralUtils.isNull(mProjectPhoto) && !GeneralUtils.isNullOrEmpty(mProjectPhoto.getImageName())) {
                        if (mProjectPhoto.getmUploadStatus() == 2) {//上传成功的才可以选图
                            mAdapter.mCallBack.onClickView(pageNo, pageIndex, indexOnPage, mProjectPhoto);
                        }
                    }
                });
            }
        }
        // Each pan, zoom or rotation change stores the crop offsets, scale and rotation in the
        // photo and then refreshes the repository cache for the current teacher's user name.
        photoView.setPhotoChangeCallBack((rectX, rectY, scale, rotation) -> {
            mProjectPhoto.setRectX(rectX);
            mProjectPhoto.setRectY(rectY);
            mProjectPhoto.setImageShowScale(scale);
            mProjectPhoto.setRotation(rotation);
            PhotoGramRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName()).updateProjectListCache(UserSession.getInstance().getTeacherInfo().getUserName());
        });
        // The listeners are attached before the image loads, so the first bitmap already reports
        // its changes.
        showPicData();

        // Tapping the surrounding container triggers the switch icon's click handler, so both run
        // the same rotation.
        mSwitchLl.setOnClickListener(v -> {
            switchIv.performClick();
        });
        switchIv.setOnClickListener(v -> {
            // This reads mAdapter without a null check, so a setter must have stored an adapter
            // first. The rotation runs only while the adapter's pageIndex lies from 0 to pageCount
            // inclusive; with pageCount 5, pageIndex 5 still passes and 6 does not.
            if (mAdapter.pageIndex >= 0 && mAdapter.pageIndex <= pageCount) {
                photoView.notifyToRotation(0);
            }
        });

    }

    /**
     * 显示图片数据
     */
    private void showPicData() {
        // The status views are updated before the load starts, and for status 0 the upload is
        // started here too.
        checkStatus();
        // The file path string is the Glide model, so the image comes from that path, not from a
        // resource ID.
        String resId = mProjectPhoto.getFilePath();
        // RESOURCE caches the transformed result on disk; centerCrop and dontAnimate apply to that
        // decoded bitmap.
        RequestOptions myOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        myOptions = myOptions.centerCrop().dontAnimate();
        // submit() loads into a future target rather than a view, so the listener below is the
        // only place the bitmap reaches the photo view. Using the application context keeps the
        // request separate from any activity's lifecycle.
        Glide.with(SFApplication.getContext()).load(resId).apply(myOptions).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide; the photo view is not changed
                // on failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Only a BitmapDrawable is applied; any other drawable type leaves the photo view
                // unchanged.
                if (resource instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    // A photo with status 1 (failed) is shown as a plain bitmap. Every other
                    // status restores the saved rotation, offsets and scale through
                    // recoveryBitmap.
                    if (mProjectPhoto.getmUploadStatus() == 1) {
                        photoView.setImageBitmap(bitmap);
                    } else {
                        photoView.recoveryBitmap(bitmap, mProjectPhoto.getRotation(), mProjectPhoto.getRectX(), mProjectPhoto.getRectY(), mProjectPhoto.getImageShowScale());
                    }
                }
                return false;
            }

        }).submit();
    }

    /**
     * 检查图片的状态位
     */
    private void checkStatus() {
        //上传状态
        final String userName = UserSession.getInstance().getTeacherInfo().getUserName();
        // Status 0 shows progress, 1 shows the retry label and 2 shows the rotate switch; zoom is
        // on only for 2. Any other value changes nothing.
        switch (mProjectPhoto.getmUploadStatus()) {
            case 0://正在上传
                pb.setVisibility(VISIBLE);
                mSwitchLl.setVisibility(GONE);
                mUploadFailTv.setVisibility(GONE);
                photoView.setZoomable(false);
                // An asynchronous upload is started each time this branch runs, with a null
                // callback, so every setData call on an uploading photo starts another one.
                PhotoGramRepository.getInstance(userName).ansyUploadPicToPic(photoCountInPage, pageIndex, indexInPage, mProjectPhoto, null);
                break;
            case 1://上传失败
                pb.setVisibility(GONE);
                mSwitchLl.setVisibility(GONE);
                mUploadFailTv.setVisibility(VISIBLE);
                photoView.setZoomable(false);
                // Retry sets the status back to 0, saves that to the cache, and reruns
                // checkStatus, whose status-0 branch shows progress and starts the upload.
                mUploadFailTv.setOnClickListener(v -> {
                    mProjectPhoto.setmUploadStatus(0);
                    PhotoGramRepository.getInstance(userName).updateProjectListCache(userName);
                    checkStatus();
                });
                break;
            case 2://上传成功
                pb.setVisibility(GONE);
                mSwitchLl.setVisibility(VISIBLE);
                mUploadFailTv.setVisibility(GONE);
                photoView.setZoomable(true);
                break;
        }
    }

    /**
     * Stored by the setWidthAndHeightCallBack variants and read by the tap and switch listeners
     * that setData installs.
     */
    public PhotoGramPageAdapter_m mAdapter;
}
