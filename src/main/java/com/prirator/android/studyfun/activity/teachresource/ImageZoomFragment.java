/*
 * Displays a teaching-resource image that can be zoomed and rotated unless it is a GIF. initData
 * builds an ImageZoomPresenter from the resource id, configures the header and photo view, asks
 * the presenter to load and shows a loading dialog. The presenter then calls one of the two
 * showImageZoomView overloads. Each picks either the plain ImageView or the SFPhotoView, loads the
 * file from the session's /static/ path with Glide, and hides the dialog whether the load succeeds
 * or fails. isLoadFinish is set only on a successful load and gates the rotate button.
 */
package com.prirator.android.studyfun.activity.teachresource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.biz.teachresource.IImageZoomView;
import com.prirator.android.studyfun.biz.teachresource.ImageZoomPresenter;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.photoview.SFPhotoView;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * 图片缩放旋转
 *
 */

public class ImageZoomFragment extends BaseTeachSourceFragment<ImageZoomPresenter> implements IImageZoomView {

    private static final String RESOURCE_ID = "RESOURCE_ID";
    private static final String RESOURCE_NAME = "RESOURCE_NAME";

    /**
     * Shown instead of the photo view whenever scaling is off, for example for a GIF or a blank
     * file name.
     */
    private ImageView mImageIv;
    private SFPhotoView mPhotoIv;
    private ImageView mRotationIv; // 教学资源看图，旋转button

    private boolean mSupportScale = false;  //是否支持缩放（gif不支持缩放）
    private boolean mSupportRotate = false; //是否支持旋转按钮显示

    /**
     * Set true only inside onResourceReady callbacks, so after a failed load the rotate button
     * does nothing.
     */
    private boolean isLoadFinish = false;//图片是否加载结束


    @Override
    public String getName() {
        return "图片缩放旋转";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_zoom;
    }

    public static Fragment newInstance(int resId, String resName, int firstSyncFlag) {
        Bundle args = new Bundle();
        args.putInt(RESOURCE_ID, resId);
        args.putString(RESOURCE_NAME, resName);
        args.putInt("FIRST_SYNC_FLAG", firstSyncFlag);
        Fragment fragment = new ImageZoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mImageIv = (ImageView) view.findViewById(R.id.image_zoom_iv);
        mPhotoIv = (SFPhotoView) view.findViewById(R.id.image_zoom_photo_iv);
        mRotationIv = (ImageView) view.findViewById(R.id.clockwise_rotation_iv);
    }

    @Override
    public void initData() {
        // getArguments() is used without a null check, so this fragment must be created through
        // newInstance.
        presenter = new ImageZoomPresenter(getArguments().getInt(RESOURCE_ID));
        presenter.attachView(this);
        mHeader.setTitle(getArguments().getString(RESOURCE_NAME));
        mHeader.setFragmentTitleType(TabPage.TABPAGE_TEACH_RES_IMAGE);
        mPhotoIv.setResId(presenter.getResId());
        mPhotoIv.setService(1);
        presenter.initData(getArguments().getInt("FIRST_SYNC_FLAG"));
        // The dialog opens after loading starts; every Glide listener below hides it, on success
        // and on failure alike.
        mLayerHelper.showProgressDialog(R.string.teaching_resource_loading);
    }

