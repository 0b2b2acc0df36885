/*
 * A full-screen dialog that shows one projected photo at a time, lets the user zoom it, and
 * reports the visible part of the photo to a presenter. getInstance packs the page and photo
 * position into arguments, and initData hands them to a PhotoDetailPresenter, which drives the
 * view callbacks such as showPhotoProjection and showPhotoIndex. Each zoom change turns the
 * PhotoView display rectangle into a cropped window and sends it to the presenter, and stores the
 * current scale on the shared ProjectionPhoto. A comment mode opens a whiteboard through the SDK
 * service, sends the saved pen settings and shows an overlay drawing view; every way out of the
 * dialog or of comment mode sends the matching close request.
 */
package com.prirator.android.studyfun.activity.photogram;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrebex.drawview.dictionaries.DrawPaintInfo;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseDialogFragment;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.biz.photogram.IPhotoDetailView;
import com.prirator.android.studyfun.biz.photogram.PhotoDetailPresenter;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.constant.WhiteBoardTypeEnum;
import com.prirator.android.studyfun.repository.WhiteBoardRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.SFDrawViewWord;
import com.prirator.android.studyfun.view.photoview.OnMatrixChangedListener;
import com.prirator.android.studyfun.view.photoview.OnOneTimeMatrixChangeListener;
import com.prirator.android.studyfun.view.photoview.OnPhotoTapListener;
import com.prirator.android.studyfun.view.photoview.OnViewTapListener;
import com.prirator.android.studyfun.view.photoview.PhotoView;
import com.prirator.android.studyfun.view.sf.SFCommentControlView;
import com.prirator.tm.components.oneway.util.ByteUtils;

public class PhotoDetailFragment extends BaseDialogFragment<PhotoDetailPresenter> implements IPhotoDetailView,
        View.OnClickListener, OnPhotoTapListener, OnViewTapListener, SFDrawViewWord.SFDrawViewListener {
    /**
     * Tagged logger used by the zoom listener to trace the computed display rectangle.
     */
    private final L log = new L(PhotoDetailFragment.class.getSimpleName());

    /**
     * Pixel size of the 4:3 photo box, set once in setLayoutParams.
     */
    private int mHeight;
    private int mWidth;

    private TextView mCancelTv;
    private TextView mSingleTv;
    private TextView mFirstTv;
    private TextView mSecondTv;
    private TextView mThirdTv;
    private TextView mForthTv;
    private PhotoView mPhotoView;
    private ImageView iv_comment;
    /**
     * Package-private, unlike the other views; it is looked up inside the drawing view, not the
     * root view.
     */
    SFCommentControlView mSFCommentControlView;


    private LinearLayout mMarkLl;
    private LinearLayout mSwitchLl;
    private ImageView mSwitchIv;
    private SFDrawViewWord sf_drawview; // 涂鸦view
    /**
     * Read from the arguments in initData and passed to the presenter on rotation switches and in
     * onStop.
     */
    private int useType;

    /**
     * Builds the dialog with its arguments; initData reads "useType" directly and passes the whole
     * bundle to presenter.initData.
     */
    public static PhotoDetailFragment getInstance(int photoCountInPage, int pageIndex, int photoIndexInPage,
                                                  ProjectionPhoto photoProjection, int useType) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_photo_count_in_page", photoCountInPage);
        bundle.putInt("key_page_index", pageIndex);
        bundle.putInt("key_photo_index_in_page", photoIndexInPage);
        bundle.putSerializable("key_photo_projection", photoProjection);
        bundle.putInt("useType", useType);

        PhotoDetailFragment instance = new PhotoDetailFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Makes the base dialog fill the screen, so the photo box can be sized from the display
     * metrics.
     */
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_detail;
    }

    /**
     * Binds the views and limits zoom to between 1.0 (fit) and 2.5 times.
     */
    @Override
    public void initViews(Context context, View rootView, Bundle savedInstanceState) {
        mPhotoView = (PhotoView) rootView.findViewById(R.id.photo_view);
        mCancelTv = (TextView) rootView.findViewById(R.id.cancel_tv);
        mMarkLl = (LinearLayout) rootView.findViewById(R.id.mark_ll);
        mSingleTv = (TextView) rootView.findViewById(R.id.single_photo_index_tv);
        mFirstTv = (TextView) rootView.findViewById(R.id.first_photo_index_tv);
        mSecondTv = (TextView) rootView.findViewById(R.id.second_photo_index_tv);
        mThirdTv = (TextView) rootView.findViewById(R.id.third_photo_index_tv);
        mForthTv = (TextView) rootView.findViewById(R.id.forth_photo_index_tv);
        mSwitchLl = (LinearLayout) rootView.findViewById(R.id.switch_photo_rotation_ll);
        mSwitchIv = (ImageView) rootView.findViewById(R.id.switch_photo_rotation);
        mPhotoView.setMaximumScale(2.5f);
        mPhotoView.setMinimumScale(1.0f);

        iv_comment = (ImageView) rootView.findViewById(R.id.iv_comment);
        sf_drawview = (SFDrawViewWord) rootView.findViewById(R.id.sf_drawview);

        // The comment control view is a child of the drawing overlay, so it is found through
        // sf_drawview rather than rootView.
        mSFCommentControlView = (SFCommentControlView) sf_drawview.findViewById(R.id.sf_comment_control_view);
        mSFCommentControlView.setNoNeedDim(true);
    }


    /**
     * Creates and attaches the presenter here, and sizes the photo box before the presenter
     * receives the arguments and starts calling back into this view.
     */
    @Override
    public void initData() {
        presenter = new PhotoDetailPresenter(true);
        presenter.attachView(this);
        useType = getArguments().getInt("useType");
        setLayoutParams();
        presenter.initData(getArguments());
    }

    /**
     * Routes every click target to onClick and drawing-view events to onSFDrawViewClose.
     */
    @Override
    public void initListeners() {
        mCancelTv.setOnClickListener(this);
        mMarkLl.setOnClickListener(this);
        mSwitchIv.setOnClickListener(this);
        mSwitchLl.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        sf_drawview.setListener(this);

        // 拦截所有按键
        getDialog().setOnKeyListener((dialog, keyCode, event) -> true);
    }

    /**
     * Handles the cancel button, the comment button and the rotation switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv://取消时按取消按钮
                // The comment whiteboard is closed on the SDK side before the dialog goes away, so
                // it is not left open.
                closeComment();
                closeFragmentDialog();
                break;
            case R.id.iv_comment://点击小红点开始评论
                createComment();
                sf_drawview.setVisibility(View.VISIBLE);
                // The stored paint settings belong to the current teacher's whiteboard repository;
                // they are sent again so the comment board starts with the same pen or eraser.
                DrawPaintInfo paintInfo = WhiteBoardRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName()).getPaintInfo();
                // The fourth argument 2 skips the start and end position settings in PBSetting;
                // the eraser argument is 1 when the stored eraser width equals width2 and 2
                // otherwise.
                PBSetting(paintInfo.getIsPenOrEraser(), paintInfo.getPenWidth() + "", paintInfo.getPenColor(), 2, paintInfo.getEraserWidth() == Constants.eraserWidth.width2 ? 1 : 2);
                break;
            case R.id.switch_photo_rotation: // 切换照片旋转
                presenter.switchPhotoRotation(useType);
                break;
            case R.id.switch_photo_rotation_ll://添加点击范围
                // The surrounding layout only widens the touch area, so it forwards to the icon's
                // own click handling.
                mSwitchIv.performClick();
                break;
        }
    }

    /**
     * Lets the presenter return to the page for this useType before the fragment stops.
     */
    @Override
    public void onStop() {
        presenter.backToPage(useType);
        super.onStop();
    }

    /**
     * Shows or hides the single-photo label.
     */
    @Override
    public void showOnlyOnePhoto(boolean show) {
        if (show) {
            mSingleTv.setVisibility(View.VISIBLE);
        } else {
            mSingleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Labels the photo's slot for a page of two, three or four photos; photoIndex is zero-based.
     * Four photos use the first to fourth labels, three use first, second and the single label for
     * the third, and two use the third and fourth labels for photos 1 and 2. Any other count, or
     * an out-of-range index, shows nothing, and labels are only ever made visible here.
     */
    @Override
    public void showPhotoIndex(int photoIndex, int photoCountInPage) {
        switch (photoCountInPage) {
            case 4:
                switch (photoIndex + 1) {
                    case 1://photo number
                        mFirstTv.setText("1");
                        mFirstTv.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mSecondTv.setText("2");
                        mSecondTv.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mThirdTv.setText("3");
                        mThirdTv.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        mForthTv.setText("4");
                        mForthTv.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 3:
                switch (photoIndex + 1) {
                    case 1:
                        mFirstTv.setText("1");
                        mFirstTv.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mSecondTv.setText("2");
                        mSecondTv.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mSingleTv.setText("3");
                        mSingleTv.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 2:
                switch (photoIndex + 1) {
                    case 1:
                        mThirdTv.setText("1");
                        mThirdTv.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mForthTv.setText("2");
                        mForthTv.setVisibility(View.VISIBLE);
                        break;
                }
                break;
        }
    }

    /**
     * Fits the largest 4:3 box on screen and centres it. On 1920x1080 the ratio 1.78 exceeds
     * 1.333, so the height stays 1080 and the width is 1080*4/3 = 1440. On 1200x1920 the ratio
     * 0.625 takes the else branch, giving a width of 1200 and a height of 1200*3/4 = 900. Integer
     * division drops any remainder.
     */
    private void setLayoutParams() {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPhotoView.getLayoutParams();
        if ((float) screenWidth / screenHeight > 1.333f) {
            mHeight = screenHeight;
            mWidth = mHeight * 4 / 3;
            layoutParams.height = mHeight;
            layoutParams.width = mWidth;
        } else {
            mHeight = screenWidth * 3 / 4;
            mWidth = screenWidth;
            layoutParams.height = mHeight;
            layoutParams.width = mWidth;
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPhotoView.setLayoutParams(layoutParams);
    }

    /**
     * Wires tap and zoom listeners for this photo and loads its file, rotated, into the PhotoView.
     */
    @Override
    public void showPhotoProjection(int photoCountInPage, int photoIndexInPage, ProjectionPhoto photoProjection) {
        // Any tap on the photo or on the empty view closes the dialog; see onPhotoTap and
        // onViewTap.
        mPhotoView.setOnPhotoTapListener(this);
        mPhotoView.setOnViewTapListener(this);

        mPhotoView.setOnOneMatrixChangeListener(new OnOneTimeMatrixChangeListener() {
            @Override
            public void onChange() {

            }
        });
        // On a matrix change, turns the display rectangle (the image bounds in view coordinates)
        // into a window of the view, then reports both to the presenter.
        mPhotoView.setOnOneMatrixChangeListener(() -> {
                    Matrix matrix = mPhotoView.getImageMatrix();
                    if (matrix != null) {
                        // Matrix.getValues fills the first nine entries; index 0 is the X scale,
                        // taken as the zoom level.
                        float[] m = new float[10];
                        matrix.getValues(m);
                        float sx = m[0];
                        RectF displayRect = mPhotoView.getDisplayRect();
                        float rectLeft = displayRect.left;
                        float rectTop = displayRect.top;
                        float rectWidth = displayRect.width();
                        float rectHeight = displayRect.height();
                        log.i("setOnOneMatrixChangeListener : start");
                        log.i("setOnOneMatrixChangeListener : sx:" + sx);
                        log.i("setOnOneMatrixChangeListener : rectLeft:" + rectLeft + ", rectTop:" + rectTop + ", rectWidth:" + rectWidth + ", rectHeight:" + rectHeight);
                        int rectX;
                        int rectY;
                        int rectW;
                        int rectH;
                        int pvWidth = mPhotoView.getWidth();
                        int pvHeight = mPhotoView.getHeight();
                        // Below 1 the image is smaller than the fitted size; at 1 or above it
                        // fills or overflows the view.
                        if (sx < 1) { //缩小
                            switch (photoProjection.getRotation()) {
                                case 90:
                                case 270:
                                    // The negated left and top give the view origin's offset
                                    // inside the image; only Y is clamped at 0, so X stays
                                    // negative when the image starts right of the view's left
                                    // edge.
                                    rectX = -(int) rectLeft;
                                    rectY = -(int) rectTop;
                                    if (rectY <= 0) {
                                        rectY = 0;
                                    }
                                    // The window can't be larger than the view itself, so width
                                    // and height are capped at the PhotoView size.
                                    rectW = (int) (rectWidth > pvWidth ? pvWidth : rectWidth);
                                    rectH = (int) (rectHeight > pvHeight ? pvHeight : rectHeight);
                                    break;
                                case 0:
                                case 180:
                                default:
                                    rectX = -(int) rectLeft;
                                    rectY = -(int) rectTop;
                                    if (rectY <= 0) {
                                        rectY = 0;
                                    }
                                    rectW = (int) (rectWidth > pvWidth ? pvWidth : rectWidth);
                                    rectH = (int) (rectHeight > pvHeight ? pvHeight : rectHeight);
                                    break;
                            }
                        } else { //放大
                            switch (photoProjection.getRotation()) {
                                case 90:
                                case 270:
                                    rectX = -(int) rectLeft;
                                    rectY = -(int) rectTop;
                                    if (rectY <= 0) {
                                        rectY = 0;
                                    }
                                    rectW = (int) (rectWidth > pvWidth ? pvWidth : rectWidth);
                                    // For a 90 or 270 rotation at zoom 1 or above, a negative X
                                    // widens the window by that gap. Example: rectLeft 40 gives
                                    // rectX -40, and with a display width of 1000 under a view
                                    // width of 1440, rectW goes from 1000 to 1040.
                                    if (rectX < 0) {
                                        rectW = rectW - rectX;
                                    }
                                    rectH = (int) (rectHeight > pvHeight ? pvHeight : rectHeight);

                                    break;
                                case 0:
                                case 180:
                                default:
                                    rectX = -(int) rectLeft;
                                    rectY = -(int) rectTop;
                                    if (rectY <= 0) {
                                        rectY = 0;
                                    }
                                    rectW = (int) (rectWidth > pvWidth ? pvWidth : rectWidth);
                                    rectH = (int) (rectHeight > pvHeight ? pvHeight : rectHeight);
                                    break;
                            }
                        }

                        log.i("setOnOneMatrixChangeListener : width:" + rectWidth + ", height:" + rectHeight + ", rectX:" + rectX + ", rectY:" + rectY +
                                ", pvWidth:" + mPhotoView.getWidth() + ", pvHeight:" + mPhotoView.getHeight() + ", rectW:" + rectW + ", rectH:" + rectH + ",scale:" + photoProjection.getImageShowScale());

                        // Sends the full displayed size plus the window's origin and size for this
                        // photo's slot on the page.
                        presenter.chagePhotoShow(photoCountInPage, photoIndexInPage, (int) rectWidth, (int) rectHeight, rectX, rectY, rectW, rectH);

                        // Stores any scale, zoomed out included, on the shared ProjectionPhoto.
                        if (sx != photoProjection.getImageShowScale()) {
                            photoProjection.setImageShowScale(sx);
                        }
                    }
                }
        );
        // A second listener keeps the stored scale up to date on continuous matrix changes.
        mPhotoView.setOnMatrixChangeListener(new PhotoMatrixChangeListener(mPhotoView, photoProjection));

        int rotate = photoProjection.getRotation();
        String filePath = photoProjection.getFilePath();
        // RESOURCE caches the decoded, transformed image on disk; dontAnimate keeps Glide from
        // fading it in.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options = options.centerCrop().dontAnimate();
        Glide.with(this)
                .load(filePath)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Assumes Glide returns a BitmapDrawable for this file.
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        // 旋转
                        if (photoProjection.getRotation() != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(photoProjection.getRotation());
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        }
                        mPhotoView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * A local lock closes the dialog right away.
     */
    @Override
    public void onLocalLocked() {
        closeFragmentDialog();
    }

    /**
     * Tapping the photo closes the dialog.
     */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        closeFragmentDialog();
    }

    /**
     * Tapping outside the photo also closes the dialog.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        closeFragmentDialog();
    }

    /**
     * Fixed screen name reported to the base dialog.
     */
    @Override
    public String getName() {
        return "实物投影详情页";
    }

    /**
     * Releases the displayed bitmap from the view before detaching.
     */
    @Override
    public void onDetach() {
        mPhotoView.setImageBitmap(null);
        super.onDetach();
    }

    /**
     * Tracks the zoom level on a ProjectionPhoto while the PhotoView matrix changes.
     */
    class PhotoMatrixChangeListener implements OnMatrixChangedListener {

        private PhotoView photoView;

        private ProjectionPhoto projectionPhoto;

        PhotoMatrixChangeListener(PhotoView photoView, ProjectionPhoto projectionPhoto) {
            this.photoView = photoView;
            this.projectionPhoto = projectionPhoto;
        }

        /**
         * Ignores scales below 1, so a zoomed-out state is never written here; the one-time
         * listener above is what records such scales.
         */
        @Override
        public void onMatrixChanged(RectF rect) {
            Matrix matrix = photoView.getImageMatrix();

            if (matrix != null) {
                float[] m = new float[10];
                matrix.getValues(m);
                float sx = m[0];
                if (sx < 1) {
                    return;
                }
                if (sx != projectionPhoto.getImageShowScale()) {
                    projectionPhoto.setImageShowScale(sx);
                }
            }
        }
    }

    /**
     * Called when the drawing overlay is closed: it clears the strokes, hides the overlay and
     * tells the SDK the comment whiteboard is closed.
     */
    @Override
    public void onSFDrawViewClose() {
        sf_drawview.resetDrawView();
        sf_drawview.setVisibility(View.GONE);

        closeComment();
    }

    /**
     * Asks the SDK service to open a whiteboard of the comment type, with the type value encoded
     * by ByteUtils.int2byte; a RemoteException is only printed, so the overlay still appears.
     */
    private void createComment() {
        try {
            SFApplication.sdkService.request(SFCMD.C_S_OPEN_WHITE_BOARD.getValue(), ByteUtils.int2byte(WhiteBoardTypeEnum.COMMENT.getValue()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of createComment; it sends the close command for the same comment whiteboard
     * type, and failures are only printed.
     */
    private void closeComment() {
        try {
            SFApplication.sdkService.request(SFCMD.C_S_CLOSE_WHITE_BOARD.getValue(), ByteUtils.int2byte(WhiteBoardTypeEnum.COMMENT.getValue()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends stroke settings as a PBSettings message and copies them into the shared Constants once
     * a receipt arrives. Type "1" adds line width and colour, "2" adds an eraser width picked from
     * currentEraser, and any other type adds neither. i == 1 adds fixed start and end positions.
     */
    public void PBSetting(final String type, final String width, final String rgba, final int i, final int currentEraser) {
        StudyfunMessageProto.PBSettings.Builder builder = StudyfunMessageProto.PBSettings.newBuilder();
        if (type.equals("1")) {
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoLineWidth").setValue(width).build());
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoLineColor").setValue(rgba).build());
        }
        if (type.equals("2")) {
            // Only the SMALL eraser type maps to width2; every other value sends width3.
            if (currentEraser == Constants.CurrentEraserType.SMALL) {
                builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoEraseWidth").setValue(Constants.eraserWidth.width2 + "").build());
            } else
                builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoEraseWidth").setValue(Constants.eraserWidth.width3 + "").build());
        }
        if (i == 1) {
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("startpos").setValue("156,46").build());
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("endpos").setValue("876,526").build());
        }

        StudyfunMessageProto.PBSettings pb = builder.build();
        try {
            // If the service never answers, timeout does nothing, so Constants keep their previous
            // values.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_SETTING_STROKE.getValue(), pb.toByteArray(), new IReqCallback.Stub() {
                @Override
                public void receiveReceipt() throws RemoteException {
                    // Runs only after the receipt, so the shared state matches what the other side
                    // accepted.
                    Constants.type = type;
                    if (type.equals(Constants.PenOrEraser.PEN)) {
                        // Parses the width string, which here comes from an int, so it is expected
                        // to be numeric.
                        Constants.currentWidth = Integer.valueOf(width);
                    } else {
                        Constants.currentEraser = currentEraser;
                    }
                    // An empty colour string leaves the stored colour unchanged.
                    if (!"".equals(rgba))
                        Constants.currentColor = rgba;
                }

                @Override
                public void timeout() throws RemoteException {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 通知PC切换页码
     */
    public void notifyPcChangePage(int index) {

        // Page numbers sent out are one-based, so index 0 becomes page 1; the window type is 18.
        StudyfunMessageProto.JumpPage page = StudyfunMessageProto.JumpPage.newBuilder().setPageNo(index + 1).setWindowType(18).build();
        try {
            // Starts a chain of requests, each sent only after the previous one's receipt on the
            // main thread: change page, then test, then notifyOpenPhotoGramForTempWork.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_OPEN_PHOTOGRAM_PAGE_INDEX.getValue(), page.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    test();
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain: sends a ResInfo of type 18 and id 0 for question projection, then
     * goes on to the classwork-open request.
     */
    public void test() {
        StudyfunMessageProto.ResInfo info = StudyfunMessageProto.ResInfo.newBuilder().setType(18).setId(0).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.SFCMD_SEND_SET_QUESTION_PROJECTION.getValue(), info.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    notifyOpenPhotoGramForTempWork();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step of the chain: sends the classwork-open command with an empty payload and ignores
     * the receipt.
     */
    public void notifyOpenPhotoGramForTempWork() {
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.SFCMD_SEND_CLASSWORK_OPEN.getValue(), new byte[]{}, new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