    @Override
    public void initListeners() {
        mRotationIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clockwise_rotation_iv:        //右旋按钮
                // Rotation clicks are ignored until an image has finished loading.
                if (isLoadFinish) {
                    mPhotoIv.notifyToRotation(0);
                }
                break;
        }
    }

    @Override
    public void showImageZoomView(StudyfunMessageProto.PushImage pushImg, int fixedId, float fixedSize) {
        StudyfunMessageProto.ImageInfo imageInfo = pushImg.getImage();
        String url = UserSession.getInstance().getHttpAdd() + "/static/" + imageInfo.getFilename();
        // Scaling needs a non-blank file name that does not end in .gif. For example, a.png
        // enables the photo view and the rotate button, while a.gif shows the plain ImageView. The
        // check is case-sensitive, so A.GIF counts as scalable.
        mSupportScale = !StringUtils.isBlank(imageInfo.getFilename()) && !imageInfo.getFilename().endsWith(".gif");
        mSupportRotate = mSupportScale;

        // Exactly one of the two image views is visible, and the rotate button appears only
        // alongside the photo view.
        mRotationIv.setVisibility(mSupportRotate ? View.VISIBLE : View.GONE);
        mImageIv.setVisibility(mSupportScale ? View.GONE : View.VISIBLE);
        mPhotoIv.setVisibility(mSupportScale ? View.VISIBLE : View.GONE);
        // Zoom on the photo view is bounded between 1x and 4x.
        mPhotoIv.setMaximumScale(4);
        mPhotoIv.setMinimumScale(1);
        // The listeners return false, so Glide still puts the drawable into the chosen target
        // view.
        mGlideManager.load(url).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                mLayerHelper.hideProgressDialog();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mLayerHelper.hideProgressDialog();
                isLoadFinish = true;
                return false;
            }
        }).into(mSupportScale ? mPhotoIv : mImageIv);
    }

    /**
     * This overload also restores a saved zoom state (angle, X/Y offset, scale) taken from
     * imageZoomInfo.
     */
    @Override
    public void showImageZoomView(String imageUrl, final StudyfunMessageProto.ImageZoomInfo imageZoomInfo) {
        mSupportScale = !StringUtils.isBlank(imageUrl) && !imageUrl.endsWith(".gif");
        mSupportRotate = mSupportScale;

        mRotationIv.setVisibility(mSupportRotate ? View.VISIBLE : View.GONE);
        mImageIv.setVisibility(mSupportScale ? View.GONE : View.VISIBLE);
        mPhotoIv.setVisibility(mSupportScale ? View.VISIBLE : View.GONE);
        mPhotoIv.setMaximumScale(4);
        mPhotoIv.setMinimumScale(1);
        String url = UserSession.getInstance().getHttpAdd() + "/static/" + imageUrl;
        if (mSupportScale) {
            // The scalable image is loaded with centerCrop, no animation and RESOURCE disk
            // caching. It uses submit() instead of into(), so the bitmap reaches the screen only
            // through recoveryBitmap in the listener.
            RequestOptions requestOptions = RequestOptions.centerCropTransform().dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            mGlideManager.load(url).apply(requestOptions).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    mLayerHelper.hideProgressDialog();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    mLayerHelper.hideProgressDialog();
                    // A drawable that is not a BitmapDrawable is not shown, and isLoadFinish stays
                    // false.
                    if (!(resource instanceof BitmapDrawable)) {
                        return false;
                    }
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    int imgWidth = bitmap.getWidth();
                    int imgHeight = bitmap.getHeight();
                    float imgWidthRatio = imgWidth * 1f / imgHeight;
                    float viewWidthRatio = mPhotoIv.getWidth() * 1f / mPhotoIv.getHeight();
                    // A bitmap larger than the view in either dimension is shrunk to fit while
                    // keeping its aspect ratio. For a 2000x1000 image in an 800x1200 view, the
                    // ratio 2.0 exceeds 0.67, so width is the limit and the result is 800 by
                    // 1000*800/2000 = 400.
                    if (imgWidth > mPhotoIv.getWidth() || imgHeight > mPhotoIv.getHeight()) {
                        if (imgWidthRatio > viewWidthRatio) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, mPhotoIv.getWidth(), imgHeight * mPhotoIv.getWidth() / imgWidth, false);
                        } else {
                            bitmap = Bitmap.createScaledBitmap(bitmap, imgWidth * mPhotoIv.getHeight() / imgHeight, mPhotoIv.getHeight(), false);
                        }
                    }

                    // The possibly shrunk bitmap is passed to the photo view together with the
                    // saved angle, offsets and scale.
                    mPhotoIv.recoveryBitmap(bitmap, imageZoomInfo.getAngle(), imageZoomInfo.getAndrectX(),
                            imageZoomInfo.getAndrectY(), imageZoomInfo.getScale());
                    isLoadFinish = true;
                    return false;
                }
            }).submit();
        } else {
            // On the non-scaling path the image goes straight into the plain ImageView, and no
            // saved zoom state is applied.
            mGlideManager.load(url).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    mLayerHelper.hideProgressDialog();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    mLayerHelper.hideProgressDialog();
                    isLoadFinish = true;
                    return false;
                }
            }).into(mSupportScale ? mPhotoIv : mImageIv);
        }
    }

}
